package com.selviro.havit.other;

import android.content.Context;

/**
 * Converts between the units of the screen.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** The pixels that dp density-independent pixels take on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
