/*
 * Imitates the Luban builder: sources, a size threshold and a listener are gathered, then launch
 * compresses each source and reports the result through the listener.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Luban image compressor (not served), over Android's own BitmapFactory: a source
 * larger than ignoreBy kilobytes is scaled down to at most 1280 pixels a side and written as a JPEG
 * into the cache; a smaller one is handed back as it is.
 */
public final class Luban {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private final List<String> sources = new ArrayList<>();
    private int ignoreBy = 100;
    private OnNewCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<Uri> uris) {
        for (Uri uri : uris) {
            sources.add(uri.toString());
        }
        return this;
    }

    public Luban load(String path) {
        sources.add(path);
        return this;
    }

    public Luban ignoreBy(int kilobytes) {
        this.ignoreBy = kilobytes;
        return this;
    }

    public Luban setCompressListener(OnNewCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compresses each source in turn and reports it to the listener.
     */
    public void launch() {
        // Every source runs synchronously on the calling thread, callbacks included, unlike Luban,
        // which compresses in the background and posts its callbacks to the main thread.
        for (String source : sources) {
            listener.onStart();
            try {
                listener.onSuccess(source, compress(source));
            } catch (IOException | RuntimeException e) {
                listener.onError(source, e);
            }
        }
    }

    private File compress(String source) throws IOException {
        Uri uri = source.contains("://") ? Uri.parse(source) : Uri.fromFile(new File(source));
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        if (file != null && file.length() <= ignoreBy * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        File folder = new File(context.getCacheDir(), "luban");
        folder.mkdirs();
        File out = new File(folder, System.currentTimeMillis() + "_" + sources.indexOf(source) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }
        return out;
    }
}
