package com.jieli.bluetooth.utils;

import android.util.Log;

/**
 * Stands in for the JieLi RCSP SDK's logger, over Android's Log.
 */
public class JL_Log {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
