/*
 * Checks the key screens opened from the device tab. Each test sets Earbud.pid, or relies on its
 * current value. It connects through connectFromHome and opens the key screen. It then drives the
 * function dialogs and reads back what the earbud stored in its keys map or settings. The function
 * labels are checked on screen. The expected key indices and functions differ with the pid, so the
 * helpers keep the order: choose the earbud side, then the gesture, then the dialog row, then
 * confirm.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.connectFromHome;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.page;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.havit.R;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.ui.fragment.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sim.Earbud;

/** The key screens opened from the device tab: a function per earbud and gesture, and the swipe plan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class KeySettingTest {

    /** Connects the earbud from the home tab and opens its key screen. */
    private static <A extends Activity> View openKeys(Class<A> type) throws InterruptedException {
        HomeActivity home = connectFromHome();
        tap(page(home, DeviceFragment.class), R.id.layout_key_setting);
        // waitForStart returns the intent the device tab fired, and start builds the key screen
        // from it; idle(500) lets the screen read the current keys from the earbud before the test
        // taps.
        View keys = start(type, waitForStart(home, type)).getWindow().getDecorView();
        idle(500);
        return keys;
    }

    /** On the right earbud, picks the function in the row of the key's dialog and confirms. */
    private static void assignRight(View keys, int gesture, int row) {
        // Picks the right earbud first, so the gesture tapped next refers to that side.
        tap(keys, R.id.layout_right);
        tap(keys, gesture);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_key_function)).scrollToPosition(row);
        idle(100);
        tapInDialog(R.id.tv_ui_confirm);
        idle(500);
    }

    /** Confirms the left triple tap's dialog as it opens, without scrolling. */
    private static void confirmLeftTripleTap(View keys) {
        // The left side is the one selected when the screen opens, so no side is tapped here.
        tap(keys, R.id.layout_click_3);
        tapInDialog(R.id.tv_ui_confirm);
        idle(500);
    }

    private static String text(View keys, int id) {
        return ((TextView) keys.findViewById(id)).getText().toString();
    }

    @Test
    public void jieliEarbudsTakeAFunctionForTheRightDoubleTap() throws Exception {
        Earbud.pid = 12;
        // Presetting the left triple tap shows, in the check below, that confirming without
        // scrolling keeps the function it held.
        Earbud.keys.put(5, 3); // the left triple tap holds function 3
        View keys = openKeys(KeySettingActivity.class);
        confirmLeftTripleTap(keys);
        assertEquals(3, (int) Earbud.keys.get(5));
        // Row 3 on the right double tap is expected to store function 9 under index 4, with its
        // label from getJieLiKeyFunctionStr.
        assignRight(keys, R.id.layout_click_2, 3);

        assertEquals(9, (int) Earbud.keys.get(4));
        assertEquals(keys.getContext().getString(MyUtils.getJieLiKeyFunctionStr(9)), text(keys, R.id.tv_click_2));
    }

    @Test
    public void lanXunEarbudsTakeAFunctionForTheRightSingleTap() throws Exception {
        Earbud.pid = 25;
        View keys = openKeys(KeySettingActivity.class);
        confirmLeftTripleTap(keys);
        // For pid 25 the same unscrolled confirm is expected to store function 5 under index 5.
        assertEquals(5, (int) Earbud.keys.get(5));
        assignRight(keys, R.id.layout_click_1, 3);

        assertEquals(5, (int) Earbud.keys.get(2));
        String shown = keys.getContext().getString(MyUtils.getKeyFunctionStr(5));
        // The label is waited for rather than asserted at once, since it is expected to change
        // only after the earbud takes the value.
        waitFor(() -> shown.equals(text(keys, R.id.tv_click_1)));
    }

    @Test
    public void theScreenRestoredBeforeAnyDeviceIsKnownCloses() {
        // as Android restores the screen in a new process, where no device is connected yet
        assertTrue(Robolectric.buildActivity(KeySettingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void headphonesTakeTheSecondSwipePlan() throws Exception {
        // Uses the other key screen class, whose right tab writes a swipe plan value rather than a
        // per-gesture function.
        View keys = openKeys(KeySetting670Activity.class);
        tap(keys, R.id.layout_right);

        // Selecting the right side stores 1 under setting "6", and the first gesture's label then
        // reads volume up.
        assertArrayEquals(new byte[]{1}, Earbud.settings.get("6"));
        assertTrue(keys.findViewById(R.id.tv_right).isSelected());
        assertEquals(keys.getContext().getString(R.string.function_volume_up), text(keys, R.id.tv_click_1));
    }
}
