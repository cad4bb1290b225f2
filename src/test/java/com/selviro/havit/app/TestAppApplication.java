package com.selviro.havit.app;

import com.blankj.utilcode.util.SPUtils;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.LocationUtils;
import com.selviro.havit.other.MediaPlayManager;
import com.selviro.havit.other.SpUtil;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.SDKUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;

import server.HavitServer;
import sim.Earbud;

/**
 * Robolectric starts this in place of AppApplication for every test: it starts where a new process
 * would (no SDKUtils, RCSP controller, GATT listener or queued GATT request, database session,
 * location client, playing track, player listener or preferences left from an earlier test, the
 * earbud as it leaves the factory), with the replacement server running on this machine.
 */
public class TestAppApplication extends AppApplication implements TestLifecycleApplication {

    public static HavitServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = HavitServer.start(0);
            }
            // each Robolectric sandbox has a server of its own, and the property is the JVM's
            System.setProperty("havit.host", server.getUrl());
            newProcess();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Earbud.reset();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Gives what the screens still do on their own threads (queries 100 ms apart, server calls)
     * time to post its answers while this test's main looper is there to drop them, so that none
     * reaches the next test.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgets what the app's process holds, as a restart does: the singletons, the database
     * session, the cached preferences, the GATT listeners and queue, the player's track, listeners
     * and audio manager.
     */
    public static void newProcess() throws ReflectiveOperationException {
        SDKUtils.instance = null;
        field(RCSPController.class, "instance").set(null, null);
        field(DBUtils.class, "daoSession").set(null, null);
        field(LocationUtils.class, "locationUtils").set(null, null);
        field(SpUtil.class, "instance").set(null, null);
        ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
        ((Collection<?>) field(BleManager.class, "bleEventListeners").get(BleManager.getInstance())).clear();
        ((Collection<?>) field(BleManager.class, "requestQueue").get(BleManager.getInstance())).clear();
        field(BleManager.class, "isDeviceBusy").set(BleManager.getInstance(), false);
        ((Collection<?>) field(MediaPlayManager.class, "listeners").get(MediaPlayManager.getInstance())).clear();
        MediaPlayManager.getInstance().stop();
        field(MediaPlayManager.class, "audioManager").set(MediaPlayManager.getInstance(), null);
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
