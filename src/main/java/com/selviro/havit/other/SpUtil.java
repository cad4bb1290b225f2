/*
 * Lazy singleton over the app's one SharedPreferences file. Every put and remove goes through a
 * single shared editor and is applied right away, so the value can be read at once while the disk
 * write happens in the background.
 */
package com.selviro.havit.other;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SpUtil instance;
    private final SharedPreferences preferences;

    private final SharedPreferences.Editor editor;

    private SpUtil() {
        // ContextUtil's application context must be available by the first getInstance() call.
        preferences = ContextUtil.getAppContext().getSharedPreferences(SpConstant.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public static SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Each getter returns def when the key is absent.
     */
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

}
