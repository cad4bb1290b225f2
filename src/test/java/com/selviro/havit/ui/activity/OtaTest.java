/*
 * Runs the firmware update from More settings on the JieLi path and on the BLE path. startUpdate
 * connects the earbud at a version below the server's. It then waits for the update dot in More
 * settings, opens the update screen and confirms the update. assertUpdated waits for the result
 * line to reach 100% and for a newly built update screen to read the new version from the earbud.
 * The failure tests either change the earbud's classic address after the start or lower its left
 * battery before it, and then check that the earbud keeps version 1.0.0.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.dialogText;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.other.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sim.Earbud;

/** The firmware update from More settings, on the JieLi path and on the BLE path. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class OtaTest {

    /**
     * Connects the simulated earbud with firmware 1.0.0 (the server has 1.0.1), opens the update
     * screen from More settings, whose red dot shows, and starts the update as a user does.
     */
    private static TextView startUpdate() throws InterruptedException {
        // The earbud's 1.0.0 being lower than the server's 1.0.1 is what makes the dot show and
        // the update be offered.
        Earbud.version = "1.0.0";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The classic device is marked connected and EarbudGatt hosts the BLE address, so both the
        // classic link and GATT reach the earbud.
        shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setConnected(true);
        EarbudGatt.host(adapter.getRemoteDevice(Earbud.bleAddress));
        // Connects with the earbud's pid, which picks the update path; the DeviceInfo's other
        // fields are null or 0.
        SDKUtils.getInstance().connect(new DeviceInfo(Earbud.classicAddress, Earbud.name, Earbud.bleAddress, Earbud.pid, null, null, null, 0), null);
        // Either condition ends the wait: the BLE path is ready when its service is, and the other
        // path once the left battery has been read.
        waitFor(() -> BleManager.getInstance().isServiceReady(Earbud.bleAddress)
                || SDKUtils.getInstance().getDeviceInfo().getLeftBattery() == Earbud.leftBattery);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        waitFor(() -> more.findViewById(R.id.iv_more_ota_status).getVisibility() == View.VISIBLE);
        more.findViewById(R.id.layout_more_ota).performClick();
        OtaActivity ota = start(OtaActivity.class, waitForStart(more, OtaActivity.class));
        TextView result = ota.findViewById(R.id.tv_result);
        // The result button is enabled once the screen has both versions; clicking it earlier does
        // nothing useful.
        waitFor(result::isEnabled);
        // The pattern accepts a lower or upper case v before the current version.
        assertTrue(((TextView) ota.findViewById(R.id.tv_ota_version)).getText().toString().matches("Current version: [vV]1.0.0"));
        assertEquals("Latest version: V1.0.1", ((TextView) ota.findViewById(R.id.tv_ota_last_version)).getText().toString());
        result.performClick();
        // The update starts only after this confirmation.
        tapInDialog(R.id.tv_ui_confirm);
        return result;
    }

    /** Waits for the update to end, and for the earbud to report the server's version on the screen opened again. */
    private static void assertUpdated(TextView result) throws InterruptedException {
        waitFor(() -> result.getText().toString().equals("Update complete 100%"));
        // A fresh update screen reads the version from the earbud again, so 1.0.1 shows only if
        // the earbud now holds it.
        TextView version = Robolectric.buildActivity(OtaActivity.class).setup().get().findViewById(R.id.tv_ota_version);
        waitFor(() -> version.getText().toString().matches("Current version: [vV]1.0.1"));
    }

    @Test
    public void earbudsTakeTheServersFirmwareOverTheJieLiOtaLibrary() throws Exception {
        TextView result = startUpdate();

        assertUpdated(result);
    }

    @Test
    public void bleSpeakerTakesTheServersFirmwareOverGatt() throws Exception {
        Earbud.pid = 10;
        TextView result = startUpdate();

        assertUpdated(result);
    }

    @Test
    public void anUpdateTheEarbudsDoNotTakeShowsAsFailed() throws Exception {
        TextView result = startUpdate();
        Earbud.classicAddress = "A0:11:22:33:44:99"; // the link is lost before the transfer

        // The transfer must fail at 0%, show the error text and leave the earbud at 1.0.0.
        waitFor(() -> result.getText().toString().equals("Update failed 0%"));
        assertEquals(View.VISIBLE, result.getRootView().findViewById(R.id.tv_update_error).getVisibility());
        assertEquals("1.0.0", Earbud.version);
    }

    @Test
    public void anUpdateIsRefusedBelowTheBatteryLimit() throws Exception {
        // A left battery of 29 is below the limit the update checks, so startUpdate's confirm
        // brings the low battery tips instead of a transfer.
        Earbud.leftBattery = 29;
        TextView result = startUpdate();

        assertEquals("The battery is too low to update the firmware. Charge the earbuds first.", dialogText(R.id.tv_tips_message));
        assertEquals("Update failed 0%", result.getText().toString());
        assertEquals("1.0.0", Earbud.version);
    }
}
