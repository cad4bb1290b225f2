/*
 * Helpers for music items: one turns a millisecond duration into minutes-and-seconds text, and the
 * other reads a file's embedded cover art as a 120 by 120 bitmap.
 */
package com.selviro.havit.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

public class MusicUtil {

    private static final String TAG = "MusicUtil";

    /**
     * Time is in milliseconds. Minutes are not wrapped into hours, and seconds are zero-padded.
     * Example: 125000 gives "2:05", and 3725000 gives "62:05".
     */
    public static String formatTime(long time) {
        long minute = time / 1000 / 60;
        long second = time / 1000 % 60;
        String string = minute + ":";
        if (second < 10) {
            string += "0";
        }
        string += second;
        return string;
    }

    public static Bitmap getAlbumPicture(Context context, String path) {
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retr;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
        } catch (IllegalArgumentException ex) {
            LogUtils.d(TAG ,ex.toString());
            return null;
        }
        // The retriever is released right after reading, because only the raw bytes are needed; a
        // failing release is only logged.
        byte[] art = retr.getEmbeddedPicture();
        try {
            retr.release();
        } catch (IOException ex) {
            LogUtils.d(TAG ,ex.toString());
        }
        if (art != null) {
            bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
            if (bitmap == null) {
                return null;
            }
            int bwidth = bitmap.getWidth();
            int bheight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Width and height are scaled separately to exactly 120 pixels, so the aspect ratio is
            // not kept: a 600x300 picture scales by 0.2 and 0.4. A file with no embedded picture
            // leaves bitmap null.
            float scaleWidth = 120f / bwidth;
            float scaleHeight = 120f / bheight;
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bwidth, bheight, matrix, false);
        }
        return bitmap;
    }
}
