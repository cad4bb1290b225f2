package com.selviro.havit.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hjq.language.MultiLanguages;
import com.hjq.toast.ToastUtils;
import com.selviro.havit.manager.ActivityManager;
import com.selviro.havit.other.AppConfig;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.ToastLogInterceptor;

import timber.log.Timber;

/**
 * The application: sets up what every screen relies on before the first one starts.
 */
public class AppApplication extends Application {

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ContextUtil.setAppContext(this);
        Utils.init(this);
        if (AppConfig.isLogEnable()) {
            Timber.plant(new Timber.DebugTree());
        }
        ToastUtils.init(this);
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        MultiLanguages.init(this);
        ActivityManager.getInstance().init(this);
    }
}
