/*
 * In-app web page screen: start puts a URL and an optional title in an intent, and the activity
 * loads that URL into a BrowserView. Page callbacks drive the rest of the UI. Page start shows the
 * progress bar and progress updates fill it. A finished load hides the bar, ends any
 * pull-to-refresh and calls showComplete. A load error shows an error view whose retry reloads the
 * page. The back key steps back through web history before it leaves the screen.
 */
package com.selviro.havit.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selviro.havit.R;
import com.selviro.havit.action.StatusAction;
import com.selviro.havit.aop.CheckNet;
import com.selviro.havit.aop.Log;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.widget.BrowserView;
import com.selviro.havit.widget.StatusLayout;

public final class BrowserActivity extends AppActivity implements StatusAction, OnRefreshListener {

    private static final String INTENT_KEY_IN_URL = "url";
    private static final String INTENT_KEY_IN_TITLE = "title";

    /**
     * Passes an empty title, which initData treats as no title, so setTitle is skipped.
     */
    @CheckNet
    public static void start(Context context, String url) {
        start(context, url, "");
    }

    @CheckNet
    @Log
    public static void start(Context context, String url, String title) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        intent.putExtra(INTENT_KEY_IN_TITLE, title);
        // A context that is not an activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
        // needed for startActivity to work from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    String mTitle;

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);
        titleBar = findViewById(R.id.title_bar);



        mBrowserView.setLifecycleOwner(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // An empty or missing title skips setTitle, and titles reported by the page are ignored as
        // well (see onReceivedTitle), so only the intent can set the title text.
        mTitle = getString(INTENT_KEY_IN_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        // 设置WebView客户端
        titleBar.setTitleColor(Color.parseColor("#000000"));

        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        // 加载网页
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBack()表示返回WebView的上一页面
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both pull-to-refresh and the error view's retry reload through here.
     */
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // post queues showError instead of calling it inside the WebView callback; the retry
            // listener reloads the same page.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // Ending the refresh here stops the pull-to-refresh started in onRefresh. showComplete
            // runs after every finished load, including one that follows an error.
            mRefreshLayout.finishRefresh();
            showComplete();
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100, and the value goes straight to the bar.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 不使用网页标题
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {

        }
    }
}
