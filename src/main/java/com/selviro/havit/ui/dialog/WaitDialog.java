package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

/**
 * The loading dialog (wait_dialog): a spinner and a message, closed by the screen that showed it.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setCancelable(false);
            mMessageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(@StringRes int id) {
            mMessageView.setText(id);
            return this;
        }
    }
}
