package com.selviro.havit.other.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.abmate.DefaultDeviceCommManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sim.Earbud;

/** Scan, connect on each SDK path, disconnect and restart, through SDKUtils as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class EarbudConnectionTest {
    private final List<MessageEvent> events = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private final SDKUtils.ConnectListener listener = new SDKUtils.ConnectListener() {
        @Override
        public void onConnected() {
            results.add("connected");
        }

        @Override
        public void onConnectFailed() {
            results.add("failed");
        }
    };
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MessageEvent last(int type) {
        MessageEvent found = null;
        for (MessageEvent event : events) {
            found = event.type == type ? event : found;
        }
        return found;
    }

    /** An advertisement of the earbud's BLE device: its name and its manufacturer data under 0xCF22. */
    public static void advertise(String bleAddress) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleAddress);
        shadowOf(device).setName(Earbud.name);
        byte[] name = Earbud.name.getBytes(StandardCharsets.UTF_8);
        byte[] data = Earbud.advertisement();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        record.write(data.length + 3);
        record.write(0xFF);
        record.write(0x22);
        record.write(0xCF);
        record.write(data, 0, data.length);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -50, 0));
    }

    static List<DeviceInfo> scan() {
        List<DeviceInfo> found = new ArrayList<>();
        SDKUtils.getInstance().startScan(new SDKUtils.ScanListener() {
            @Override
            public void onStartScan() {
            }

            @Override
            public void onEndScan() {
            }

            @Override
            public void onScan(DeviceInfo info) {
                found.add(info);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    /** Scans for the earbud as it is set up and connects the device found. */
    private DeviceInfo connect() throws InterruptedException {
        advertise(Earbud.bleAddress);
        DeviceInfo found = scan().get(0);
        SDKUtils.getInstance().connect(found, listener);
        waitFor(() -> !results.isEmpty());
        return found;
    }

    private void assertConnectedAndSaved(DeviceInfo found) {
        assertEquals("connected", results.get(0));
        assertTrue(SDKUtils.getInstance().isConnect(found.getClassicsAddress()));
        assertEquals(found, last(1005).data);
        DeviceInfo saved = DBUtils.getDevice(Earbud.classicAddress);
        assertEquals(Earbud.name, saved.getName());
        assertEquals(Earbud.pid, saved.getPID());
    }

    @Test
    public void scanListsAnAcceptedEarbudAndDropsForeignAndUnknownOnes() {
        advertise(Earbud.bleAddress);
        Earbud.pid = 6;
        advertise("C0:11:22:33:44:66");
        Earbud.pid = 21;
        Earbud.bid = 2;
        advertise("C0:11:22:33:44:77");

        List<DeviceInfo> found = scan();

        assertEquals(1, found.size());
        assertEquals(Earbud.name, found.get(0).getName());
        assertEquals("C0:11:22:33:44:55", found.get(0).getBleAddress());
        assertEquals("A0:11:22:33:44:55", found.get(0).getClassicsAddress());
        assertEquals(21, found.get(0).getPID());
        assertNotNull(found.get(0).abDevice);
    }

    @Test
    public void jieliEarbudsConnectAndReportTheirBattery() throws Exception {
        DeviceInfo found = connect();
        waitFor(() -> last(1006) != null);

        assertConnectedAndSaved(found);
        DeviceInfo reported = (DeviceInfo) last(1006).data;
        assertEquals(90, reported.getLeftBattery());
        assertEquals(80, reported.getRightBattery());
        assertEquals(70, reported.getCaseBattery());
    }

    @Test
    public void lanXunEarbudsConnectAuthenticateAndReportNameAndBattery() throws Exception {
        Earbud.pid = 25;
        Earbud.name = "HAVIT 992";
        shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setBondState(BluetoothDevice.BOND_BONDED);
        DeviceInfo found = connect();
        DefaultDeviceCommManager manager = SDKUtils.getInstance().getDeviceCommManager();
        waitFor(() -> manager.getDevicePower().getValue() != null);

        assertConnectedAndSaved(found);
        assertEquals("HAVIT 992", manager.getDeviceName().getValue());
        assertEquals(80, manager.getDevicePower().getValue().getRightSidePower().getPowerLevel());
    }

    @Test
    public void bleSpeakerConnectsOverGattAndReportsNameAndBattery() throws Exception {
        Earbud.pid = 10;
        Earbud.leftBattery = 55;
        shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setConnected(true);
        EarbudGatt.host(adapter.getRemoteDevice(Earbud.bleAddress));
        DeviceInfo found = connect();
        waitFor(() -> BleManager.getInstance().isServiceReady(Earbud.bleAddress));
        BleManager.getInstance().writeCommonData(BleCommand.getBattery());
        BleManager.getInstance().writeCommonData(BleCommand.getDeviceName());
        waitFor(() -> last(1001) != null && last(1006) != null);

        assertConnectedAndSaved(found);
        assertEquals(55, ((DeviceInfo) last(1006).data).getCaseBattery());
        assertEquals((byte) 'H', last(1001).data);
    }

    @Test
    public void aDisconnectIsReported() throws Exception {
        DeviceInfo found = connect();

        SDKUtils.getInstance().disconnect();
        waitFor(() -> !RCSPController.getInstance().isDeviceConnected());

        assertTrue(events.stream().anyMatch(event -> event.type == 1004 && event.data == found));
        assertFalse(SDKUtils.getInstance().isConnect());
        assertFalse(found.isConnect());
    }

    @Test
    public void theSavedListShowsTheDeviceAfterARestartAndItReconnects() throws Exception {
        connect();

        TestAppApplication.newProcess();

        assertEquals(Earbud.classicAddress, DBUtils.getAllDevice().get(0).getClassicsAddress());
        DeviceInfo current = SDKUtils.getInstance().getDeviceInfo();
        assertEquals(Earbud.name, current.getName());
        assertFalse(SDKUtils.getInstance().isConnect());
        SDKUtils.getInstance().connect(current, listener);
        waitFor(() -> results.size() == 2);
        assertEquals("connected", results.get(1));
        assertNull(DBUtils.getDevice(Earbud.classicAddress).getLatitude()); // never located
    }

    @Test
    public void aDeviceThatDoesNotAnswerFailsTheConnect() throws Exception {
        advertise(Earbud.bleAddress);
        DeviceInfo found = scan().get(0);
        Earbud.classicAddress = "A0:11:22:33:44:99";

        SDKUtils.getInstance().connect(found, listener);
        waitFor(() -> !results.isEmpty());

        assertEquals("failed", results.get(0));
        assertFalse(SDKUtils.getInstance().isConnect());
        assertEquals(0, DBUtils.getAllDevice().size());
    }
}
