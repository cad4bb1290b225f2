package com.selviro.havit.manager;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.havit.R;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.dialog.DialogUtils;
import com.selviro.havit.ui.dialog.MessageDialog;

/**
 * The logged-in account: what a login stores, kept until logout.
 */
public final class AccountManager {

    private static final String ACCOUNT = "Account";
    private static final String CODE = "Code";
    private static final String UUID = "Uuid";
    private static final String TOKEN = "Token";
    private static final String ICON_URL = "IconUrl";

    /**
     * Stores an e-mail login (address, code, uid and token) and shows the success tip; the
     * listener runs when the user confirms it.
     */
    public static void loginSucceed(Context context, boolean status, String account, String code, String uid, String token, MessageDialog.OnListener listener) {
        SPUtils.getInstance().put(ACCOUNT, account);
        SPUtils.getInstance().put(CODE, code);
        loginSucceed(context, status, uid, token, listener);
    }

    /**
     * Stores a login's uid and token and shows the success tip; the listener runs when the user
     * confirms it.
     */
    public static void loginSucceed(Context context, boolean status, String uid, String token, MessageDialog.OnListener listener) {
        SPUtils.getInstance().put(UUID, uid);
        SPUtils.getInstance().put(TOKEN, token);
        DialogUtils.showLoginTip(context, status, R.string.login_success, R.string.common_confirm, listener);
    }

    /** Clears what login stored, and the login flags that MyUtils reads. */
    public static void logout() {
        for (String key : new String[]{ACCOUNT, CODE, UUID, TOKEN, ICON_URL}) {
            SPUtils.getInstance().remove(key);
        }
        MyUtils.saveIsLogin(false);
        MyUtils.saveIsOneLogin(false);
    }

    /** Whether a login's token is stored. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The e-mail address of the last e-mail login. */
    public static String getAccount() {
        return SPUtils.getInstance().getString(ACCOUNT);
    }

    /** The code of the last e-mail login. */
    public static String getCode() {
        return SPUtils.getInstance().getString(CODE);
    }

    /** The uid the server gave at login. */
    public static String getUuid() {
        return SPUtils.getInstance().getString(UUID);
    }

    public static String getToken() {
        return SPUtils.getInstance().getString(TOKEN);
    }

    /** The URL of the account's avatar. */
    public static String getIconUrl() {
        return SPUtils.getInstance().getString(ICON_URL);
    }

    public static void saveIconUrl(String url) {
        SPUtils.getInstance().put(ICON_URL, url);
    }
}
