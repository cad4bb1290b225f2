/*
 * Robolectric tests show each dialog over a bare AppCompatActivity, work its views, and record
 * what its listener receives in mHeard. shown() idles the main looper so that any posted show or
 * click takes effect, then returns the latest dialog and fails if that dialog is not on screen.
 * The tests cover the message dialog's two buttons, the input dialog's length cap, the
 * single-choice list, the time picker's two wheels, and the tips dialog's icons and automatic
 * close.
 */
package com.selviro.havit.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialogs hand the user's answer to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * mHeard.
     */
    private final AppCompatActivity mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Listener calls are appended in order, and each test compares the whole list.
     */
    private final List<String> mHeard = new ArrayList<>();

    @Test
    public void messageDialogReportsConfirmAndCancel() {
        MessageDialog.OnListener listener = new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                mHeard.add("confirm");
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                mHeard.add("cancel");
            }
        };
        // The dialog is shown twice because confirm closes the first one; the calls must arrive as
        // confirm, then cancel.
        DialogUtils.showConfirm(mActivity, R.string.common_confirm, R.string.yes, listener);
        Dialog dialog = shown();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertFalse(dialog.isShowing());
        DialogUtils.showConfirm(mActivity, R.string.common_confirm, R.string.yes, listener);
        shown().findViewById(R.id.tv_ui_cancel).performClick();
        assertEquals(Arrays.asList("confirm", "cancel"), mHeard);
    }

    @Test
    public void inputDialogHandsBackTheText() {
        // With a maximum length of 5, the text handed back for "Living room" is its first five
        // characters, "Livin".
        new InputDialog.Builder(mActivity).setMaxLength(5)
                .setListener((dialog, content) -> mHeard.add(content)).show();
        Dialog dialog = shown();
        ((EditText) dialog.findViewById(R.id.tv_input_message)).setText("Living room");
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(Arrays.asList("Livin"), mHeard);
        // Unlike the message dialog, this one stays open after confirm.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void select1DialogHandsBackTheChosenRow() {
        // Row 0 is preselected. Tapping row 2 and confirming reports 2, the third language.
        new Select1Dialog.Builder(mActivity).setData(Arrays.asList("English", "Français", "Deutsch"), 0)
                .setListener((dialog, position) -> mHeard.add(String.valueOf(position))).show();
        Dialog dialog = shown();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        list.getChildAt(2).performClick();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(Arrays.asList("2"), mHeard);
    }

    @Test
    public void timeDialogHandsBackThePickedSpan() {
        new TimeDialog.Builder(mActivity).setListener(new TimeDialog.OnListener() {
            @Override
            public void onSelected(BaseDialog dialog, int hour, int minute) {
                mHeard.add(hour + ":" + minute);
            }

            @Override
            public void onCancel(BaseDialog dialog) {
            }
        }).show();
        // Taken without idling so the wheels can be scrolled first; minute position 30 and hour
        // position 1 come back as "1:30".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.rv_time_minute)).scrollToPosition(30);
        ((RecyclerView) dialog.findViewById(R.id.rv_time_hour)).scrollToPosition(1);
        shown().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(Arrays.asList("1:30"), mHeard);
    }

    @Test
    public void tipsDialogShowsItsIconAndClosesByItself() {
        // The listener is the dismiss callback and must fire exactly once, when the dialog closes.
        DialogUtils.showSucceed(mActivity, R.string.yes, dialog -> mHeard.add("closed"));
        Dialog dialog = shown();
        ImageView icon = dialog.findViewById(R.id.iv_tips_icon);
        assertEquals(TipsDialog.ICON_FINISH, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Three seconds of looper time are enough for the success tip to close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("closed"), mHeard);
        // The error tip uses the same view with ICON_ERROR in place of ICON_FINISH.
        DialogUtils.showError(mActivity, R.string.yes);
        assertEquals(TipsDialog.ICON_ERROR, shadowOf(((ImageView) shown().findViewById(R.id.iv_tips_icon)).getDrawable()).getCreatedFromResId());
    }

    private static Dialog shown() {
        // Dialogs can show through posted work, so the looper is drained before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
