package com.selviro.havit.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selviro.havit.R;
import com.selviro.havit.widget.StatusLayout;

/**
 * A screen with a StatusLayout that covers its content with an error state and takes it away again.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /** Takes the status away, so the content shows. */
    default void showComplete() {
        getStatusLayout().hide();
    }

    /**
     * Shows that the content could not load: for want of a network when the phone has none, else
     * because the request failed. A tap on retry goes to the listener.
     */
    @SuppressWarnings("deprecation")
    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        ConnectivityManager manager = (ConnectivityManager) layout.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            layout.show(R.drawable.status_error_ic, R.string.status_layout_error_request, listener);
        } else {
            layout.show(R.drawable.status_network_ic, R.string.status_layout_error_network, listener);
        }
    }
}
