package com.selviro.havit.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Settings of this build of the app.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether logs are written: in a debuggable build. */
    public static boolean isLogEnable() {
        Context context = ContextUtil.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The base URL of the app's server, from the system property havit.host; without it the server
     * on this machine, port 8080.
     */
    public static String getHostUrl() {
        return System.getProperty("havit.host", "http://localhost:8080/");
    }
}
