package com.selviro.havit.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Copies the content behind the URI into the app cache directory and returns the copy's
     * absolute path, or null for a null URI, a failed query, no file name or any copy failure.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (null == uri) return null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // An empty cursor or one without a display name gives no file name: null.
            if (nameColumnIndex < 0 || !cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            String fileName = cursor.getString(nameColumnIndex);
            // Keep only the last path segment so the copy stays inside the cache directory
            File file = new File(context.getCacheDir(), new File(fileName).getName());

            // Copy the content into a file in the cache directory
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(file)) {
                // Only bytesRead bytes are written, since the last read usually fills the buffer
                // only partly.
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                // Get the path of the new file
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes the cursor whether the copy succeeds or fails.
                cursor.close();
            }
        }
        return null;
    }
}
