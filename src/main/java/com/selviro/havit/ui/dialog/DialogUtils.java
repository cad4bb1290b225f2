/*
 * Offers one-call static shortcuts that configure and immediately show the app's message and tip
 * dialogs. The confirmation and tip helpers build a MessageDialog or MessageDialog2 with
 * setCancelable(false). They differ in title, message source, button labels, gravity and whether a
 * cancel button is shown, and the OnListener passed in is handed to the dialog. showSucceed,
 * showWarning and showError build a TipsDialog with a fixed icon instead; showSucceed(int) and
 * showError(int) forward to their full overloads with a do-nothing dismiss listener.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

public class DialogUtils {

    /**
     * The String message variant anchors the dialog to the bottom, while the resource-id overload
     * below centres it.
     */
    public static void showConfirm(Context context, String msg, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                .setMessage(msg)
                .setListener(onListener)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .show();
    }

    public static void showConfirm(Context context, int str_id, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                .setMessage(str_id)
                .setListener(onListener)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .show();

    }

    /**
     * Same as the String showConfirm, but centred and with setTitleIcon applied before the
     * message.
     */
    public static void showConfirmOta(Context context, String msg, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                .setTitleIcon()
                .setMessage(msg)
                .setListener(onListener)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .show();
    }

    /**
     * Text-message variant with a title; the cancel button is hidden, so only the confirm button
     * is offered.
     */
    public static void showConfirm(Context context, int title, String msg, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setListener(onListener)
                .show();
    }

    /**
     * The resource-id variant keeps the dialog's default cancel button, unlike the String variant
     * above.
     */
    public static void showConfirm(Context context, int title, int msg, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                .setMessage(msg)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setCancelable(false)
                .setListener(onListener)
                .show();
    }

    public static void showConfirm2(Context context, int title, int msg, MessageDialog2.OnListener onListener) {
        new MessageDialog2.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                .setMessage(msg)
                .setListener(onListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Lets the caller choose both button labels; the dialog sits at the bottom of the screen.
     */
    public static void showConfirm(Context context, int title, int msg, int confirm, int cancel, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                .setMessage(msg)
                .setConfirm(confirm)
                .setCancel(cancel)
                .setListener(onListener)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .show();
    }

    /**
     * Uses fixed labels R.string.no and R.string.yes, with the message centred horizontally.
     */
    public static void showYes(Context context, int title, int msg, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                .setCancel(R.string.no)
                .setConfirm(R.string.yes)
                .setMessage(msg)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setCancelable(false)
                .setListener(onListener)
                .show();
    }

    /**
     * Information-only dialogs with no cancel button; this overload and the next one register no
     * listener.
     */
    public static void showTip(Context context, int title, String msg) {
        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                // 设置 null 表示不显示取消按钮
                .setCancelable(false)
                .setCancel(null)
                .show();
    }

    public static void showTip(Context context, int msg) {
        new MessageDialog.Builder(context)
                .setMessage(msg)
                // 设置 null 表示不显示取消按钮
                .setCancelable(false)
                .setCancel(null)
                .show();
    }

    public static void showTip(Context context, int title, int msg, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                // 设置 null 表示不显示取消按钮
                .setCancelable(false)
                .setCancel(null)
                .setListener(onListener)
                .show();
    }

    /**
     * The title argument is passed to setMessage, so it appears as the message text; status goes
     * to setStatus unchanged.
     */
    public static void showLoginTip(Context context, boolean status, int title, int confirm, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(context)
                .setMessage(title)
                // 自定义动画效果
                .setAnimStyle(BaseDialog.ANIM_IOS)
                .setStatus(status)
                .setConfirm(confirm)
                // 点击对话框以外的区域是否让对话框消失
                .setCancelable(false)
                .setCancel(null)
                .setListener(onListener)
                .show();
    }

    public static void showSucceed(Context context, int message) {
        // Forwards with an empty dismiss listener, so the full overload always has one to add.
        showSucceed(context, message, dialog -> {
        });
    }

    public static void showSucceed(Context context, int message, BaseDialog.OnDismissListener listener) {
        // 成功对话框
        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_FINISH)
                .setMessage(message)
                .addOnDismissListener(listener)
                .show();
    }

    public static void showWarning(Context context, int message) {
        // 警告对话框
        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_WARNING)
                .setMessage(message)
                .show();
    }


    public static void showError(Context context, int message) {
        showError(context, message, dialog -> {
        });
    }


    public static void showError(Context context, int message, BaseDialog.OnDismissListener listener) {
        // Resolves the resource id to text through StringUtils.getString before delegating to the
        // String overload.
        showError(context, StringUtils.getString(message), listener);
    }

    public static void showError(Context context, String message, BaseDialog.OnDismissListener listener) {
        // 错误对话框
        TipsDialog.Builder builder = new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_ERROR)
                .setMessage(message);
        // A null listener is skipped, so callers may pass null when they need no dismiss callback.
        if (listener != null) {
            builder.addOnDismissListener(listener);
        }
        builder.show();
    }
}
