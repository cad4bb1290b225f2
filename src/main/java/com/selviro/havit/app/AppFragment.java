package com.selviro.havit.app;

import com.hjq.base.BaseFragment;

/**
 * Base of the app's pages, hosted by an AppActivity A.
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> {

    /** Hides the host's loading dialog. */
    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.hideDialog();
        }
    }
}
