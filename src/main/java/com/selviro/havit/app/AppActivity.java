package com.selviro.havit.app;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.havit.R;
import com.selviro.havit.action.TitleBarAction;
import com.selviro.havit.action.ToastAction;
import com.selviro.havit.ui.dialog.WaitDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: the title bar's taps, the immersive status bar, EventBus registration
 * on request, a loading dialog and the default answer to a failed request (a toast of its message).
 */
public abstract class AppActivity extends BaseActivity
        implements ToastAction, TitleBarAction, OnHttpListener<Object> {

    private TitleBar mTitleBar;
    private WaitDialog.Builder mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            createStatusBarConfig().init();
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /** Whether the screen draws under a transparent status bar. */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /** The status bar settings: transparent, with dark icons over the light screens. */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    /** Whether the screen receives EventBus events through its @Subscribe methods. */
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(findViewById(Window.ID_ANDROID_CONTENT));
        }
        return mTitleBar;
    }

    /** Shows the title in the title bar too. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /** Shows the loading dialog. */
    public void showDialog() {
        showDialogMsg(R.string.common_loading);
    }

    /** Shows the loading dialog with the given message. */
    public void showDialogMsg(@StringRes int id) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this);
        }
        BaseDialog dialog = mDialog.setMessage(id).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
