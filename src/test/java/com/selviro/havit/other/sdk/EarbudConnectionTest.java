/*
 * Drives SDKUtils through a scan of fake advertisements and connects on the paths the earbud's PID
 * selects: the RCSP controller, ABEarbuds, or GATT through the EarbudGatt shadow. Results are read
 * from two places: the ConnectListener appends "connected" or "failed" to results, and every
 * MessageEvent posted on the EventBus is collected in events. Since answers arrive on the main
 * looper and on background threads, each test advances the looper with waitFor until its condition
 * holds. The simulated earbud starts from its reset state in every test, and tests change its
 * fields before advertising or connecting.
 */
package com.selviro.havit.other.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.abmate.ABEarbuds;
import com.selviro.havit.other.sdk.abmate.DefaultDeviceCommManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sim.Earbud;

/** Scan, connect on each SDK path, disconnect and restart, through SDKUtils as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class EarbudConnectionTest {
    /**
     * Every MessageEvent in arrival order; last() searches it by type.
     */
    private final List<MessageEvent> events = new ArrayList<>();
    /**
     * One entry per ConnectListener callback, so the reconnect test expects two.
     */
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
        // Registering here and unregistering in tearDown keeps events from reaching this instance
        // once its test has ended.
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
        // Each round advances the main looper's clock by 10 ms and also sleeps 10 ms so background
        // threads can post their answers; after 200 rounds (about 2 s) the assert below fails the
        // test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MessageEvent last(int type) {
        MessageEvent found = null;
        for (MessageEvent event : events) {
            // Each match overwrites the previous one, so the latest event of the type wins; the
            // result is null when none arrived.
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
        // An AD structure's length counts its type byte, so a 9-byte name such as "HAVIT 992" is
        // written as length 10 followed by type 0x09 (complete local name).
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        // The manufacturer-specific structure (0xFF) has a length of data plus 3 for the type and
        // the two company-id bytes, which are written low byte first (0x22, 0xCF) to give 0xCF22.
        record.write(data.length + 3);
        record.write(0xFF);
        record.write(0x22);
        record.write(0xCF);
        record.write(data, 0, data.length);
        // The record is parsed into a ScanResult with RSSI -50 and time 0, and the shadow scanner
        // hands it to the next scan.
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
        // Results reach the listener through the main looper, so the list is filled only once the
        // looper has run idle here.
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    /** Scans for the earbud as it is set up and connects the device found. */
    private DeviceInfo connect() throws InterruptedException {
        advertise(Earbud.bleAddress);
        DeviceInfo found = scan().get(0);
        SDKUtils.getInstance().connect(found, listener);
        // Either callback ends the wait, so callers check which outcome was recorded.
        waitFor(() -> !results.isEmpty());
        return found;
    }

    private void assertConnectedAndSaved(DeviceInfo found) {
        assertEquals("connected", results.get(0));
        assertTrue(SDKUtils.getInstance().isConnect(found.getClassicsAddress()));
        // The DEVICE_CONNECT event must carry the same DeviceInfo that was passed to connect.
        assertEquals(found, last(EventUtils.DEVICE_CONNECT).data);
        // The saved row is looked up by the classic address, not the BLE one.
        DeviceInfo saved = DBUtils.getDevice(Earbud.classicAddress);
        assertEquals(Earbud.name, saved.getName());
        assertEquals(Earbud.pid, saved.getPID());
    }

    @Test
    public void scanListsAnAcceptedEarbudAndDropsForeignAndUnknownOnes() {
        // Each advertisement captures the earbud's fields at the moment of the call, so the first
        // one uses the reset values, which the assertions show as PID 21 at C0:11:22:33:44:55.
        advertise(Earbud.bleAddress);
        Earbud.pid = 6;
        // This device differs only in PID 6, and the next one in BID 2; neither of them is listed.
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
        waitFor(() -> last(EventUtils.DEVICE_INFO_UPDATE) != null);

        assertConnectedAndSaved(found);
        DeviceInfo reported = (DeviceInfo) last(EventUtils.DEVICE_INFO_UPDATE).data;
        // Left, right and case levels 90, 80 and 70 are read from the earbud's reset state.
        assertEquals(90, reported.getLeftBattery());
        assertEquals(80, reported.getRightBattery());
        assertEquals(70, reported.getCaseBattery());
    }

    @Test
    public void lanXunEarbudsConnectAuthenticateAndReportNameAndBattery() throws Exception {
        Earbud.pid = 25;
        Earbud.name = "HAVIT 992";
        // The classic device is marked bonded before connecting, which Earbuds.connect also does
        // for every PID that takes no GATT path.
        shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setBondState(BluetoothDevice.BOND_BONDED);
        DeviceInfo found = connect();
        DefaultDeviceCommManager manager = SDKUtils.getInstance().getDeviceCommManager();
        waitFor(() -> manager.getDevicePower().getValue() != null);

        assertConnectedAndSaved(found);
        assertEquals("HAVIT 992", manager.getDeviceName().getValue());
        assertEquals(80, manager.getDevicePower().getValue().getRightSidePower().getPowerLevel());
    }

    @Test
    public void lanXunEarbudsOfPid9AreAskedForTheirFirmware() throws Exception {
        Earbud.pid = 9;
        shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setBondState(BluetoothDevice.BOND_BONDED);
        connect();
        byte[] firmware = DeviceInfoRequest.defaultFirmwareRequest().toFrame();
        // Passes only when one received frame equals the firmware request byte for byte.
        waitFor(() -> Earbud.received.stream().anyMatch(frame -> Arrays.equals(firmware, frame)));
    }

    @Test
    public void lanXunEarbudsReleasedDuringTheirSendPauseTakeRequestsOnTheirNextLink() throws Exception {
        // The ABEarbuds instance is built directly, with callbacks that do nothing, so only link
        // state and the earbud's received frames are observed.
        ABEarbuds earbuds = new ABEarbuds(adapter.getRemoteDevice(Earbud.bleAddress), true, Earbud.classicAddress);
        earbuds.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() {
            @Override
            public void onConnected(BluetoothDevice device) {
            }

            @Override
            public void onReceiveAuthResult(@NonNull ABDevice device, boolean authSuccess) {
            }

            @Override
            public void onDisconnected() {
            }
        });
        for (int link = 1; link <= 2; link++) {
            earbuds.connect();
            waitFor(earbuds::isConnected);
            earbuds.sendRequestData(DeviceInfoRequest.defaultPowerRequest().toFrame());
            earbuds.release(); // within the pause after the send
            waitFor(() -> !earbuds.isConnected());
            // After each link the earbud holds exactly as many frames as links so far: 1 after the
            // first, 2 after the second.
            assertEquals(link, Earbud.received.size());
        }
    }

    @Test
    public void bleSpeakerConnectsOverGattAndReportsNameAndBattery() throws Exception {
        Earbud.pid = 10;
        Earbud.leftBattery = 55;
        // A connected classic device and a hosted GATT server prepare the BLE path that PID 10
        // takes.
        shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setConnected(true);
        EarbudGatt.host(adapter.getRemoteDevice(Earbud.bleAddress));
        DeviceInfo found = connect();
        waitFor(() -> BleManager.getInstance().isServiceReady(Earbud.bleAddress));
        BleManager.getInstance().writeCommonData(BleCommand.getBattery());
        BleManager.getInstance().writeCommonData(BleCommand.getDeviceName());
        waitFor(() -> last(EventUtils.DEVICE_NAME_UPDATE) != null && last(EventUtils.DEVICE_INFO_UPDATE) != null);

        assertConnectedAndSaved(found);
        // The speaker's battery, set through leftBattery as 55, is reported as the case battery.
        assertEquals(55, ((DeviceInfo) last(EventUtils.DEVICE_INFO_UPDATE).data).getCaseBattery());
        assertEquals((byte) 'H', last(EventUtils.DEVICE_NAME_UPDATE).data);
    }

    @Test
    public void aWriteTheStackRefusesGoesOutOnceTheDirectWriteBeforeItEnds() throws Exception {
        // The direct send marks the shadow busy until its posted delivery runs, so the queued name
        // request is first refused, and the test passes only if it is retried afterwards.
        Earbuds.connect(10);
        BleManager.getInstance().directSendCommonData(BleCommand.getBattery());
        BleManager.getInstance().writeCommonData(BleCommand.getDeviceName());
        waitFor(() -> last(EventUtils.DEVICE_NAME_UPDATE) != null);
    }

    @Test
    public void aBleLinkLostBeforeItsServicesAreFoundConnectsAgainOnOneClient() throws Exception {
        BluetoothDevice ble = adapter.getRemoteDevice(Earbud.bleAddress);
        EarbudGatt.host(ble);
        // Tasks already queued are run first, so that runOneTask below runs the connection this
        // connectGatt posts.
        shadowOf(Looper.getMainLooper()).idle();
        BleManager.getInstance().connectGatt(ble);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the link is up, the MTU exchange under way
        BluetoothGatt lost = shadowOf(ble).getBluetoothGatts().get(0);
        // EarbudGatt answers no MTU request once the link is down, so the exchange begun on this
        // client never completes.
        shadowOf(lost).notifyDisconnection(Earbud.bleAddress); // the earbud goes out of range

        BleManager.getInstance().connectGatt(ble);
        waitFor(() -> BleManager.getInstance().isServiceReady(Earbud.bleAddress));
        // The reconnect must close the lost client and get its services ready on a new one.
        assertTrue(shadowOf(lost).isClosed());
    }

    @Test
    public void onlyTheEarbudsOwnHeadsetDroppingDisconnectsThem() throws Exception {
        connect();
        // A foreign headset is dropped first and must leave the link up, as the assert at the top
        // of the next round checks; dropping the earbud's own classic address must then end it.
        for (String headset : new String[]{"A0:11:22:33:44:99", Earbud.classicAddress}) {
            assertTrue(SDKUtils.getInstance().isConnect());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(headset))
                    .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(SDKUtils.getInstance().isConnect());
    }

    @Test
    public void aDisconnectIsReported() throws Exception {
        DeviceInfo found = connect();

        SDKUtils.getInstance().disconnect();
        waitFor(() -> !RCSPController.getInstance().isDeviceConnected());

        // Identity (==) is compared, so the event has to carry the very DeviceInfo that connect
        // returned.
        assertTrue(events.stream().anyMatch(event -> event.type == EventUtils.DEVICE_DISCONNECT && event.data == found));
        assertFalse(SDKUtils.getInstance().isConnect());
        assertFalse(found.isConnect());
    }

    @Test
    public void theSavedListShowsTheDeviceAfterARestartAndItReconnects() throws Exception {
        connect();

        // The database survives the simulated restart while every singleton starts over, so the
        // device is known only from its saved row.
        TestAppApplication.newProcess();

        assertEquals(Earbud.classicAddress, DBUtils.getAllDevice().get(0).getClassicsAddress());
        DeviceInfo current = SDKUtils.getInstance().getDeviceInfo();
        assertEquals(Earbud.name, current.getName());
        assertFalse(SDKUtils.getInstance().isConnect());
        SDKUtils.getInstance().connect(current, listener);
        waitFor(() -> results.size() == 2);
        assertEquals("connected", results.get(1));
        // Nothing ever ran the location lookup, so the saved row has no latitude.
        assertNull(DBUtils.getDevice(Earbud.classicAddress).getLatitude()); // never located
    }

    @Test
    public void aDeviceThatDoesNotAnswerFailsTheConnect() throws Exception {
        advertise(Earbud.bleAddress);
        DeviceInfo found = scan().get(0);
        // The scan result keeps the old classic address, and the earbud now answers at another
        // one, so nothing replies to the connect.
        Earbud.classicAddress = "A0:11:22:33:44:99";

        SDKUtils.getInstance().connect(found, listener);
        waitFor(() -> !results.isEmpty());

        assertEquals("failed", results.get(0));
        assertFalse(SDKUtils.getInstance().isConnect());
        // A failed connect saves no device.
        assertEquals(0, DBUtils.getAllDevice().size());
    }
}
