package com.hjq.base.action;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the AndroidProject base library's ResourcesAction (com.hjq.base, not served): reads
 * resources through getContext().
 */
public interface ResourcesAction {

    Context getContext();

    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }
}
