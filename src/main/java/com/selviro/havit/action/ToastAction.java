/*
 * Lets a screen show a toast from text or from a string resource, both through ToastUtils.
 */
package com.selviro.havit.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/**
 * Shows short toasts through ToastUtils.
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }
}
