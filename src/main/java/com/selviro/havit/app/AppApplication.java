package com.selviro.havit.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.hjq.toast.ToastUtils;
import com.selviro.havit.manager.AccountManager;
import com.selviro.havit.manager.ActivityManager;
import com.selviro.havit.other.AppConfig;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.ToastLogInterceptor;
import com.selviro.havit.other.sdk.SDKUtils;

import okhttp3.OkHttpClient;

/**
 * The application: sets up what every screen relies on before the first one starts.
 */
public class AppApplication extends Application implements Configuration.Provider {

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
        ToastUtils.init(this);
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        MultiLanguages.init(this);
        ActivityManager.getInstance().init(this);
        // Every request goes to the configured host and carries the stored login token.
        EasyConfig.with(new OkHttpClient())
                .setServer(AppConfig.getHostUrl())
                .addHeader("token", AccountManager.getToken())
                .into();
        // Starts listening for the earbuds' bonding and headset connections.
        SDKUtils.getInstance();
    }

    /** WorkManager (the sleep timer) starts on its first use, with its default settings. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
