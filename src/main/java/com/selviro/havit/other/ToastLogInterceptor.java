/*
 * When logging is enabled, logs where each toast was requested as "(File.java:line) text" under
 * the tag ToastUtils. It returns false on every path, so the toast is never blocked.
 */
package com.selviro.havit.other;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.config.IToastInterceptor;
import com.selviro.havit.action.ToastAction;

import timber.log.Timber;

/**
 *    desc   : 吐司显示时的日志拦截器
 *
 *             打印时最好能快速定位到 Toast 显示的代码逻辑，格式如下所示
 *             (BrowserActivity.java:95) you toast text
 */
public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        if (!AppConfig.isLogEnable()) {
            return false;
        }
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // The search starts past frame 0 (this method) and frame 1 (its direct caller). It then
        // skips frames with no line number and frames in ToastUtils or ToastAction, including
        // their nested classes, so the first frame outside them is logged.
        int index = 2;
        int size = elements.length;
        if (size > index) {
            while (index < size) {
                StackTraceElement element = elements[index];
                int lineNumber = element.getLineNumber();
                String className = element.getClassName();
                if (lineNumber > 0 && (!className.startsWith(ToastUtils.class.getName()) &&
                        !className.startsWith(ToastAction.class.getName()))) {


                    Timber.tag("ToastUtils");
                    Timber.i("(" + element.getFileName() + ":" + lineNumber + ") " + text.toString());
                    return false;
                }
                index++;
            }
        }
        return false;
    }
}
