package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for PictureSelector's camera request: a headless fragment asks the system camera for a
 * photo into the app's cache (shared through the app's FileProvider), compresses it with the
 * engine, and reports it, or a cancel when no photo was taken.
 */
public final class PictureSelectionCameraModel {
    private final Fragment fragment;
    private CompressFileEngine compressEngine;

    PictureSelectionCameraModel(Fragment fragment) {
        this.fragment = fragment;
    }

    public PictureSelectionCameraModel setCompressEngine(CompressFileEngine engine) {
        this.compressEngine = engine;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        fragment.getChildFragmentManager().beginTransaction()
                .add(new CameraFragment(compressEngine, listener), CameraFragment.class.getName())
                .commitAllowingStateLoss();
    }

    public static final class CameraFragment extends Fragment {
        private static final int REQUEST_CAMERA = 1;
        private final CompressFileEngine compressEngine;
        private final OnResultCallbackListener<LocalMedia> listener;
        private File photo;

        public CameraFragment() {
            this(null, null);
        }

        CameraFragment(CompressFileEngine compressEngine, OnResultCallbackListener<LocalMedia> listener) {
            this.compressEngine = compressEngine;
            this.listener = listener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                finish();
                return;
            }
            File folder = new File(requireContext().getCacheDir(), "camera");
            folder.mkdirs();
            photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The system camera opens at once here, without asking for the camera permission,
            // unlike PictureSelector, which requests that permission before it opens its camera.
            startActivityForResult(intent, REQUEST_CAMERA);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode != Activity.RESULT_OK || !photo.isFile() || photo.length() == 0) {
                listener.onCancel();
                finish();
                return;
            }
            LocalMedia media = new LocalMedia(photo.getAbsolutePath());
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(media);
            if (compressEngine == null) {
                listener.onResult(result);
                finish();
                return;
            }
            ArrayList<Uri> source = new ArrayList<>();
            source.add(Uri.fromFile(photo));
            compressEngine.onStartCompress(requireContext(), source, (srcPath, resultPath) -> {
                media.setCompressPath(resultPath);
                listener.onResult(result);
                finish();
            });
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
