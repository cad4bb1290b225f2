/*
 * Drives the home screen under Robolectric through its bottom tabs, the content feed and the video
 * list. Each test builds the activity and taps views as a user would. It then lets queued work run
 * through the idle and waitFor helpers. Finally it checks the pager's page, the selected tab icon
 * or the intent of the next started activity. The feed test waits until every banner and the
 * question list are filled from the test server before tapping anything, so each link it checks
 * comes from that server's lists.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selviro.havit.R;
import com.selviro.havit.app.TestAppApplication;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's tabs and the content feed with its sections. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Taps the tab that holds the title; the screen ignores taps less than 600 ms (of the real
     * clock) apart. (The pages hold views with the tabs' ids too, so the tab is found by its title.)
     */
    private static void tap(HomeActivity home, int titleId) throws InterruptedException {
        // Sleeps on the real clock because the screen's 600 ms guard is measured in real time, not
        // on Robolectric's clock; 650 leaves a margin so that two taps in a row both count.
        Thread.sleep(650);
        ((View) home.findViewById(titleId).getParent()).performClick();
        // Lets the click's posted work run so the caller's assertions see the new page or the
        // started activity.
        idle(10);
    }

    @Test
    public void bottomTabsSwitchThePages() throws Exception {
        // setup() runs create, start and resume, so the pager and the tab icons exist before the
        // first assertion.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager2 pager = home.findViewById(R.id.viewpage);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.iv_home_icon).isSelected());

        tap(home, R.id.tv_content_title);
        // The content tab maps to page 3 and the me tab to page 4, so the pager holds at least
        // five pages.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.iv_content_icon).isSelected());
        tap(home, R.id.tv_me_title);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.iv_me_icon).isSelected());
        tap(home, R.id.tv_home_title);
        assertEquals(0, pager.getCurrentItem());
        // The product tab switches no page; it starts another activity with the address in its
        // "url" extra, which is read from the next started intent.
        tap(home, R.id.tv_product_title);
        assertEquals("https://www.shop.example/zh-hans-sg", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contentFeedShowsTheServersListsAndOpensEachItem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The feed lives on the content page, so the test switches there before looking up its
        // views.
        tap(home, R.id.tv_content_title);
        Banner<?, ?> ads = home.findViewById(R.id.vp_banner_image);
        Banner<?, ?> videos = home.findViewById(R.id.vp_banner_video);
        Banner<?, ?> sounds = home.findViewById(R.id.vp_banner_voice);
        RecyclerView questions = home.findViewById(R.id.recycler_request_view);
        // The banners get adapters and the question list fills only after the server's lists
        // arrive; the feed shows exactly three questions.
        waitFor(() -> ads.getAdapter() != null && videos.getAdapter() != null && sounds.getAdapter() != null
                && questions.getAdapter().getItemCount() == 3);
        // Every link checked below must start with this base address, which shows that it came
        // from the test server's answers.
        String server = TestAppApplication.server.getUrl();

        tapBanner(ads);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(server + "page/"));
        tapBanner(videos);
        // The video banner passes its file address in the "type" extra, while the sound banner
        // below passes it in "V_URL".
        assertTrue(waitForStart(home, VoicePlayActivity.class).getStringExtra("type").startsWith(server + "files/"));
        tapBanner(sounds);
        assertTrue(waitForStart(home, VoiceActivity.class).getStringExtra("V_URL").startsWith(server + "files/"));
        // Clicks layout_item inside the first question's row, which opens the question's page in
        // the browser screen.
        questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        assertTrue(waitForStart(home, BrowserActivity.class).getStringExtra("url").startsWith(server + "page/"));

        home.findViewById(R.id.layout_video).performClick();
        waitForStart(home, VideoActivity.class);
        home.findViewById(R.id.layout_voice).performClick();
        waitForStart(home, VoiceActivity.class);
        home.findViewById(R.id.layout_question).performClick();
        // The full question list is started from the intent so that its own request runs; it must
        // show more than the feed's three items.
        QuestionActivity all = start(QuestionActivity.class, waitForStart(home, QuestionActivity.class));
        RecyclerView list = all.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 3);
    }

    /** Taps the image of the banner's page on show, as a user would. */
    private static void tapBanner(Banner<?, ?> banner) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the holder at
        // the current item is the page on show.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem());
        shown.itemView.findViewById(R.id.iv_image).performClick();
        idle(10);
    }

    @Test
    public void videoListPlaysTheTappedVideo() throws Exception {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = waitForStart(videos, VoicePlayActivity.class);
        VoicePlayActivity player = start(VoicePlayActivity.class, intent);
        VideoView view = player.findViewById(R.id.viewView);
        // The player loads the address from the "type" extra into its VideoView.
        assertEquals(intent.getStringExtra("type"), shadowOf(view).getVideoURIString());
        // Robolectric prepares no media, so the test calls the prepared listener itself; the
        // player starts playback from it, which isPlaying shows.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
    }
}
