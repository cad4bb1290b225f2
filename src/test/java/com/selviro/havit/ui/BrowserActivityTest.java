/*
 * Drives the in-app browser through one page's life against an HTTP server on the loopback
 * address, bound afresh before each test and stopped after it. Robolectric's web view loads
 * nothing, so the helpers call the page callbacks by hand: finishLoading really fetches the last
 * loaded URL and reports either progress 100 or a connection error, depending on how the server
 * answered. The mServerDown flag is shared between the test thread and the server's handler
 * thread, and it switches the handler between serving the page and closing with no reply.
 * showsText then checks the view tree for the title and the error text.
 */
package com.selviro.havit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selviro.havit.R;
import com.selviro.havit.ui.activity.BrowserActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The in-app browser on a page that a server on this machine serves. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Bound to port 0, so the real port has to be read back from getAddress when the URL is built.
     */
    private HttpServer mServer;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it on each
     * request.
     */
    private volatile boolean mServerDown;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick any free port, and backlog 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/help", exchange -> {
            // When down, no headers are sent before the close, so the fetch in finishLoading is
            // expected to fail and be reported as an error.
            if (!mServerDown) {
                byte[] page = "<html><body>Help</body></html>".getBytes(StandardCharsets.UTF_8);
                // The declared length equals the byte count, so the client reads the page to its
                // end.
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            }
            // Closed in both branches, so each exchange is released whether or not a page was
            // sent.
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void opensThePageReloadsRecoversAndStepsBack() {
        // Built from the bound port, so it matches the address the server actually listens on.
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/help";
        Application application = RuntimeEnvironment.getApplication();
        BrowserActivity.start(application, url, "Help");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(application).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.wv_browser_view);
        ProgressBar progress = activity.findViewById(R.id.pb_browser_progress);
        assertTrue(showsText(activity.findViewById(R.id.title_bar), "Help"));
        // The activity is expected to load the given URL during setup.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        startLoading(webView);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Matches the 30 that startLoading reports.
        assertEquals(30, progress.getProgress());
        finishLoading(webView);
        assertEquals(View.GONE, progress.getVisibility());
        // A successful fetch must leave no visible error status text.
        assertFalse(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.status_layout_error_request)));

        // pull to refresh reloads; the server is down, so the error shows with a retry
        mServerDown = true;
        ((SmartRefreshLayout) activity.findViewById(R.id.sl_browser_refresh)).autoRefresh();
        // Advances the main looper three seconds so the refresh layout's delayed work, including
        // the reload, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reload counts add up over the test, so the retry below expects 2.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        startLoading(webView);
        finishLoading(webView);
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.status_layout_error_request)));

        // retry reloads, and the page shows again
        mServerDown = false;
        // The retry view only exists once the error status shows, so it is tapped after the failed
        // load.
        activity.findViewById(R.id.iv_status_retry).performClick();
        assertEquals(2, shadowOf(webView).getReloadInvocations());
        startLoading(webView);
        finishLoading(webView);
        assertFalse(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.status_layout_error_request)));

        // back steps through the history first, then closes the browser
        shadowOf(webView).pushEntryToHistory(url);
        // Two history entries make the first back press go back in the web view; with one entry
        // left, the second press closes the activity.
        shadowOf(webView).pushEntryToHistory(url + "#answer");
        pressBack(activity);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /** What the web view reports as a page starts loading. */
    private static void startLoading(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        // No favicon is passed, as on a plain page start.
        shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        shadow.getWebChromeClient().onProgressChanged(webView, 30);
    }

    /** Fetches the page from the server as the web view would, and reports how that went. */
    private static void finishLoading(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        // A real fetch over loopback: success reports progress 100, and an IOException becomes an
        // ERROR_CONNECT report carrying its message.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
            shadow.getWebChromeClient().onProgressChanged(webView, 100);
        } catch (IOException e) {
            shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, e.getMessage(), url);
        }
        // Called after success and after failure alike, since a web view also finishes a page that
        // failed.
        shadow.getWebViewClient().onPageFinished(webView, url);
        // Runs whatever the callbacks posted before the caller asserts on the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(BrowserActivity activity) {
        // A full press, down then up, since back handling may act on either event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Whether a shown text view below view reads text. */
    static boolean showsText(View view, String text) {
        // isShown also requires every ancestor to be visible, so hidden error text does not count;
        // the search is depth-first and stops at the first match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
