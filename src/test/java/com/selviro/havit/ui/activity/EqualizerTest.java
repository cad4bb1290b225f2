/*
 * Tests the EQ screens against the simulated earbud, whose Earbud fields the tests seed before
 * connecting and then read back: eqMode and eqGains hold what the app last wrote. Setting
 * Earbud.pid changes which list the screen shows, with 7 rows by default and 9 with pid 10. openEq
 * goes through home and the device tab to the custom EQ screen, while the older EQ screen is built
 * directly. The custom rows are stored through DBUtils under the earbud's classic address, and the
 * last test checks that store along with the rows.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.connectFromHome;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.drag;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.page;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.selviro.havit.R;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.ui.fragment.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sim.Earbud;

/** The EQ screen opened from the device tab: presets on each path, and the custom EQs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class EqualizerTest {

    /** Connects the earbud from the home tab and opens its EQ screen; returns the EQ list. */
    private static RecyclerView openEq() throws InterruptedException {
        // Comes from DeviceFragmentTest, which connects the earbud with the home screen showing.
        HomeActivity home = connectFromHome();
        tap(page(home, DeviceFragment.class), R.id.layout_eq);
        EqualizerCustomActivity eq = start(EqualizerCustomActivity.class, waitForStart(home, EqualizerCustomActivity.class));
        // Gives the screen time to read the earbud's current preset before rows are checked.
        idle(500);
        return eq.findViewById(R.id.recycler_view_preset);
    }

    private static void tapRow(RecyclerView list, int row) {
        // A holder exists only for a laid-out row, so the list is scrolled to it first; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(row);
        idle(100);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Lets the write reach the simulated earbud before the caller checks eqMode.
        idle(500);
    }

    private static boolean rowSelected(RecyclerView list, int row) {
        // Shows the selected row through its name view's selected state.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_name).isSelected();
    }

    @Test
    public void jieliTakesAPreset() throws Exception {
        RecyclerView list = openEq();
        assertEquals(7, list.getAdapter().getItemCount()); // six presets and "+"
        tapRow(list, 3);

        // With the default pid, the row index is the mode that gets written: row 3 gives mode 3.
        assertEquals(3, Earbud.eqMode);
        assertTrue(rowSelected(list, 3));
    }

    @Test
    public void lanXunTakesAPreset() throws Exception {
        Earbud.pid = 25;
        // Seeded before connecting, so the screen must read preset 3 back from the earbud.
        Earbud.eqMode = 3;
        RecyclerView list = openEq();
        assertTrue(rowSelected(list, 3)); // the preset the earbud holds: Rock
        tapRow(list, 1);

        assertEquals(1, Earbud.eqMode);
        // With pid 25 the preset's gains are also written, in the byte form that float2ByteArray
        // gives.
        assertArrayEquals(MyUtils.float2ByteArray(AppConstant.EQ.EQ_DANCE), Earbud.eqGains);
    }

    @Test
    public void bleSpeakerTakesAPresetAndNoCustom() throws Exception {
        Earbud.pid = 10;
        RecyclerView list = openEq();
        // Nine rows with pid 10, so row 8 is the last one.
        assertEquals(9, list.getAdapter().getItemCount());
        tapRow(list, 8);

        assertEquals(8, Earbud.eqMode);
        assertTrue(rowSelected(list, 8));
    }

    @Test
    public void theOlderEqScreenTakesTheVocalCutPresetInItsLastRow() throws Exception {
        Earbud.pid = 10;
        connectFromHome();
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class).setup().get(); // nothing in the app opens it
        RecyclerView list = eq.findViewById(R.id.recycler_view_preset);
        list.scrollToPosition(8);
        idle(100);
        // This screen reacts to a tap on the name view, not on the whole row.
        list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.tv_name).performClick();
        idle(500);

        assertEquals(8, Earbud.eqMode);
        assertTrue(rowSelected(list, 8));
    }

    @Test
    public void theOlderEqScreenShowsThePresetTheLanXunEarbudsHold() throws Exception {
        Earbud.pid = 25;
        Earbud.eqMode = 3;
        connectFromHome();
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        idle(500);
        assertTrue(rowSelected(eq.findViewById(R.id.recycler_view_preset), 3));
    }

    @Test
    public void customEqIsAddedEditedResetAndDeleted() throws Exception {
        RecyclerView list = openEq();
        // Custom EQs are stored under this address, so DBUtils is queried with it.
        String address = Earbud.classicAddress;
        // Row 6 is "+" while no custom EQ exists, and tapping it opens the naming dialog.
        tapRow(list, 6);
        Dialog naming = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.tv_ui_confirm); // no name: nothing is added, the dialog stays
        assertTrue(naming.isShowing());
        ((EditText) naming.findViewById(R.id.tv_input_message)).setText("Mine");
        tapInDialog(R.id.tv_ui_confirm);
        assertFalse(naming.isShowing());
        // The new custom EQ takes row 6, and exactly one entry is stored for the address.
        assertEquals("Mine", ((TextView) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, DBUtils.getCustomEqList(address).size());

        tapRow(list, 6);
        assertEquals(6, Earbud.eqMode);
        // Dragging the first bar to 90% must raise the first gain above zero and store about the
        // same value, within 0.5.
        drag(list.getRootView().findViewById(R.id.seekbar_1), 0.9f);
        assertTrue(Earbud.eqGains[0] > 0);
        assertEquals(Earbud.eqGains[0], DBUtils.getCustomEqList(address).get(0).getValues().get(0), 0.5f);
        // The title bar is the first child of the list's parent.
        TitleBar bar = (TitleBar) ((ViewGroup) list.getParent()).getChildAt(0);
        bar.getChildAt(2).performClick(); // reset
        idle(500);
        assertArrayEquals(AppConstant.EQ.EQ_GAINS_DEFAULT, Earbud.eqGains);

        list.findViewHolderForAdapterPosition(6).itemView.performLongClick();
        tapInDialog(R.id.tv_ui_confirm);
        idle(500);
        assertTrue(DBUtils.getCustomEqList(address).isEmpty());
        // Deleting the selected custom EQ sets the mode back to 0 and puts "+" in row 6 again.
        assertEquals(0, Earbud.eqMode);
        assertEquals("+", ((TextView) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
