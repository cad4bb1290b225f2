package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

/**
 * The app's standard dialog (ui_dialog): a title, a custom view below it, and cancel and confirm
 * buttons whose taps go to onClick.
 */
public final class CommonDialog {

    /**
     * Base builder for dialogs on ui_dialog. B is the concrete builder, so chained setters return it.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        /** Puts the layout's view under the title. */
        public B setCustomView(@LayoutRes int id) {
            View view = LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false);
            mContainerLayout.addView(view, mContainerLayout.indexOfChild(mTitleView) + 1);
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(View.VISIBLE);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        /** Null or empty text hides the cancel button. */
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        /** Whether a tap on a button closes the dialog; it does unless set otherwise. */
        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /** Closes the dialog after a button tap, unless setAutoDismiss(false) was set. */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
