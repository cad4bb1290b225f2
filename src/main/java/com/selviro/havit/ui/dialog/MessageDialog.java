/*
 * Puts message_dialog under the common title, with a message and an optional icon above it.
 * setTitleIcon and setStatus both go through showIcon, so the last call decides which image shows.
 * Each button tap runs autoDismiss first and only then reports to the listener. Without a
 * listener, a tap just closes the dialog.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

/**
 * A message with confirm and cancel (message_dialog on ui_dialog).
 */
public final class MessageDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private final TextView mMessageView;
        private final ImageView mIconView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
            mIconView = findViewById(R.id.iv_ui_icon);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageView.setGravity(gravity);
            return this;
        }

        /** Shows the update icon above the message. */
        public Builder setTitleIcon() {
            return showIcon(R.drawable.ic_checkupdate);
        }

        /** Shows above the message whether something succeeded or failed. */
        public Builder setStatus(boolean success) {
            // true picks succeed_ic and false picks tips_error_ic; the icon view is made visible
            // either way.
            return showIcon(success ? R.drawable.succeed_ic : R.drawable.tips_error_ic);
        }

        /**
         * Sets the image and makes the view visible. Nothing here hides it again, so a later call
         * only swaps the image.
         */
        private Builder showIcon(int id) {
            mIconView.setImageResource(id);
            mIconView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Runs before the null check, so even without a listener either button closes the
            // dialog when auto-dismiss is on.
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
         * Empty by default, so a listener lambda that only handles confirm is enough.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
