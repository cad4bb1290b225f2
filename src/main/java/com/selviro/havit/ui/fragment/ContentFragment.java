/*
 * Home content page that shows three auto-looping banners (adverts, videos and voice tracks) and a
 * product question list. initView looks up each view and then starts one HTTP request per section.
 * Each success callback builds its adapter from the response, configures the banner and wires item
 * taps. Advert taps open a URL in the system browser, video taps open VoicePlayActivity, voice
 * taps open VoiceActivity and question rows open BrowserActivity, while the three section layouts
 * open their full-list activities.
 */
package com.selviro.havit.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.TitleBarFragment;
import com.selviro.havit.http.api.AdvertiserApi;
import com.selviro.havit.http.api.QuestionApi;
import com.selviro.havit.http.api.VideoApi;
import com.selviro.havit.http.api.WhiteApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.other.DisplayUtil;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.activity.BrowserActivity;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.QuestionActivity;
import com.selviro.havit.ui.activity.VideoActivity;
import com.selviro.havit.ui.activity.VoiceActivity;
import com.selviro.havit.ui.activity.VoicePlayActivity;
import com.selviro.havit.ui.adapter.ImageBannerAdapter;
import com.selviro.havit.ui.adapter.ProblemAdapter;
import com.selviro.havit.ui.adapter.VideoBannerAdapter;
import com.selviro.havit.ui.adapter.VoiceBannerAdapter;

import java.util.List;

public final class ContentFragment extends TitleBarFragment<HomeActivity> {
    private Banner vp_banner_image;
    private RectangleIndicator indicator_banner;

    private Banner vp_banner_voice;
    private RectangleIndicator indicator_banner_voice;

    private Banner vp_banner_video;
    private RectangleIndicator indicator_banner_video;

    private RecyclerView recycler_request_view;

    private ProblemAdapter problemAdapter;
    private VideoBannerAdapter videoBannerAdapter;
    private VoiceBannerAdapter voiceBannerAdapter;
    ImageBannerAdapter bannerListAdapter;


    public static ContentFragment newInstance() {
        return new ContentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_fragment;
    }

    @Override
    protected void initView() {
        // Each view must be found before its load call, because the success callbacks use these
        // fields once the response arrives.
        vp_banner_image=findViewById(R.id.vp_banner_image);
        indicator_banner=findViewById(R.id.indicator_banner);

        /** 轮播图广告列表数据 **/
        loadAdvertiserData();

        vp_banner_video=findViewById(R.id.vp_banner_video);
        indicator_banner_video=findViewById(R.id.indicator_banner_video);
        loadVideoData();

        vp_banner_voice=findViewById(R.id.vp_banner_voice);
        indicator_banner_voice=findViewById(R.id.indicator_banner_voice);
        loadVoiceData();

        recycler_request_view=findViewById(R.id.recycler_request_view);
        // The adapter is created before loadQuestionData so the callback's setData has an object
        // to fill. It is attached right afterwards, so rows appear whenever the response lands.
        problemAdapter=new ProblemAdapter(getContext());
        /** 产品问题类型列表数据 **/
        loadQuestionData();
        // Question rows open the item's question page in the in-app BrowserActivity, whereas
        // advert banners go to the system browser.
        problemAdapter.setOnChildClickListener(R.id.layout_item,((adapter, view, position) ->
                BrowserActivity.start(getContext(), problemAdapter.getItem(position).getQuestionPage())));
        recycler_request_view.setAdapter(problemAdapter);

        setOnClickListener(R.id.layout_video,R.id.layout_voice,R.id.layout_question);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Each section header opens the list activity for its section; any other id is ignored.
        if (v.getId()==R.id.layout_video){
            startActivity(VideoActivity.class);
        }else if (v.getId()==R.id.layout_voice){
            startActivity(VoiceActivity.class);
        }else if (v.getId()==R.id.layout_question){
            startActivity(QuestionActivity.class);
        }
    }


    //轮播图广告列表数据
    private void loadAdvertiserData() {
        EasyHttp.get(this).api(new AdvertiserApi())
                .request(new HttpCallback<HttpData<List<AdvertiserApi>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<AdvertiserApi>> data) {

                        // An empty response leaves this banner without an adapter, so nothing is
                        // shown for it.
                        if (data == null || data.getData() == null){
                            return;
                        }
                        bannerListAdapter = new ImageBannerAdapter(data.getData());
                        // addBannerLifecycleObserver ties the banner to the host activity's
                        // lifecycle. setIndicator with false keeps the indicator as its own view
                        // from the layout rather than placing it inside the banner. Indicator
                        // widths are 6 dp normal and 13 dp selected, converted to pixels for the
                        // attached activity.
                        vp_banner_image.setAdapter(bannerListAdapter)
                                .addBannerLifecycleObserver(getAttachActivity())
                                .setIndicator(indicator_banner,false)
                                .setIndicatorNormalColor(getColor(R.color.advise_type_select))//指示器普通颜色
                                .setIndicatorSelectedColor(getColor(R.color.ota_text_yes))//指示器选中颜色
                                .setIndicatorWidth(DisplayUtil.dpToPx(getAttachActivity(),6),DisplayUtil.dpToPx(getAttachActivity(),13))//指示器选中宽度
                                .setIndicatorHeight(DisplayUtil.dpToPx(getAttachActivity(),6))//指示器高度
                                ;
                        vp_banner_image.isAutoLoop(true);//是否自动轮播
                        vp_banner_image.getViewPager2().setOffscreenPageLimit(3);//设置预加载item数
                        // getRealPosition turns the looping banner's page position into an index
                        // into the advert list, and that entry's URL is then opened.
                        bannerListAdapter.setOnItemClickListener(position->
                            MyUtils.openSystemBrowser(getContext(),bannerListAdapter.getData(bannerListAdapter.getRealPosition(position)).getUrl()));
                    }
                });
    }

    //视频列表数据
    private void loadVideoData() {
        EasyHttp.get(this).api(new VideoApi())
                .request(new HttpCallback<HttpData<VideoApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<VideoApi> data) {
                        if (data == null || data.getData() == null){
                            return;
                        }
                        // Same banner setup as for adverts, built from the response's full video
                        // list.
                        videoBannerAdapter = new VideoBannerAdapter(data.getData().getAllData());
                        vp_banner_video.setAdapter(videoBannerAdapter)
                                .addBannerLifecycleObserver(getAttachActivity())
                                .setIndicator(indicator_banner_video,false)
                                .setIndicatorNormalColor(getColor(R.color.advise_type_select))//指示器普通颜色
                                .setIndicatorSelectedColor(getColor(R.color.ota_text_yes))//指示器选中颜色
                                .setIndicatorWidth(DisplayUtil.dpToPx(getAttachActivity(),6),DisplayUtil.dpToPx(getAttachActivity(),13))//指示器选中宽度
                                .setIndicatorHeight(DisplayUtil.dpToPx(getAttachActivity(),6))//指示器高度
                                ;
                        vp_banner_video.isAutoLoop(true);
                        vp_banner_video.getViewPager2().setOffscreenPageLimit(3);
                        videoBannerAdapter.setOnItemClickListener(position->{
                            // Only the video's file path is passed to the player activity.
                            VoicePlayActivity.start(getContext(),videoBannerAdapter.getData(videoBannerAdapter.getRealPosition(position)).getFilePath());
                        });
                    }
                });
    }

    /** 轮播图音乐列表数据 **/
    private void loadVoiceData() {
        EasyHttp.get(this).api(new WhiteApi())
                .request(new HttpCallback<HttpData<WhiteApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<WhiteApi> data) {
                        // Logs the recommended list, or "null" if any link in the chain is
                        // missing. The guarded ternary keeps the logging from throwing before the
                        // null check below.
                        LogUtils.d("WhiteApi:", data!=null&&data.getData()!=null&&data.getData().getRecommendList()!=null?data.getData().getRecommendList().toString():"null");
                        if (data == null || data.getData() == null){
                            return;
                        }
                        // Uses the recommended list, the same list VoiceDialog loads from
                        // WhiteApi.
                        voiceBannerAdapter = new VoiceBannerAdapter(data.getData().getRecommendList());
                        vp_banner_voice.setAdapter(voiceBannerAdapter)
                                .addBannerLifecycleObserver(getAttachActivity())
                                .setIndicator(indicator_banner_voice,false)
                                .setIndicatorNormalColor(getColor(R.color.advise_type_select))//指示器普通颜色
                                .setIndicatorSelectedColor(getColor(R.color.ota_text_yes))//指示器选中颜色
                                .setIndicatorWidth(DisplayUtil.dpToPx(getAttachActivity(),6),DisplayUtil.dpToPx(getAttachActivity(),13))//指示器选中宽度
                                .setIndicatorHeight(DisplayUtil.dpToPx(getAttachActivity(),6))//指示器高度
                                ;
                        vp_banner_voice.isAutoLoop(true);
                        vp_banner_voice.getViewPager2().setOffscreenPageLimit(3);
                        // Resolves the real position once for each field and passes the entry's
                        // file path, image and name to VoiceActivity, in that order.
                        voiceBannerAdapter.setOnItemClickListener(position->
                                VoiceActivity.start(getContext(),voiceBannerAdapter.getData(voiceBannerAdapter.getRealPosition(position)).getFilePath(),voiceBannerAdapter.getData(voiceBannerAdapter.getRealPosition(position)).getImage(),voiceBannerAdapter.getData(voiceBannerAdapter.getRealPosition(position)).getName()));
                    }
                });
    }

    //产品问题类型列表数据
    private void loadQuestionData() {
        EasyHttp.get(this).api(new QuestionApi())
                .request(new HttpCallback<HttpData<QuestionApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<QuestionApi> data) {
                        if (data == null || data.getData() == null){
                            return;
                        }
                        // Questions are not a banner; the list is simply handed to the adapter
                        // attached in initView.
                        problemAdapter.setData(data.getData().getAllData());
                    }
                });
    }

    /**
     * Nothing to do here, because all loading starts in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * Returns the opposite of the base class's setting.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

}
