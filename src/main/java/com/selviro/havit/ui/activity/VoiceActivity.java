/*
 * Plays background sounds through the shared MediaPlayManager and keeps this screen's title, cover
 * image and play button in step with it. A track comes either from the start() extras or, when
 * none are given, from the WhiteApi recommend list, where the saved index from MyUtils picks the
 * track. startPlayMusic only records the URL and updates the UI; sound actually starts from the
 * play button, the list dialog, or the stop listener. That listener picks the next track by the
 * saved play mode and index, and is removed in onDestroy. A sleep timer runs as unique WorkManager
 * work that pauses playback when it finishes.
 */
package com.selviro.havit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.WhiteApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.other.DialogUtils;
import com.selviro.havit.other.MediaPlayManager;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.dialog.TimeDialog;
import com.selviro.havit.ui.dialog.VoiceDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class VoiceActivity extends AppActivity {
    private TextView tv_voice_title;
    private ImageView iv_voice_play;
    private ImageView iv_voice_back;
    /**
     * Stays empty when a single track is opened through start(), which makes the stop listener
     * replay that track instead of moving through a list.
     */
    private List<WhiteApi.RecommendList> music = new ArrayList<>();
    /**
     * URL the play button and the stop listener play; it is null until a track is chosen.
     */
    private String mUrl = null;
    /** Goes on to the next track when one ends, while this screen exists. */
    private MediaPlayManager.IStateListener mStateListener;


    /**
     * Passing all three extras as empty makes initData load the recommend list instead of showing
     * a given track.
     */
    public static void start(Context context, String mUrl, String mImage, String mName) {
        Intent intent = new Intent(context, VoiceActivity.class);
        intent.putExtra("V_URL", mUrl);
        intent.putExtra("V_IMAGE", mImage);
        intent.putExtra("V_NAME", mName);
        context.startActivity(intent);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_activity;
    }

    @Override
    protected void initView() {
        tv_voice_title = findViewById(R.id.tv_voice_title);
        iv_voice_play = findViewById(R.id.iv_voice_play);
        iv_voice_back = findViewById(R.id.iv_voice_back);
        setOnClickListener(R.id.iv_voice_time, R.id.iv_voice_clock, R.id.iv_voice_play);
    }

    @Override
    protected void initData() {
        String mUrl = getString("V_URL");
        String mImage = getString("V_IMAGE");
        String mName = getString("V_NAME");
        // The player is a shared singleton, so it can already be playing when this screen opens;
        // the button's selected state mirrors that.
        if (!MediaPlayManager.getInstance().isPlay()) {
            iv_voice_play.setSelected(false);
        } else {
            iv_voice_play.setSelected(true);
        }

        MediaPlayManager.getInstance().addStateListener(mStateListener = new MediaPlayManager.IStateListener() {
            @Override
            public void onMediaStart() {
            }

            @Override
            public void onMediaPause() {

            }

            @Override
            public void onMediaStop() {
                // A sound opened on its own, with no list to go on in, plays again.
                if (music.isEmpty()) {
                    MediaPlayManager.getInstance().play(VoiceActivity.this.mUrl, false);
                    return;
                }
                // Mode 1 steps forward and wraps: with 3 tracks and saved index 2, 2 + 1 < 3 is
                // false, so the index becomes 0. Mode 2 picks a random index in 0 to size - 1. Any
                // other mode keeps the index, replaying the same track.
                if (MyUtils.readCurrentPlayMode() == 1) {
                    MyUtils.saveWhiteVoice(MyUtils.readWhiteVoice() + 1 < music.size() ? MyUtils.readWhiteVoice() + 1 : 0);
                } else if (MyUtils.readCurrentPlayMode() == 2) {
                    Random random = new Random();
                    MyUtils.saveWhiteVoice(random.nextInt(music.size()));
                }

                // startPlayMusic sets the field mUrl, so the play call below uses the track just
                // chosen.
                startPlayMusic(music.get(MyUtils.readWhiteVoice()).getFilePath(), music.get(MyUtils.readWhiteVoice()).getImage(), music.get(MyUtils.readWhiteVoice()).getName());
                MediaPlayManager.getInstance().play(VoiceActivity.this.mUrl, false);
            }
        });

        // These are the locals read from the extras, not the field, which is still null here.
        if (TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mImage) && TextUtils.isEmpty(mName)) {
            loadVoicePlay();
        } else {
            startPlayMusic(mUrl, mImage, mName);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the shared manager stops calling back into a finished
        // screen.
        MediaPlayManager.getInstance().removeStateListener(mStateListener);
        super.onDestroy();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        new VoiceDialog.Builder(getContext())
                .setListener(new VoiceDialog.OnListener() {
                    @Override
                    public void onCompleted(BaseDialog dialog, int position, String mUrl, String mTitle, String mImage) {
                        dialog.dismiss();
                        // Unlike startPlayMusic, a dialog choice plays at once, and saving its
                        // position lets the stop listener continue from it in the list.
                        VoiceActivity.this.mUrl = mUrl;
                        iv_voice_play.setSelected(true);
                        MediaPlayManager.getInstance().play(mUrl, false);
                        MyUtils.saveWhiteVoice(position);
                        tv_voice_title.setText(mTitle);
                        Glide.with(getActivity())
                                .load(mImage)
                                .placeholder(R.drawable.ic_rain)
                                .into(iv_voice_back);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        VoiceDialog.OnListener.super.onCancel(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_voice_time) {

            new TimeDialog.Builder(getContext())
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener(new TimeDialog.OnListener() {
                        @Override
                        public void onSelected(BaseDialog dialog, int hour, int minute) {
                            Calendar aCalendar = Calendar.getInstance();
                            aCalendar.set(Calendar.HOUR_OF_DAY, hour);
                            aCalendar.set(Calendar.MINUTE, minute);
                            // Converts the picked time to a delay in minutes, e.g. 1 hour 30
                            // minutes gives 90; it is a duration from now, not a time of day.
                            stopDelay(hour * 60L + minute, TimeUnit.MINUTES);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show();
        } else if (id == R.id.iv_voice_play) {
            if (MediaPlayManager.getInstance().isPlay()) {
                iv_voice_play.setSelected(false);
                MediaPlayManager.getInstance().pause();
            } else {
                iv_voice_play.setSelected(true);
                // With no track known yet, the button still shows as playing but nothing is
                // started.
                if (mUrl != null) {
                    MediaPlayManager.getInstance().play(mUrl, false);
                }
            }
        } else if (id == R.id.iv_voice_clock) {
            DialogUtils.showConfirm(getContext(), R.string.personal_hint, R.string.voice_support_function, dialog -> {
            });
        }
    }


    /**
     * 延时停止播放，并监听定时任务的执行状态
     */
    public void stopDelay(long delay, TimeUnit timeUnit) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MediaPlayManager.StopMusicWorker.class)
                .setInitialDelay(delay, timeUnit)
                .build();
        // Unique work under one name with REPLACE means a new timer cancels any pending one, so
        // only the latest sleep time applies.
        WorkManager.getInstance(Utils.getApp()).enqueueUniqueWork("TAG", ExistingWorkPolicy.REPLACE, workRequest);

        WorkManager.getInstance(Utils.getApp()).getWorkInfoByIdLiveData(workRequest.getId())
                .observe(this, workInfo -> {
                    if (workInfo != null) {
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            LogUtils.d("TAG", "定时任务执行完成");
                            iv_voice_play.setSelected(false);
                            MediaPlayManager.getInstance().pause();
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            LogUtils.d("TAG", "定时任务执行失败");
                        } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                            LogUtils.d("TAG", "定时任务被取消");
                        }
                    }
                });
    }

    private void loadVoicePlay() {
        EasyHttp.get(this)
                .api(new WhiteApi())
                .request(new HttpCallback<HttpData<WhiteApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<WhiteApi> result) {
                        if (result != null && result.getData() != null) {
                            // An empty list leaves music empty and shows nothing, so the stop
                            // listener falls back to replaying mUrl.
                            if (result.getData().getRecommendList().size() == 0) {
                                return;
                            }
                            VoiceActivity.this.music = result.getData().getRecommendList();
                            // A saved index past the end of the new list, which is shorter than
                            // the one it came from, starts again at the first track.
                            if (MyUtils.readWhiteVoice() >= music.size()) {
                                MyUtils.saveWhiteVoice(0);
                            }
                            // Reads the saved index again after the bounds check above, so it is
                            // always within the new list.
                            startPlayMusic(result.getData().getRecommendList().get(MyUtils.readWhiteVoice()).getFilePath(), result.getData().getRecommendList().get(MyUtils.readWhiteVoice()).getImage(), result.getData().getRecommendList().get(MyUtils.readWhiteVoice()).getName());
                        }
                    }
                });
    }

    private void startPlayMusic(String current_voice, String mImage, String mName) {
        LogUtils.d("current_voice", current_voice, mName, mImage);
        this.mUrl = current_voice;
        tv_voice_title.setText(mName);
        Glide.with(getActivity())
                .load(mImage)
                .placeholder(null)
                .into(iv_voice_back);
    }
}
