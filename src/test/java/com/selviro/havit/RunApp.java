package com.selviro.havit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the program as Android does: the launcher activity that the manifest names, under
 * Robolectric, with the replacement server running on this machine (TestAppApplication starts it). It lets the program run on
 * its own timers for a while, starts each activity the program starts, and saves a PNG of each
 * screen it shows under target/screens/. Not part of the test run; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class RunApp {

    private static final long RUN_MILLIS = Long.getLong("havit.run.millis", 20000);

    @Test
    public void run() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
        shown.push(start(launch));
        Activity pictured = null;
        int count = 0;
        for (long time = 0; time < RUN_MILLIS && !shown.isEmpty(); time += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                shown.push(start(next));
            }
            while (!shown.isEmpty() && shown.peek().get().isFinishing()) {
                shown.pop().pause().stop().destroy();
                if (!shown.isEmpty()) {
                    shown.peek().restart().resume();
                }
            }
            if (!shown.isEmpty() && shown.peek().get() != pictured) {
                pictured = shown.peek().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                for (int wait = 0; wait < 100 && loading(pictured.getWindow().getDecorView()); wait++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                save(pictured, new File(screens, String.format("%02d-%s.png", ++count, pictured.getClass().getSimpleName())));
            }
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether the view or one inside it still loads its image (Glide loads on threads of its own). */
    private static boolean loading(View view) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        boolean loading = request instanceof Request && ((Request) request).isRunning();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            loading |= loading(((ViewGroup) view).getChildAt(i));
        }
        return loading;
    }

    private static void save(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
