/*
 * Provides a reusable dialog builder frame: it inflates ui_dialog2, centres it with the iOS-style
 * animation and keeps references to the container, title, icon, cancel and confirm views. The
 * self-typed parameter B lets subclass builders chain these setters and still get their own
 * builder type back. Cancel and confirm clicks are routed to the builder's click handling through
 * setOnClickListener, and autoDismiss closes the dialog only while mAutoDismiss is true.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;

public final class CommonDialog2 {

    public static class Builder<B extends Builder<?>>
            extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final ImageView mIconView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        /**
         * Defaults to true; after setAutoDismiss(false), autoDismiss does nothing and the dialog
         * stays open.
         */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.ui_dialog2);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mIconView = findViewById(R.id.iv_ui_icon);
            mConfirmView = findViewById(R.id.tv_ui_confirm);

            setOnClickListener(mCancelView, mConfirmView);
        }

        public B setCustomView(int id) {
            // Inflates with the container as parent for layout params but without attaching, so
            // the view is added only once, by setCustomView(View).
            return setCustomView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
        }

        public B setCustomView(View view) {
            // Inserts the view as the container's third child, so the container must already hold
            // at least two children, otherwise ViewGroup throws IndexOutOfBoundsException.
            mContainerLayout.addView(view, 2);
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            // Title and icon share one slot: whichever of setTitle or setIcon is called last is
            // the one left visible.
            mTitleView.setText(text);
            mTitleView.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.GONE);
            return (B) this;
        }

        public B setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            mIconView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        public B setCancel(CharSequence text) {
            // Non-empty text replaces the label; null or empty text keeps the old label and hides
            // the button instead.
            if (!TextUtils.isEmpty(text)) {
                mCancelView.setText(text);
            }
            mCancelView.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
