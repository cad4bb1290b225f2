/*
 * Offers two photo sources in a title-less dialog built from dialog_choose_photo and pinned full
 * width to the bottom of the screen. Tapping either source closes the dialog and then calls the
 * matching method of the callback given to setCallBack, while cancel only closes it. Set the
 * callback before the dialog can be tapped.
 */
package com.selviro.havit.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selviro.havit.R;

/**
 * Bottom sheet that asks where a new profile photo comes from: the camera or the album.
 */
public final class ChoosePhotoDialogFragment extends DialogFragment {

    /**
     * When null, the two source taps only close the dialog.
     */
    private IPhotoCallBack callBack;

    public void setCallBack(IPhotoCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Set before setContentView, because a window feature can no longer be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(requireContext(), R.layout.dialog_choose_photo, null);
        view.findViewById(R.id.tv_photo).setOnClickListener(v -> {
            // Closes before calling back, so the camera or album opened by the callback starts
            // with the sheet already gone.
            dismiss();
            if (callBack != null) {
                callBack.onClickCamera();
            }
        });
        view.findViewById(R.id.tv_choose_photo).setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onClickPhotos();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        dialog.setContentView(view);
        // Placement is set on the window after the content: MATCH_PARENT width and WRAP_CONTENT
        // height give a full-width strip as tall as the layout, held at the bottom.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public interface IPhotoCallBack {
        void onClickCamera();

        void onClickPhotos();
    }
}
