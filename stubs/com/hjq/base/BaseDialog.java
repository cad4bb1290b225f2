package com.hjq.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.hjq.base.action.AnimAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AndroidProject base library's BaseDialog (com.hjq.base, not served): a dialog
 * window that its Builder fills with a layout and places with a gravity and an animation.
 */
public class BaseDialog extends AppCompatDialog implements AnimAction, DialogInterface.OnDismissListener {

    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
        super.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismiss(this);
        }
    }

    /** Told when the dialog has closed. */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /**
     * Builds a BaseDialog. B is the concrete builder, so chained setters return it.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ResourcesAction, ClickAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle = ANIM_IOS;
        private int mGravity = Gravity.CENTER;
        private boolean mCancelable = true;
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        public B setContentView(@LayoutRes int id) {
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        /** Whether back and a touch outside close the dialog. */
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return (B) this;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            return mContentView.findViewById(id);
        }

        /** Makes the dialog on the first call; later calls hand back the same one. */
        public BaseDialog create() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                // If setContentView was never called, this line throws a NullPointerException on
                // the null content view. AndroidProject's Builder checks for a missing layout
                // first and throws an IllegalArgumentException.
                mDialog.setContentView(mContentView, mContentView.getLayoutParams());
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mCancelable);
                mDialog.mDismissListeners.addAll(mDismissListeners);
                Window window = mDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(mGravity);
                window.setWindowAnimations(mAnimStyle);
            }
            return mDialog;
        }

        public void show() {
            create().show();
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }
    }
}
