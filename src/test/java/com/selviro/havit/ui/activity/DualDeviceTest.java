/*
 * Tests DualDeviceActivity against a simulated earbud: the Config installs the EarbudGatt shadow,
 * and the static maps and sets in sim.Earbud hold the earbud's settings, remembered phones and
 * connections, which the tests both seed and inspect. Before each test, open seeds three phones,
 * turns the "18/1" setting on, reaches the screen from More settings and waits until the pairing
 * list shows all three in that order. The helpers read rows from laid-out list children, and the
 * fixed screen size decides how many rows are on screen. Each test then acts on rows and waits for
 * the earbud state and the lists to agree.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.havit.R;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.other.sdk.Earbuds;
import com.selviro.havit.other.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sim.Earbud;

/** Dual-device connection, opened from More settings, with earbuds that remember three phones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class, qualifiers = "w360dp-h720dp")
public class DualDeviceTest {
    /**
     * Keys of Earbud.phones, and the addresses the earbud reports for its remembered phones.
     */
    private static final String PIXEL = "AA:BB:CC:00:00:01";
    private static final String TABLET = "AA:BB:CC:00:00:02";
    private static final String LAPTOP = "AA:BB:CC:00:00:03";
    private DualDeviceActivity dual;

    @Before
    public void open() throws Exception {
        // Connects the simulated earbud before any screen opens.
        Earbuds.connect(22);
        // The switch test shows that 1 here means dual connection on and 0 means off.
        Earbud.settings.put("18/1", new byte[]{1});
        Earbud.phones.put(PIXEL, "Pixel");
        Earbud.phones.put(TABLET, "Tablet");
        Earbud.phones.put(LAPTOP, "Laptop");
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        more.findViewById(R.id.layout_dual_device_connection).performClick();
        // The dual-device screen is built from the activity that More settings started.
        dual = start(DualDeviceActivity.class, waitForStart(more, DualDeviceActivity.class));
        // The expected string ends in a space because names adds one after each name.
        waitFor(() -> names(R.id.recycler_pairing_list).equals("Pixel Tablet Laptop "));
    }

    /** The names the list shows, each followed by a space. */
    private String names(int list) {
        // Only laid-out children are read, so rows scrolled off screen are left out and an empty
        // list gives "".
        RecyclerView view = dual.findViewById(list);
        // Idles first so that pending adapter changes are laid out before the rows are read.
        idle(10);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.append(((TextView) view.getChildAt(i).findViewById(R.id.tv_phone_name1)).getText()).append(' ');
        }
        return names.toString();
    }

    private View row(int list, int position) {
        // Child index, which matches the adapter position only while the list is scrolled to the
        // top.
        return ((RecyclerView) dual.findViewById(list)).getChildAt(position);
    }

    /** Turns dual connection off and on, which asks the earbud for its phones again. */
    private void relist() {
        // Two taps, off and then on, bring the switch back to where it was while making the list
        // reload.
        dual.findViewById(R.id.sb_dual_device).performClick();
        dual.findViewById(R.id.sb_dual_device).performClick();
    }

    @Test
    public void theSwitchTurnsDualConnectionOffAndOn() throws Exception {
        dual.findViewById(R.id.sb_dual_device).performClick();
        waitFor(() -> Earbud.settings.get("18/1")[0] == 0);
        // The bottom part is hidden while dual connection is off.
        assertEquals(View.GONE, dual.findViewById(R.id.ll_bottom).getVisibility());
        dual.findViewById(R.id.sb_dual_device).performClick();
        waitFor(() -> Earbud.settings.get("18/1")[0] == 1);
        assertEquals(View.VISIBLE, dual.findViewById(R.id.ll_bottom).getVisibility());
        // A new More settings screen has to read the on state back from the earbud.
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        waitFor(() -> more.getString(R.string.dual_device_open).equals(((TextView) more.findViewById(R.id.tv_dual_device_status)).getText().toString()));
    }

    @Test
    public void aRememberedPhoneConnectsAndDisconnects() throws Exception {
        // Row 1 is Tablet; connecting it moves it from the pairing list to the connected list.
        row(R.id.recycler_pairing_list, 1).findViewById(R.id.sb_other_device).performClick();
        waitFor(() -> names(R.id.recycler_connected_list).equals("Tablet "));
        assertTrue(Earbud.connectedPhones.contains(TABLET));
        assertEquals("Pixel Laptop ", names(R.id.recycler_pairing_list));
        row(R.id.recycler_connected_list, 0).findViewById(R.id.sb_other_device).performClick();
        waitFor(() -> names(R.id.recycler_connected_list).isEmpty());
        assertTrue(Earbud.connectedPhones.isEmpty());
    }

    @Test
    public void aLongPressDeletesOnePhone() throws Exception {
        // Row 0 is Pixel; its long press asks for confirmation before deleting.
        row(R.id.recycler_pairing_list, 0).performLongClick();
        tapInDialog(R.id.tv_ui_confirm);
        waitFor(() -> !Earbud.phones.containsKey(PIXEL));
        assertEquals("Tablet Laptop ", names(R.id.recycler_pairing_list));
    }

    @Test
    public void severalPhonesAreDeletedTogether() throws Exception {
        dual.findViewById(R.id.iv_delete_pairing).performClick();
        idle(10);
        // In delete mode a tap selects a row: rows 0 and 2 are Pixel and Laptop, so only Tablet
        // should remain.
        row(R.id.recycler_pairing_list, 0).performClick();
        row(R.id.recycler_pairing_list, 2).performClick();
        dual.findViewById(R.id.tv_delete_pairing).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        idle(500);
        // The key set's string form checks that exactly one address, TABLET, is left.
        waitFor(() -> Earbud.phones.keySet().toString().equals("[" + TABLET + "]"));
        waitFor(() -> names(R.id.recycler_pairing_list).equals("Tablet "));
    }

    @Test
    public void deletingEveryPhoneEmptiesTheList() throws Exception {
        dual.findViewById(R.id.iv_delete_pairing).performClick();
        idle(10);
        for (int i = 0; i < 3; i++) {
            row(R.id.recycler_pairing_list, i).performClick();
        }
        dual.findViewById(R.id.tv_delete_pairing).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        waitFor(() -> Earbud.phones.isEmpty());
        assertEquals("", names(R.id.recycler_pairing_list));
    }

    @Test
    public void theSelectionOutlivesScrollingALongList() throws Exception {
        // Adds 12 more phones, 15 in all; %02X writes the number in hex, so 10 becomes "0A" and no
        // key clashes with the first three.
        for (int i = 4; i <= 15; i++) {
            Earbud.phones.put(String.format("AA:BB:CC:00:00:%02X", i), "Phone " + i);
        }
        relist();
        RecyclerView list = dual.findViewById(R.id.recycler_pairing_list);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        dual.findViewById(R.id.iv_delete_pairing).performClick();
        idle(10);
        row(R.id.recycler_pairing_list, 0).performClick();
        // Scrolls far enough for rows to be recycled and back; the selection of Pixel must
        // survive, so the delete button stays shown and only Pixel goes, leaving 14.
        list.scrollBy(0, 5000);
        idle(10);
        list.scrollBy(0, -5000);
        idle(10);
        assertEquals(View.VISIBLE, dual.findViewById(R.id.tv_delete_pairing).getVisibility());
        dual.findViewById(R.id.tv_delete_pairing).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        waitFor(() -> Earbud.phones.size() == 14 && !Earbud.phones.containsKey(PIXEL));
    }

    @Test
    public void aReconnectingPhoneShowsTheSpinnerInPlaceOfItsSwitch() throws Exception {
        // Marked before relisting, so the reloaded row for Tablet shows the spinner and hides its
        // switch.
        Earbud.reconnectingPhones.add(TABLET);
        relist();
        waitFor(() -> row(R.id.recycler_pairing_list, 1).findViewById(R.id.iv_loading).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(R.id.recycler_pairing_list, 1).findViewById(R.id.sb_other_device).getVisibility());
    }

    @Test
    public void withoutDeviceInfoTurningTheSwitchOnListsThePhones() throws Exception {
        // Clears the device info and the stored current device, then replaces dual with a fresh
        // screen that opens with neither.
        SDKUtils.getInstance().clearDeviceInfo();
        SPUtils.getInstance().remove("CurrentDevice");
        dual = Robolectric.buildActivity(DualDeviceActivity.class).setup().get();
        dual.findViewById(R.id.sb_dual_device).performClick();
        waitFor(() -> names(R.id.recycler_pairing_list).equals("Pixel Tablet Laptop "));
    }

    @Test
    public void introAndTutorialLeadBackToTheSettings() throws Exception {
        dual.findViewById(R.id.tv_dual_device_introduce).performClick();
        DualDeviceIntroActivity intro = start(DualDeviceIntroActivity.class, waitForStart(dual, DualDeviceIntroActivity.class));
        intro.findViewById(R.id.tv_got_it).performClick();
        waitForStart(intro, DualDeviceActivity.class);
        dual.findViewById(R.id.tv_dual_device_connect).performClick();
        DualDeviceTutorialActivity tutorial = start(DualDeviceTutorialActivity.class, waitForStart(dual, DualDeviceTutorialActivity.class));
        tutorial.findViewById(R.id.tv_to_connect).performClick();
        waitForStart(tutorial, DualDeviceActivity.class);
    }
}
