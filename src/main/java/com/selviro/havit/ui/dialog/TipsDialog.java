/*
 * Shows tips_dialog with an icon and a message, and closes it DURATION milliseconds after show
 * through a posted dismiss. The builder is its own HandlerAction: show posts the timer, and a
 * dismiss listener calls removeCallbacks.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.hjq.base.action.HandlerAction;
import com.selviro.havit.R;

/**
 * A short tip with an icon (tips_dialog) that closes by itself after two seconds.
 */
public final class TipsDialog {

    /**
     * Drawable ids meant for setIcon.
     */
    public static final int ICON_FINISH = R.drawable.tips_finish_ic;
    public static final int ICON_ERROR = R.drawable.tips_error_ic;
    public static final int ICON_WARNING = R.drawable.tips_warning_ic;

    /**
     * The delay, in milliseconds, from show to the automatic dismiss.
     */
    private static final int DURATION = 2000;

    public static final class Builder extends BaseDialog.Builder<Builder> implements HandlerAction {

        private final ImageView mIconView;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.tips_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            // Back and outside taps do not close the tip, so it goes away only on the timer or
            // through a direct dismiss.
            setCancelable(false);
            mIconView = findViewById(R.id.iv_tips_icon);
            mMessageView = findViewById(R.id.tv_tips_message);
            // Runs on every dismiss, whether timed or not, and pairs with the postDelayed in show.
            addOnDismissListener(dialog -> removeCallbacks());
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        @Override
        public void show() {
            super.show();
            // Posted after super.show, so the two seconds count from when the tip is on screen.
            // Each call to show posts its own timer.
            postDelayed(this::dismiss, DURATION);
        }
    }
}
