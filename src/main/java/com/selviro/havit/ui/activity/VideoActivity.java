/*
 * Fetches a video list from the server with EasyHttp, shows it in a RecyclerView through
 * VideoPlayAdapter, and opens VoicePlayActivity on the tapped item's file path. The request starts
 * from initData, so the adapter set up in initView exists by the time results arrive.
 */
package com.selviro.havit.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.VideoApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.ui.adapter.VideoPlayAdapter;

public final class VideoActivity extends AppActivity {
    private VideoPlayAdapter videoPlayAdapter;
    private RecyclerView recycler_view;

    public VideoActivity() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.video_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        videoPlayAdapter = new VideoPlayAdapter(getContext());
        // A tap looks up the item by adapter position and passes only its file path on, which
        // VoicePlayActivity treats as the URI to play.
        videoPlayAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            VoicePlayActivity.start(getContext(), videoPlayAdapter.getItem(position).getFilePath());
        });
        recycler_view.setAdapter(videoPlayAdapter);
    }

    @Override
    protected void initData() {
        loadVideoData();
    }

    /**
     * 加载视频列表
     */
    private void loadVideoData() {
        EasyHttp.get(this)
                .api(new VideoApi())
                .request(new HttpCallback<HttpData<VideoApi>>(this) {

                    @Override
                    public void onSucceed(HttpData<VideoApi> data) {
                        // An empty or failed response leaves the adapter as it was, so the list
                        // just stays empty.
                        if (data != null && data.getData() != null) {
                            videoPlayAdapter.setData(data.getData().getAllData());
                        }
                    }
                });
    }
}
