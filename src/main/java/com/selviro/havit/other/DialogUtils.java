/*
 * Wraps the app's message and tips dialog builders so callers can show a common dialog in one
 * call. The confirm, map and OTA variants build non-cancelable dialogs and hand the caller's
 * listener to the builder. The tips variants pick a finish, warning or error icon. The error
 * overloads chain: a resource id is resolved to a String, and the String overload builds the
 * dialog.
 */
package com.selviro.havit.other;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.selviro.havit.ui.dialog.MessageDialog;
import com.selviro.havit.ui.dialog.MessageDialog2;
import com.selviro.havit.ui.dialog.TipsDialog;

/**
 * 弹窗工具类
 */
public class DialogUtils {

    /**
     * 普通的确认弹窗（无标题）
     */
    public static void showConfirm(Context context, int strId, MessageDialog.OnListener listener) {
        // Same as the titled overload below, but no title is set.
        new MessageDialog.Builder(context)
                .setMessage(strId)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * 普通的系统弹窗（有标题）
     */
    public static void showConfirm(Context context, int titleId, int strId, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(strId)
                .setCancelable(false)
                .setListener(listener)
                .show();
    }
    /**
     * 普通的系统弹窗（有标题，无取消按钮）
     */
    public static void showConfirmWithoutCancel(Context context, int titleId, int strId, MessageDialog.OnListener listener) {
        // Differs from the titled showConfirm only by passing null to setCancel.
        new MessageDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(strId)
                .setCancel(null)
                .setCancelable(false)
                .setListener(listener)
                .show();
    }

    /**
     * 查看地图
     */
    public static void showMap(Context context, int titleId, int strId, MessageDialog2.OnListener listener) {
        // Uses MessageDialog2, so the listener must be that class's OnListener rather than
        // MessageDialog's.
        new MessageDialog2.Builder(context)
                .setTitle(titleId)
                .setMessage(strId)
                .setCancelable(false)
                .setListener(listener)
                .show();
    }

    /**
     * OTA 更新系统弹窗
     */
    public static void showConfirmOta(Context context,String message,MessageDialog.OnListener listener) {
        // Takes the message as a String instead of a resource id, and sets a title icon and
        // centered gravity instead of a title.
        new MessageDialog.Builder(context)
                .setTitleIcon()
                .setMessage(message)
                .setListener(listener)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .show();
    }

    /**
     * 显示成功提示
     */
    public static void showSucceed(Context context, @StringRes int id) {
        // Delegates with an empty dismiss listener, so callers need not supply one.
        showSucceed(context, id, dialog -> {
        });
    }


    /**
     * 显示成功提示
     */
    public static void showSucceed(Context context, @StringRes int id, BaseDialog.OnDismissListener listener) {
        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_FINISH)
                .setMessage(id)
                .addOnDismissListener(listener)
                .show();
    }

    /**
     * 显示警告提示
     */
    public static void showWarning(Context context, @StringRes int id) {
        // Unlike showSucceed and showError, this has no overload that accepts a dismiss listener.
        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_WARNING)
                .setMessage(id)
                .show();
    }

    /**
     * 显示失败提示
     */
    public static void showError(Context context, @StringRes int id) {
        // Delegates with an empty listener; the chain ends in the String overload.
        showError(context, id, dialog -> {
        });
    }

    /**
     * 显示失败对话框
     */
    public static void showError(Context context, @StringRes int id, BaseDialog.OnDismissListener listener) {
        // Resolves the resource id to text with StringUtils.getString before delegating.
        showError(context, StringUtils.getString(id), listener);
    }

    /**
     * 显示失败对话框
     */
    public static void showError(Context context, String message, BaseDialog.OnDismissListener listener) {
        TipsDialog.Builder builder = new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_ERROR)
                .setMessage(message);
        // A null listener is allowed here and is simply not registered.
        if (listener != null) {
            builder.addOnDismissListener(listener);
        }
        builder.show();
    }

}
