/*
 * Robolectric UI tests for the Me tab of the home screen and the screens it opens, using the
 * shared AppTests helpers to log in, run queued work and wait for conditions. Most tests go
 * through openMeTab, which logs in, builds HomeActivity and switches to the Me tab, then follow
 * taps into child activities through waitForStart and start. Results are checked through the
 * stored login and account state in AccountManager and MyUtils, the latest toast, and intents the
 * activity starts. Logged-in state carries across calls within a test, so a test that logs out
 * must log in again before reusing the tab.
 */
package com.selviro.havit.ui.fragment;

import static com.selviro.havit.ui.AppTests.dialogText;
import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.provide;
import static com.selviro.havit.ui.AppTests.logIn;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.havit.R;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.manager.AccountManager;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.activity.AboutOurActivity;
import com.selviro.havit.ui.activity.BrowserActivity;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.LoginActivity;
import com.selviro.havit.ui.activity.OrderBindActivity;
import com.selviro.havit.ui.activity.PersonalDataActivity;
import com.selviro.havit.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The Me tab: header, avatar, personal data, orders, about, language, privacy and updates. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Used both to log in and as the text the header is expected to show, so the header must
     * display the account email unchanged.
     */
    private static final String EMAIL = "meg@example.com";

    /** Logs in as a user does, then opens the Me tab of the home screen. */
    private static HomeActivity openMeTab() throws Exception {
        // Logging in before the activity is built means the Me tab is first laid out for a
        // signed-in user, which the header assertion depends on.
        logIn(EMAIL);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        showMeTab(home);
        return home;
    }

    /** Taps the Me tab of the home screen (which ignores page changes less than 600 ms apart). */
    private static void showMeTab(HomeActivity home) throws InterruptedException {
        // 650 ms is 50 ms past the 600 ms window, so a tab tap that follows an earlier page
        // change, as in repeated pickLanguage calls, is still acted on.
        Thread.sleep(650);
        ((View) home.findViewById(R.id.tv_me_title).getParent()).performClick();
        idle(3000);
    }

    /**
     * Uploads an avatar twice, first from the album and then from the camera, and requires a new
     * icon URL each time.
     */
    @Test
    public void headerShowsTheAccountAndNewAvatarsFromAlbumAndCameraAreUploaded() throws Exception {
        HomeActivity home = openMeTab();
        assertEquals(EMAIL, ((TextView) home.findViewById(R.id.tv_me_name)).getText().toString());

        home.findViewById(R.id.iv_head_icon).performClick();
        idle(10);
        // The avatar tap shows a chooser dialog fragment, found by its tag in chooser(); its
        // photo-library row starts the picker for a result.
        chooser(home).getDialog().findViewById(R.id.tv_choose_photo).performClick();
        idle(10);
        // The picker is captured rather than run; receiveResult then returns the file Uri as if a
        // photo had been chosen.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(home, "album.png")));
        // The upload runs asynchronously, so the test waits until an icon URL appears; this relies
        // on a freshly logged-in account having an empty URL.
        waitFor(() -> !AccountManager.getIconUrl().isEmpty());
        String album = AccountManager.getIconUrl();
        // The stored URL must point at the test server, which shows the upload went there.
        assertTrue(album.startsWith(TestAppApplication.server.getUrl()));

        // The permission is granted first so that the camera row goes on to start the capture
        // intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.iv_head_icon).performClick();
        idle(10);
        chooser(home).getDialog().findViewById(R.id.tv_photo).performClick();
        idle(10);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file in EXTRA_OUTPUT; the test writes the picture there itself
        // and then returns RESULT_OK with no data, because a capture result arrives through that
        // file.
        try (OutputStream out = home.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // Waiting for a URL different from the album one shows that the second upload replaced the
        // first.
        waitFor(() -> !album.equals(AccountManager.getIconUrl()));
    }

    /**
     * The chooser is registered under the tag "MeFragment"; the cast fails if another kind of
     * fragment holds that tag.
     */
    private static DialogFragment chooser(HomeActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("MeFragment");
    }

    /** A small picture in the app's cache, shared through its FileProvider as the photo picker does. */
    private static Uri photo(Activity activity, String name) throws Exception {
        // The file must lie under a path the FileProvider declares, or getUriForFile throws
        // IllegalArgumentException.
        File file = new File(activity.getCacheDir(), "camera/" + name);
        // A new cache directory may lack the camera folder; an existing one is left as it is.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        }
        // The authority must match the provider the app declares in its manifest.
        return FileProvider.getUriForFile(activity, "com.selviro.havit.provider", file);
    }

    /**
     * The cursor has a size column but no OpenableColumns.DISPLAY_NAME, so the name lookup finds
     * nothing; no path comes back, and the cursor must still be closed.
     */
    @Test
    public void aPickedPhotoWhoseProviderGivesNoNameIsSkipped() {
        MatrixCursor noName = new MatrixCursor(new String[]{OpenableColumns.SIZE});
        provide("photos.example", noName);
        assertNull(FileUtil.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://photos.example/1")));
        assertTrue(noName.isClosed());
    }

    /**
     * Logs out, logs back in, then deletes the account, each time starting from the personal data
     * screen.
     */
    @Test
    public void logOutAndDeleteTheAccountInPersonalData() throws Exception {
        HomeActivity home = openMeTab();
        home.findViewById(R.id.layout_personal_detail).performClick();
        PersonalDataActivity personal = start(PersonalDataActivity.class, waitForStart(home, PersonalDataActivity.class));
        personal.findViewById(R.id.layout_personal_logout).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        // Logout takes effect within the confirm tap, so these are checked at once rather than
        // waited for.
        assertFalse(MyUtils.readIsLogin());
        assertTrue(AccountManager.getToken().isEmpty());
        assertTrue(personal.isFinishing());

        // The logout above cleared the login, so the tab is opened with a fresh login.
        home = openMeTab();
        home.findViewById(R.id.layout_personal_detail).performClick();
        personal = start(PersonalDataActivity.class, waitForStart(home, PersonalDataActivity.class));
        personal.findViewById(R.id.layout_personal_write_off).performClick();
        tapInDialog(R.id.tv_ui_confirm);
        // Unlike logout, deleting the account completes asynchronously, so the test waits for it
        // before checking the success toast.
        waitFor(() -> !MyUtils.readIsLogin());
        assertEquals(personal.getString(R.string.write_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderBindingNeedsBothFieldsAndALogin() throws Exception {
        // Built with no login and with empty fields, the submit row must start disabled.
        OrderBindActivity guest = Robolectric.buildActivity(OrderBindActivity.class).setup().get();
        assertFalse(guest.findViewById(R.id.layout_submit_order).isEnabled());

        HomeActivity home = openMeTab();
        home.findViewById(R.id.layout_order_binding).performClick();
        OrderBindActivity order = start(OrderBindActivity.class, waitForStart(home, OrderBindActivity.class));
        ((EditText) order.findViewById(R.id.et_order)).setText("HV1002");
        ((EditText) order.findViewById(R.id.et_contact_information)).setText("+1 555 0100");
        // With a login and text in both fields, submitting becomes possible.
        assertTrue(order.findViewById(R.id.layout_submit_order).isEnabled());
        order.findViewById(R.id.layout_submit_order).performClick();
        // A successful submit clears the order field, which is the sign the test waits for.
        waitFor(() -> ((EditText) order.findViewById(R.id.et_order)).getText().length() == 0);
    }

    @Test
    public void aboutPrivacyAndUpdateCheck() throws Exception {
        HomeActivity home = openMeTab();
        home.findViewById(R.id.layout_about_our).performClick();
        AboutOurActivity about = start(AboutOurActivity.class, waitForStart(home, AboutOurActivity.class));
        assertEquals("HAVIT 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        home.findViewById(R.id.layout_privacy).performClick();
        // The lang=en parameter follows the language in effect, which is English by default, the
        // row marked first in the language test.
        assertEquals("http://app-host.example/index.php/home/web/privacy?lang=en",
                waitForStart(home, BrowserActivity.class).getStringExtra("url"));

        home.findViewById(R.id.layout_checkupdate).performClick();
        // The update check answers asynchronously, so the test waits for the latest-version toast.
        waitFor(() -> home.getString(R.string.me_about_lastestversion).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void languagePicksShowTheScreensInThatLanguageAndTheListMarksTheStoredOne() throws Exception {
        logIn(EMAIL);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Each call passes the row picked before it as the one to be marked: 0 to 3, 3 to 7, 7 to
        // 0, then 0 to 11, so the chain also checks that every pick is stored.
        pickLanguage(home, 0, 3);
        assertTexts(home.get(), "Yo", "Idioma", "Iniciar sesión");
        pickLanguage(home, 3, 7);
        assertTexts(home.get(), "マイページ", "言語", "ログイン");
        pickLanguage(home, 7, 0);
        assertTexts(home.get(), "Me", "Language", "Log in");
        pickLanguage(home, 0, 11);
        // Row 11 is stored as that index, and the configuration locale becomes Italian.
        assertEquals(11, MyUtils.readCurrentLanguage());
        assertEquals("it", home.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Opens the language list from the Me tab, checks the marked row, picks a row and confirms. */
    private static void pickLanguage(ActivityController<HomeActivity> home, int marked, int row) throws Exception {
        showMeTab(home.get());
        home.get().findViewById(R.id.layout_language).performClick();
        idle(10);
        // The language list is the most recent dialog.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Only laid-out rows have a view holder; the marked rows 0, 3 and 7 are near enough to the
        // top for this test's list to have laid them out.
        TextView shown = rows.findViewHolderForAdapterPosition(marked).itemView.findViewById(R.id.tv_picker_name);
        assertEquals(home.get().getColor(R.color.common_text_color_select), shown.getCurrentTextColor());
        // Row 11 may be off screen, so the list is scrolled and idled until it is laid out before
        // its holder is looked up.
        rows.scrollToPosition(row);
        idle(10);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(10);
        // The pick applies only after the dialog's confirm button is tapped.
        tapInDialog(R.id.tv_ui_confirm);
        idle(10);
    }

    /** The bottom tab, the Me row and the login screen, in the language picked last. */
    private static void assertTexts(HomeActivity home, String meTab, String languageRow, String logIn) {
        assertEquals(meTab, ((TextView) home.findViewById(R.id.tv_me_title)).getText().toString());
        assertEquals(languageRow, ((TextView) home.findViewById(R.id.layout_language)).getText().toString());
        // A newly built login screen shows that the language also applies to screens created after
        // the pick, not only to the home screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(logIn, ((TextView) login.findViewById(R.id.layout_login)).getText().toString());
    }
}
