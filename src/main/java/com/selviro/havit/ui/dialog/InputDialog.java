/*
 * Adds an EditText under the common dialog's title; setHint and setMaxLength shape it, and onClick
 * routes the two buttons. Only cancel goes through autoDismiss.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

/**
 * Asks for a line of text (input_dialog on ui_dialog). Confirm hands the text to the listener and
 * leaves closing to it, so that it can keep the dialog open for a better answer; cancel closes.
 */
public final class InputDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private final EditText mInputView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);
            mInputView = findViewById(R.id.tv_input_message);
        }

        public Builder setHint(@StringRes int id) {
            return setHint(getString(id));
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setMaxLength(int length) {
            // setFilters replaces the field's whole filter array, so a second call keeps only the
            // last length, for example 10 then 20 leaves a limit of 20.
            mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Confirm never calls autoDismiss, so the dialog stays open until the listener
            // dismisses it.
            if (view.getId() == R.id.tv_ui_confirm) {
                if (mListener != null) {
                    // The field's current text as a String; an untouched field gives an empty
                    // string.
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            } else if (view.getId() == R.id.tv_ui_cancel) {
                // Cancel closes first, unless setAutoDismiss(false) was set, and then reports.
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        /**
         * A no-op by default, so a lambda that implements only onConfirm is enough.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
