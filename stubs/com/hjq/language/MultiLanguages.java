package com.hjq.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Stand-in for MultiLanguages (com.hjq MultiLanguages, not served): keeps the language the user
 * chose and applies it to the application and to every activity as it is created.
 */
public final class MultiLanguages {

    private static final String PREFERENCES = "multi_languages";
    private static final String KEY_LOCALE = "locale";

    private static Application sApplication;

    private MultiLanguages() {
    }

    public static void init(Application application) {
        sApplication = application;
        apply(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Stores the locale and applies it to the context and the application; screens made later follow it. */
    public static void setAppLanguage(Context context, Locale locale) {
        // Unlike MultiLanguages, whose setAppLanguage returns whether the locale actually changed
        // so the caller can restart its screens, this stub returns nothing. It stores and applies
        // the locale even when it matches the current one.
        preferences().edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        apply(context);
        apply(sApplication);
    }

    private static SharedPreferences preferences() {
        return sApplication.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context) {
        String tag = preferences().getString(KEY_LOCALE, null);
        if (tag == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.forLanguageTag(tag));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
