/*
 * Tests the splash and login screens with Robolectric, using the AppTests helpers and a test
 * server held by TestAppApplication. Each test builds activities directly, then checks which
 * activity the app asked to start next, by class name, and the login state that MyUtils and the
 * app's AccountManager report. Replies come back off the main thread, so the tests either wait on
 * a condition or sleep and then idle the looper before asserting that nothing started. The Google
 * path seeds the Robolectric account manager with a com.google account and answers the account
 * chooser's result by hand.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.dialogText;
import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.logIn;
import static com.selviro.havit.ui.AppTests.nextStarted;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.selviro.havit.R;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.other.MyUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The splash screen and the ways in: guest, e-mail code, Google, and the policy links. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Used both to log in and to check the account that gets stored afterwards.
     */
    private static final String EMAIL = "ann@example.com";

    @Test
    public void splashGoesToLoginWithoutAccountAndHomeWithAValidToken() throws Exception {
        ADActivity splash = Robolectric.buildActivity(ADActivity.class).setup().get();
        // With no login stored, the splash's own timer is expected to go to the login screen and
        // finish the splash.
        idle(4000);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // Stores a login, so the second splash is expected to head to home.
        logIn(EMAIL);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // forgets the login screen's own start of home
        splash = Robolectric.buildActivity(ADActivity.class).setup().get();
        // The skip button moves on at once rather than waiting for the timer.
        splash.findViewById(R.id.tv_jump).performClick();
        waitForStart(splash, HomeActivity.class);
    }

    @Test
    public void aSuccessReplyWithoutPayloadSendsTheSplashToLoginAndKeepsGoogleLogInOnItsScreen() throws Exception {
        logIn(EMAIL);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Loopback and port 0, so the server takes any free local port.
        HttpServer blank = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        blank.createContext("/", exchange -> {
            byte[] reply = "{\"message\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        blank.start();
        // Points the HTTP library at this server, so the app's requests from here on get the reply
        // with no payload.
        EasyConfig.getInstance().setServer("http://localhost:" + blank.getAddress().getPort() + "/");
        ADActivity splash = Robolectric.buildActivity(ADActivity.class).setup().get();
        splash.findViewById(R.id.tv_jump).performClick();
        waitForStart(splash, LoginActivity.class);

        LoginActivity login = googleLogIn("bob@gmail.com");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the account chooser
        // The sleep gives the off-thread reply time to arrive, and the idle delivers its
        // callbacks; after that, no screen may have been started.
        Thread.sleep(300);
        idle(100);
        assertNull(nextStarted(login));
        blank.stop(0);
    }

    @Test
    public void guestEntersOnlyAfterAgreeingToThePolicies() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_guest).performClick();
        // Without the policy box ticked, the guest button only shows the hint dialog.
        assertEquals(login.getString(R.string.agree_privacy_check_hint), dialogText(R.id.tv_tips_message));
        assertNull(nextStarted(login));

        ((CheckBox) login.findViewById(R.id.cb_checkbox)).setChecked(true);
        login.findViewById(R.id.tv_guest).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(login));
        // A guest reaches home without being marked as logged in.
        assertFalse(MyUtils.readIsLogin());
    }

    @Test
    public void emailCodeLogInStoresTheAccountAndAWrongCodeFails() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_login_email)).setText("13812345678");
        login.findViewById(R.id.layout_login).performClick(); // a phone number passes: the empty code is what is asked for
        // The code-error message shows, so the field check did not stop at the number.
        assertEquals(login.getString(R.string.code_error), dialogText(R.id.tv_message_message));
        ((EditText) login.findViewById(R.id.et_login_email)).setText(EMAIL);
        // Asks for a code; the next two waits require the server to have issued one for EMAIL and
        // the countdown to be running.
        login.findViewById(R.id.cv_code_countdown).performClick();
        waitFor(() -> TestAppApplication.server.getCode(EMAIL) != null);
        waitFor(() -> !login.findViewById(R.id.cv_code_countdown).isEnabled());

        ((EditText) login.findViewById(R.id.et_code)).setText("0000");
        login.findViewById(R.id.layout_login).performClick();
        Thread.sleep(300);
        idle(100);
        assertNull(nextStarted(login));
        assertFalse(MyUtils.readIsLogin());

        ((EditText) login.findViewById(R.id.et_code)).setText(TestAppApplication.server.getCode(EMAIL));
        login.findViewById(R.id.layout_login).performClick();
        waitFor(() -> login.getString(R.string.login_success).equals(dialogText(R.id.tv_message_message)));
        // Home only starts once the success dialog is confirmed.
        tapInDialog(R.id.tv_ui_confirm);
        assertEquals(HomeActivity.class.getName(), nextStarted(login));
        assertTrue(MyUtils.readIsLogin());
        assertEquals(EMAIL, com.selviro.havit.manager.AccountManager.getAccount());
    }

    @Test
    public void googleLogInWithTheDevicesGoogleAccount() throws Exception {
        LoginActivity login = googleLogIn("bob@gmail.com");
        waitFor(() -> login.getString(R.string.login_success).equals(dialogText(R.id.tv_message_message)));
        tapInDialog(R.id.tv_ui_confirm);
        assertEquals(HomeActivity.class.getName(), nextStarted(login));
        // The Google path sets the flag that MyUtils.readIsOneLogin reads.
        assertTrue(MyUtils.readIsOneLogin());
    }

    /** Picks the device's Google account in the account chooser of a new login screen. */
    private static LoginActivity googleLogIn(String account) {
        // Gives the account chooser a Google account to offer.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(account, "com.google"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_checkbox)).setChecked(true);
        login.findViewById(R.id.iv_login_google).performClick();
        // Lets the click's work run until the chooser has been started for a result.
        idle(10);
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        // Answers as the chooser would, with the picked account's name under KEY_ACCOUNT_NAME.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        return login;
    }

    @Test
    public void policyLinksOpenTheirPagesInTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView text = login.findViewById(R.id.tv_user_or_privacy);
        // The clickable spans in text order: the first opens the privacy page and the second the
        // service agreement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        // Each link starts an activity that carries the page's address in the "url" extra.
        assertEquals("http://docs.example/index.php/home/web/privacy?lang=en",
                shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(text);
        assertEquals("http://docs.example/index.php/home/web/serviceAgree?lang=en",
                shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}
