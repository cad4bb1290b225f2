/*
 * Puts message_dialog into CommonDialog2's builder and routes the two button taps to the listener
 * after autoDismiss. The message can be set only from a string resource, and no icon is offered.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

/**
 * A message with confirm and cancel in the second dialog look (message_dialog on ui_dialog2).
 */
public final class MessageDialog2 {

    public static final class Builder extends CommonDialog2.Builder<Builder> {

        private final TextView mMessageView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(@StringRes int id) {
            // Passes the resource id straight to the TextView, so it has no CharSequence variant.
            mMessageView.setText(id);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Closes before reporting, and also when no listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * Has no default body, so a listener must implement both methods and cannot be a lambda.
         */
        void onCancel(BaseDialog dialog);
    }
}
