/*
 * Holds one shared Context in a static field; getAppContext returns null until setAppContext runs.
 */
package com.selviro.havit.other;

import android.content.Context;

public class ContextUtil {


private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

}
