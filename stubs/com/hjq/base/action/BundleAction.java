package com.hjq.base.action;

import android.os.Bundle;

/**
 * Stand-in for the AndroidProject base library's BundleAction (com.hjq.base, not served): reads the
 * values a screen was started with.
 */
public interface BundleAction {

    Bundle getBundle();

    /** The string stored under key, or null when there is none. */
    default String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }
}
