/*
 * Robolectric tests of the home screen with the simulated earbud. connectFromHome prepares a
 * bonded, connected classic device, a GATT host on the BLE address and a saved DeviceInfo row,
 * then taps that row to reach the device card. Going by the assertions, pager page 0 is pairing, 1
 * is the device list and 2 is the card. Earbud.pid, set before connecting, chooses which product
 * the app treats the simulator as. Tests act through drag and tap, then check the simulator's
 * ancMode, gameMode, eqMode, settings keyed by command, and received frames. drag is also used by
 * SpeakerTest, so its touch sequence is shared.
 */
package com.selviro.havit.ui.fragment;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.nextStarted;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.bar.TitleBar;
import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.havit.R;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.EarbudConnectionTest;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.activity.AudioLightActivity;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.SearchActivity;
import com.selviro.havit.ui.adapter.DeviceListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import sim.Earbud;

/** The home tab with the simulated earbud: the device list, the pairing entry and the device card's controls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class DeviceFragmentTest {

    /** The home screen that connectFromHome opened, to close it. */
    static ActivityController<HomeActivity> homeScreen;

    /**
     * Opens the app on the home tab with the earbud (of Earbud.pid) saved from an earlier use, and
     * taps its row in the device list, as a user does; returns the home screen once the device tab shows.
     */
    public static HomeActivity connectFromHome() throws InterruptedException {
        // 1500 ms of settling is enough for the card's first exchange with the earbud; tests
        // needing none call the overload.
        return connectFromHome(1500);
    }

    /** As connectFromHome(), letting the card and the earbud talk for the given time once the card shows. */
    static HomeActivity connectFromHome(long settle) throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Turns Bluetooth on and makes the classic device bonded and connected, as after an
        // earlier use.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice classic = adapter.getRemoteDevice(Earbud.classicAddress);
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(classic).setConnected(true);
        // The BLE side answers through the EarbudGatt shadow on its own address.
        EarbudGatt.host(adapter.getRemoteDevice(Earbud.bleAddress));
        // The saved row gives the device list its single entry, with Earbud.pid as the product.
        DBUtils.saveDevice(new DeviceInfo(Earbud.classicAddress, Earbud.name, Earbud.bleAddress, Earbud.pid, null, null, null, 0));
        // Kept in a static field so tests can pause, stop or destroy this screen.
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        Thread.sleep(650); // the home screen ignores page changes less than 600 ms apart
        RecyclerView list = page(home, DeviceListFragment.class).findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        // Both conditions are needed: the SDK connection and the pager reaching page 2, the card.
        waitFor(() -> SDKUtils.getInstance().isConnect() && ((ViewPager2) home.findViewById(R.id.viewpage)).getCurrentItem() == 2);
        // A settle of 0, as in the lights test, lets a test act before the earbud has reported
        // anything.
        idle(settle);
        return home;
    }

    /** The view of the home pager's page of that class. */
    public static View page(HomeActivity home, Class<? extends Fragment> type) {
        // The first fragment of that class wins; if there is none, the AssertionError names the
        // class.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Drags the bar with a finger from its start to the fraction of its length, and lets go. */
    public static void drag(View bar, float fraction) {
        // For fraction 0.4 on a bar 200 px wide and 300 px tall, x = 80 and y = 180, so the same
        // call serves flat and upright bars.
        float x = bar.getWidth() * fraction;
        float y = bar.getHeight() * (1 - fraction); // an upright bar has its start at the bottom
        // Down at the bottom-left corner, which is the start of either orientation; the events are
        // 10 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second lets the app's write reach the simulator before the test reads it.
        idle(500);
    }

    /** Taps the view and lets the earbud answer. */
    public static void tap(View card, int id) {
        card.findViewById(id).performClick();
        idle(500);
    }

    /** The earbud goes out of range; the home screen goes back to the list. */
    private static void drop(ViewPager2 pager) throws InterruptedException {
        Thread.sleep(650); // the home screen ignores page changes less than 600 ms apart
        // Disconnecting the device in use makes the home screen fall back to the list, page 1.
        RCSPController.getInstance().disconnectDevice(RCSPController.getInstance().getUsingDevice());
        waitFor(() -> pager.getCurrentItem() == 1);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void jieliHeadphonesShowTheirCardAndTakeTheNoiseMode() throws Exception {
        View card = page(connectFromHome(), DeviceFragment.class);

        // A fresh connection shows the simulator's name, the headset icon for this product and 90%
        // battery, with noise cancelling off.
        assertEquals(Earbud.name, text(card, R.id.tv_device_name));
        assertEquals(R.mipmap.ic_headset_670_ear, shadowOf(((ImageView) card.findViewById(R.id.iv_device_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("90%", text(card, R.id.tv_pb_battery));
        assertTrue(card.findViewById(R.id.tv_noise_off).isSelected());
        tap(card, R.id.tv_noise_on);
        assertEquals(1, Earbud.ancMode);
        assertTrue(card.findViewById(R.id.tv_noise_on).isSelected());
        Thread.sleep(2000); // the card takes one noise mode change in 2 s
        tap(card, R.id.tv_noise_transparency);
        assertEquals(2, Earbud.ancMode);
        assertTrue(card.findViewById(R.id.tv_noise_transparency).isSelected());
    }

    @Test
    public void adaptiveNoiseCancellingAndItsLevel() throws Exception {
        View card = page(connectFromHome(), DeviceFragment.class);
        tap(card, R.id.tv_noise_on);
        // The level row is shown only while noise cancelling is on.
        assertTrue(card.findViewById(R.id.ll_anc_level).isShown());

        // Half of the level bar stores level 2 under "17". Turning on adaptive mode stores {2}
        // under "2/7" and hides the level row.
        drag(card.findViewById(R.id.rsb_anc_custom), 0.5f);
        assertArrayEquals(new byte[]{2}, Earbud.settings.get("17"));
        tap(card, R.id.sb_custom_adaptive_noise_control);
        assertArrayEquals(new byte[]{2}, Earbud.settings.get("2/7"));
        assertFalse(card.findViewById(R.id.ll_anc_level).isShown());
    }

    @Test
    public void earbudsKnownByTheirProductAloneTakeNoiseCancellingWithoutALevel() throws Exception {
        Earbud.pid = 0x1f; // adaptive noise cancelling, no levels
        View card = page(connectFromHome(), DeviceFragment.class);
        tap(card, R.id.tv_noise_on);
        assertEquals(1, Earbud.ancMode);
        // This product gets the mode change but never a level write.
        assertNull(Earbud.settings.get("17"));
    }

    @Test
    public void gameModeAndSpatialAudio() throws Exception {
        View card = page(connectFromHome(), DeviceFragment.class);
        // Each switch reaches the simulator separately: game mode sets its flag, and spatial audio
        // stores {2} under "2/6".
        tap(card, R.id.sb_game_mode);
        tap(card, R.id.sb_space_mode);

        assertTrue(Earbud.gameMode);
        assertArrayEquals(new byte[]{2}, Earbud.settings.get("2/6"));
    }

    @Test
    public void channelBalanceAndPhoneVolume() throws Exception {
        Earbud.pid = 22;
        View card = page(connectFromHome(), DeviceFragment.class);
        // Turning balance on and dragging left stores {1, progress, 100}: the left side drops
        // below 100, the right stays at 100, and the left label shows the same percentage.
        tap(card, R.id.sb_channel_balance);
        SeekBar balance = card.findViewById(R.id.rsb_channel_balance);
        drag(balance, 0.4f);
        assertTrue(balance.getProgress() < 100);
        assertArrayEquals(new byte[]{1, (byte) balance.getProgress(), 100}, Earbud.settings.get("8"));
        assertEquals("L " + balance.getProgress() + "%", text(card, R.id.tv_channel_balance_left));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half of the volume bar sets the music stream to round(max / 2), and the plus button
        // raises it to 60% of max; for max 15 that is 8, then 9.
        drag(card.findViewById(R.id.rs_seekbar), 0.5f);
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(card, R.id.iv_volume_plus);
        assertEquals(Math.round(max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theCardHearsTheEarbudAfterEachReconnectAndTheAppClosesAfterADrop() throws Exception {
        Earbud.pid = 22;
        HomeActivity home = connectFromHome();
        ViewPager2 pager = home.findViewById(R.id.viewpage);
        View card = page(home, DeviceFragment.class);
        // Each round drops the link, lowers the battery by 10 and reconnects from the list. The
        // card must show the new battery, proving it hears the new connection, and must still take
        // a noise mode.
        for (int noise : new int[]{R.id.tv_noise_on, R.id.tv_noise_transparency}) {
            drop(pager);
            Earbud.leftBattery -= 10;
            Thread.sleep(2000); // the card takes one noise mode change in 2 s
            ((RecyclerView) page(home, DeviceListFragment.class).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            waitFor(() -> pager.getCurrentItem() == 2 && (Earbud.leftBattery + "%").equals(text(card, R.id.tv_left_battery)));
            tap(card, noise);
            assertTrue(card.findViewById(noise).isSelected());
        }
        // A final drop, then the screen is taken down so that it does not outlive the test.
        drop(pager);
        homeScreen.pause().stop().destroy();
    }

    @Test
    public void lanXunEarbudsShowBothBatteriesAndTakeNoiseAndGameMode() throws Exception {
        Earbud.pid = 9;
        View card = page(connectFromHome(), DeviceFragment.class);
        waitFor(() -> "90%".equals(text(card, R.id.tv_left_battery))); // PID 9 is asked in paced requests
        // The right earbud reports 80%.
        assertEquals("80%", text(card, R.id.tv_right_battery));

        tap(card, R.id.tv_noise_on);
        tap(card, R.id.sb_game_mode);
        // Both changes are paced, so the test waits for the card's mark and the simulator's flag
        // together.
        waitFor(() -> card.findViewById(R.id.tv_noise_on).isSelected() && Earbud.gameMode);
        assertEquals(1, Earbud.ancMode);
    }

    @Test
    public void bleSpeakerPlaysAndTakesVocalCutBassAndPairing() throws Exception {
        Earbud.pid = 10;
        // The speaker has one battery, shown in the single battery view.
        Earbud.leftBattery = 55;
        View card = page(connectFromHome(), DeviceFragment.class);
        waitFor(() -> "55%".equals(text(card, R.id.tv_pb_battery)));

        tap(card, R.id.img_play_pause);
        tap(card, R.id.img_next);
        tap(card, R.id.img_last);
        // Each button's frame, as built by BleCommand, must be among the frames the simulator
        // received.
        assertTrue(sent(BleCommand.setPlayOrPause((byte) 1)));
        assertTrue(sent(BleCommand.setNextSong()) && sent(BleCommand.setPreviousSong()));
        // Background-music-only sets EQ 8, and bass sets EQ 1 and turns the first switch off: only
        // one of the two is on at a time.
        tap(card, R.id.sb_bgm_only);
        assertEquals(8, Earbud.eqMode);
        tap(card, R.id.sb_bass);
        assertEquals(1, Earbud.eqMode);
        assertFalse(((SwitchButton) card.findViewById(R.id.sb_bgm_only)).isChecked());
        tap(card, R.id.sb_tws_pair);
        assertArrayEquals(new byte[]{1}, Earbud.settings.get("ble/" + BleCommand.COMMAND_ID_TWS_PAIR));
    }

    @Test
    public void theSpeakerLightsOpenBeforeItReportsItsLightEffect() throws Exception {
        Earbud.pid = 10;
        // No settle time, so the tap comes before the speaker has reported its current light
        // effect.
        HomeActivity home = connectFromHome(0);
        page(home, DeviceFragment.class).findViewById(R.id.layout_light_setting).performClick();
        assertEquals(AudioLightActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void theCardListensToThePhoneVolumeOnceHoweverOftenItResumes() throws Exception {
        connectFromHome();
        // Two pause and resume cycles must still leave exactly one receiver for volume changes.
        homeScreen.pause().resume();
        homeScreen.pause().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("android.media.VOLUME_CHANGED_ACTION")).count());
    }

    @Test
    public void backToTheListDeleteTheDeviceAndAddAnother() throws Exception {
        HomeActivity home = connectFromHome();
        ViewPager2 pager = home.findViewById(R.id.viewpage);
        Thread.sleep(650);
        TitleBar bar = (TitleBar) ((ViewGroup) page(home, DeviceFragment.class)).getChildAt(0);
        // The title bar's first child goes back to the device list, page 1, after the same 600 ms
        // guard.
        bar.getChildAt(0).performClick();
        idle(100);
        assertEquals(1, pager.getCurrentItem());

        Thread.sleep(650);
        RecyclerView list = page(home, DeviceListFragment.class).findViewById(R.id.recycler_view);
        // Deleting the row and confirming empties the database and the adapter, and ends the
        // connection.
        list.getChildAt(0).findViewById(R.id.layout_delete).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        idle(500);
        assertTrue(DBUtils.getAllDevice().isEmpty());
        assertFalse(SDKUtils.getInstance().isConnect());
        assertTrue(((DeviceListAdapter) list.getAdapter()).getData().isEmpty());
        page(home, DeviceListFragment.class).findViewById(R.id.tv_add_device).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void withNoDeviceTheHomeTabOffersPairingAndTheEarbudFoundOpensItsCard() throws Exception {
        // With no saved device, the home screen opens on page 0, the pairing page.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager2 pager = controller.get().findViewById(R.id.viewpage);
        assertEquals(0, pager.getCurrentItem());
        page(controller.get(), DevicePairFragment.class).findViewById(R.id.layout_add_pair).performClick();
        // The intent caught here is reused to start the search screen directly.
        Intent intent = waitForStart(controller.get(), SearchActivity.class);
        controller.pause().stop();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Earbud.classicAddress)).setBondState(BluetoothDevice.BOND_BONDED);
        // The earbud advertises on its BLE address, so the search lists exactly one row.
        EarbudConnectionTest.advertise(Earbud.bleAddress);
        SearchActivity search = start(SearchActivity.class, intent);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        waitFor(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        // After the search finishes, the home screen comes back. Within 1.5 s the device is saved
        // with its product id and its card shows on page 2.
        controller.restart().resume();
        idle(1500);
        assertEquals(Earbud.pid, DBUtils.getDevice(Earbud.classicAddress).getPID());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Earbud.name, text(page(controller.get(), DeviceFragment.class), R.id.tv_device_name));
    }

    private static boolean sent(byte[] frame) {
        // Frames are compared by content, so any matching received frame counts.
        return Earbud.received.stream().anyMatch(received -> Arrays.equals(frame, received));
    }
}
