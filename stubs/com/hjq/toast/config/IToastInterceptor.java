package com.hjq.toast.config;

/**
 * Stand-in for Toaster's IToastInterceptor (com.hjq Toaster, not served): sees every toast first.
 */
public interface IToastInterceptor {

    /** Returns true to keep the toast from showing. */
    boolean intercept(CharSequence text);
}
