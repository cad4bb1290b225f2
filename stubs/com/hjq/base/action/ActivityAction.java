package com.hjq.base.action;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * Stand-in for the AndroidProject base library's ActivityAction (com.hjq.base, not served): the
 * activity behind getContext(), and starting a screen by its class.
 */
public interface ActivityAction {

    Context getContext();

    void startActivity(Intent intent);

    default Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    default void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }
}
