package com.selviro.havit.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for replies, and reading what the screens started and showed. */
public final class AppTests {

    private AppTests() {}

    /** Makes a content provider of the authority that answers every query with the cursor. */
    public static void provide(String authority, Cursor cursor) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return cursor; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /** Lets the main thread run, and the server answer, until the condition holds (or fails after 5 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main thread's timers for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The class name of the next activity the app started, or null. */
    public static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits for the screen to start an activity of the given class, and returns its intent. */
    public static Intent waitForStart(Activity activity, Class<? extends Activity> type) throws InterruptedException {
        waitFor(() -> type.getName().equals(nextStarted(activity)));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity of the intent, as Android would. */
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the view with the id in the latest dialog, or null when it has none. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Logs in on the login screen with the e-mail code the server issues, as a user does. */
    public static void logIn(String email) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        login.findViewById(R.id.cv_code_countdown).performClick();
        waitFor(() -> TestAppApplication.server.getCode(email) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(TestAppApplication.server.getCode(email));
        login.findViewById(R.id.layout_login).performClick();
        waitFor(() -> login.getString(R.string.login_success).equals(dialogText(R.id.tv_message_message)));
        tapInDialog(R.id.tv_ui_confirm);
    }

    /** Taps the view with the id in the latest dialog. */
    public static void tapInDialog(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        view.performClick();
        idle(10);
    }
}
