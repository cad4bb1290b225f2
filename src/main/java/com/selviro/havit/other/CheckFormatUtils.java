/*
 * Validates user-entered email, phone, verification code and password strings before they are
 * used. Each check shows an error tip for the first rule that fails and returns true, so a caller
 * should continue only when the result is false. Every tip goes through showErrorTip with a string
 * resource naming the problem.
 */
package com.selviro.havit.other;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.RegexUtils;
import com.selviro.havit.R;

public class CheckFormatUtils {



    /**
     * 检查邮箱格式
     */
    public static boolean checkEmail(Context context, String email) {
        // An empty or null email shows the account-empty message, not the format message, and
        // skips the regex.
        if (TextUtils.isEmpty(email)) {
            showErrorTip(context, R.string.account_null);
            return true;
        }
        if (!RegexUtils.isEmail(email)) {
            showErrorTip(context, R.string.email_error);
            return true;
        }
        return false;
    }

    /**
     * 检查手机号格式
     */
    public static boolean checkPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            showErrorTip(context, R.string.account_null);
            return true;
        }
        // Only length and first character are checked: any 11-character string beginning with '1'
        // passes, while a 10-digit number fails.
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            showErrorTip(context, R.string.phone_error);
            return true;
        }
        return false;
    }

    /**
     * 检查邮箱或手机号格式
     */
    public static boolean checkEmailOrPhone(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            showErrorTip(context, R.string.account_null);
            return true;
        }
        // Fails only when the account is neither an email nor a simple mobile number by
        // RegexUtils, so either form is accepted.
        if (!RegexUtils.isEmail(account) && !RegexUtils.isMobileSimple(account)) {
            showErrorTip(context, R.string.email_phone_error);
            return true;
        }
        return false;
    }

    /**
     * 检查验证码格式
     */
    public static boolean checkCode(Context context, String code) {
        // Expects a non-null code; only the length matters, so "123" fails and "12ab" passes.
        if (code.length() < 4) {
            showErrorTip(context, R.string.code_error);
            return true;
        }
        return false;
    }

    /**
     * 检查密码格式
     */
    public static boolean checkPassword(Context context, String passwd) {
        if (TextUtils.isEmpty(passwd)) {
            showErrorTip(context, R.string.password_null);
            return true;
        }
        // Length must be 6 to 16 and the first character an ASCII letter: "abc123" passes, while
        // "1abcdef" and "abc12" fail.
        if (passwd.length() < 6 || passwd.length() > 16 || !passwd.substring(0, 1).matches("[A-Za-z].*")) {
            showErrorTip(context, R.string.password_error);
            return true;
        }
        return false;
    }

    /**
     * 检查密码和确认密码是否一致
     */
    public static boolean checkAccordance(Context context, String passwd, String confirmPasswd) {
        // Expects a non-null passwd; the comparison is exact and case-sensitive.
        if (!passwd.equals(confirmPasswd)) {
            showErrorTip(context, R.string.password_inconformity);
            return true;
        }
        return false;
    }

    /**
     * Passes the error text and the status_layout_retry string to the ui.dialog showLoginTip, with
     * a listener that does nothing.
     */
    private static void showErrorTip(Context context, @StringRes int error) {
        com.selviro.havit.ui.dialog.DialogUtils.showLoginTip(context, false,
                error, R.string.status_layout_retry, dialog -> {

                });
    }

}
