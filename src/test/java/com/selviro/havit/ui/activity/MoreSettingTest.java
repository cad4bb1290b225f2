/*
 * Drives More settings and the screens it opens, with the earbud connected for each pid these
 * tests cover. Tests act through clicks and dialogs and check the outcome on the Earbud: its name,
 * its phones, its settings map, its gameMode flag and the raw frames in its received list. Several
 * then build a fresh screen to show that the new state is read back from the device. open connects
 * before the activity is built, while reset connects through the home screen so the factory reset
 * runs on the same connection path a user takes.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.dialogText;
import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.connectFromHome;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.widget.view.SwitchButton;
import com.selviro.havit.R;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.SpUtil;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.other.sdk.Earbuds;
import com.selviro.havit.other.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sim.Earbud;

/** More settings and the screens it opens, with the earbud connected on each SDK path they serve. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class MoreSettingTest {

    private static MoreSettingActivity open(int pid) throws InterruptedException {
        // Connecting before the build lets the screen find a connected device when it is created;
        // idle(500) lets it read the earbud's settings.
        Earbuds.connect(pid);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        idle(500);
        return more;
    }

    /**
     * True when any frame the earbud received equals the command byte for byte, whatever the order
     * or number of frames.
     */
    private static boolean sent(byte... command) {
        return Earbud.received.stream().anyMatch(frame -> Arrays.equals(frame, command));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the prompt volume from More settings; returns the level the device holds. */
    private static byte promptVolume(int pid, String setting) throws InterruptedException {
        MoreSettingActivity more = open(pid);
        // The level starts at 1, which the screen is expected to show as medium; after the drag it
        // reads high, and the tests expect the stored level 2.
        Earbud.settings.put(setting, new byte[]{1});
        more.findViewById(R.id.layout_prompt_volumn).performClick();
        PromptVolumeSettingActivity prompt = start(PromptVolumeSettingActivity.class, waitForStart(more, PromptVolumeSettingActivity.class));
        String medium = prompt.getString(R.string.current_volume, prompt.getString(R.string.volume_level_medium));
        // Waits for the level read from the device to arrive before dragging, so that reading
        // can't overwrite the dragged value.
        waitFor(() -> medium.equals(text(prompt, R.id.tv_current_volume)));
        drag(prompt.findViewById(R.id.rsb_prompt_volume), 1);
        assertEquals(prompt.getString(R.string.current_volume, prompt.getString(R.string.volume_level_high)), text(prompt, R.id.tv_current_volume));
        idle(100);
        return Earbud.settings.get(setting)[0];
    }

    /** Renames the device through the dialog and checks the device, the saved show name, the dialog and the success shown. */
    private static void rename(int pid) throws InterruptedException {
        MoreSettingActivity more = open(pid);
        more.findViewById(R.id.layout_more_edit).performClick();
        // The input dialog is kept here, because the tips dialog that opens after the confirm
        // becomes the latest one.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.tv_input_message)).setText("My buds");
        tapInDialog(R.id.tv_ui_confirm);
        // Waits both for the earbud to take the name and for the input dialog to close; the shown
        // name and the tips text are then checked.
        waitFor(() -> "My buds".equals(Earbud.name) && !input.isShowing());
        assertEquals("My buds", MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()));
        assertEquals(more.getString(R.string.modify_ok), dialogText(R.id.tv_tips_message));
    }

    /**
     * Resets the device, connected from home, to its factory settings and checks that the device
     * reset, the saved EQs are gone and the screen closes when the restarting device drops the link.
     */
    private static void reset(int pid) throws InterruptedException {
        // Set before connectFromHome, which connects whatever earbud Earbud.pid describes.
        Earbud.pid = pid;
        connectFromHome();
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // Set so that the reset can be seen clearing it on the earbud.
        Earbud.gameMode = true;
        // Kept for the EQ lookup just below.
        String address = Earbud.classicAddress;
        more.findViewById(R.id.layout_more_factory).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        assertTrue(DBUtils.getAllEqList(address).isEmpty()); // before the reconnect after the restart stores the presets again
        idle(1000);
        waitFor(() -> !Earbud.gameMode);
        // The screen must close on its own once the restarting earbud drops the link.
        waitFor(more::isFinishing);
    }

    /** Taps the row until it opens a page (it opens none until the server's answer gives the address), and returns its address. */
    private static String page(MoreSettingActivity more, int row) throws InterruptedException {
        // A one-element array lets the lambda hand out the started intent.
        Intent[] page = {null};
        waitFor(() -> {
            // Each poll clicks again, since a click made before the server's answer starts
            // nothing; polling stops at the first started activity.
            more.findViewById(row).performClick();
            return (page[0] = shadowOf(more).getNextStartedActivity()) != null;
        });
        return page[0].getStringExtra("url");
    }

    @Test
    public void guideAndInstructionsOpenTheServersPages() throws Exception {
        MoreSettingActivity more = open(22);
        String server = TestAppApplication.server.getUrl();
        // The guide and instructions rows must open the server's "page/guide" and "page/manual"
        // addresses.
        assertEquals(server + "page/guide", page(more, R.id.layout_more_guide));
        assertEquals(server + "page/manual", page(more, R.id.layout_more_instruction));
    }

    @Test
    public void renameJieLi() throws Exception {
        rename(22);
    }

    @Test
    public void renameLanXun() throws Exception {
        rename(25);
    }

    @Test
    public void renameBle() throws Exception {
        rename(10);
    }

    @Test
    public void clearPairingRecords() throws Exception {
        MoreSettingActivity more = open(22);
        // A pairing record is added after connecting; clearing must empty the earbud's phones.
        Earbud.phones.put("AA:BB:CC:00:00:01", "Pixel");
        more.findViewById(R.id.layout_more_clear).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        waitFor(Earbud.phones::isEmpty);
    }

    @Test
    public void resetJieLi() throws Exception {
        reset(22);
        waitFor(() -> "HAVIT SPACE T1".equals(Earbud.name));
    }

    @Test
    public void resetLanXun() throws Exception {
        reset(25);
        assertEquals("HAVIT TW992", MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()));
    }

    @Test
    public void resetBle() throws Exception {
        reset(10);
    }

    @Test
    public void promptVolumeBle() throws Exception {
        // The prompt volume sits under setting "ble/13" on the BLE path and under "16" for pid 22.
        assertEquals(2, promptVolume(10, "ble/13"));
    }

    @Test
    public void promptVolumeJieLi() throws Exception {
        assertEquals(2, promptVolume(22, "16"));
    }

    @Test
    public void touchControlsTurnOff() throws Exception {
        open(22).findViewById(R.id.sb_close_touch).performClick();
        // Turning touch controls off sends the frame {7, 1}; a newly built screen below must then
        // show the switch on.
        waitFor(() -> sent((byte) 7, (byte) 1));
        SwitchButton touch = Robolectric.buildActivity(MoreSettingActivity.class).setup().get().findViewById(R.id.sb_close_touch);
        waitFor(touch::isChecked);
    }

    @Test
    public void highQualityCodecSwitchesBetweenLhdcAndAac() throws Exception {
        MoreSettingActivity more = open(22);
        more.findViewById(R.id.layout_high_quality_audio).performClick();
        HighQualityAudioActivity codec = start(HighQualityAudioActivity.class, waitForStart(more, HighQualityAudioActivity.class));
        CheckBox lhdc = codec.findViewById(R.id.cb_lhdc);
        CheckBox aac = codec.findViewById(R.id.cb_aac);
        // The frame {4, -1} is sent once by each screen that reads the codec, so two copies mean
        // both have read it before the test clicks.
        waitFor(() -> Earbud.received.stream().filter(frame -> Arrays.equals(frame, new byte[]{4, -1})).count() >= 2); // both screens asked
        idle(100);
        lhdc.performClick();
        // Choosing LHDC sends {3, 1}, and choosing AAC sends {4, 1}; afterwards only AAC stays
        // checked.
        waitFor(() -> sent((byte) 3, (byte) 1));
        aac.performClick();
        waitFor(() -> sent((byte) 4, (byte) 1));
        assertTrue(aac.isChecked());
        assertFalse(lhdc.isChecked());
        assertArrayEquals(new byte[]{0}, Earbud.settings.get("3")); // the earbud dropped LHDC itself
        MoreSettingActivity shown = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // A fresh More settings screen must read the codec back from the earbud and show AAC.
        waitFor(() -> "AAC".equals(text(shown, R.id.tv_audio_status)));
    }

    @Test
    public void lhdcIsRefusedWhileNoiseCancellingIsOn() throws Exception {
        Earbuds.connect(22);
        // Noise cancelling is marked on through this preference key, built from the earbud's
        // classic address.
        SpUtil.getInstance().putBoolean("is_open_anc_" + Earbud.classicAddress, true);
        HighQualityAudioActivity codec = Robolectric.buildActivity(HighQualityAudioActivity.class).setup().get();
        CheckBox lhdc = codec.findViewById(R.id.cb_lhdc);
        lhdc.performClick();
        idle(500);
        assertFalse(lhdc.isChecked());
        assertEquals(codec.getString(R.string.mode_conflict), ShadowToast.getTextOfLatestToast());
        // The refusal must happen on the phone: LHDC stays unchecked, the mode conflict toast
        // shows, and no {3, 1} frame reaches the earbud.
        assertFalse(sent((byte) 3, (byte) 1));
    }

    @Test
    public void fitTestShowsEachEarbudsResult() throws Exception {
        MoreSettingActivity more = open(22);
        // Fit results {0, 1} are expected to show as status 1 on the left earbud and status 2 on
        // the right.
        Earbud.settings.put("9", new byte[]{0, 1});
        more.findViewById(R.id.layout_earphone_fit_test).performClick();
        EarphoneFitActivity fit = start(EarphoneFitActivity.class, waitForStart(more, EarphoneFitActivity.class));
        fit.findViewById(R.id.cl_start).performClick();
        // The button reads testing while the test runs and retest once the results arrive.
        assertEquals(fit.getString(R.string.testing), text(fit, R.id.tv_start));
        waitFor(() -> fit.getString(R.string.retest).equals(text(fit, R.id.tv_start)));
        assertEquals(fit.getString(R.string.earphone_fit_status1), text(fit, R.id.tv_left));
        assertEquals(fit.getString(R.string.earphone_fit_status2), text(fit, R.id.tv_right));
    }
}
