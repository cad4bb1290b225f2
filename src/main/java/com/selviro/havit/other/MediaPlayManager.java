/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports start, pause and
 * stop to registered listeners. play() resets the player, init() sets the source and starts
 * asynchronous preparation (on API 26 and up it also requests transient focus), and start()
 * installs the prepared listener that begins playback. When asked, the music stream is raised to
 * its maximum and the earlier level is kept for stop(). Focus loss and the delayed WorkManager job
 * both end in stop(), which releases the player so the next play() builds a new one. The player,
 * the saved volume and isPlay are shared by all these paths.
 */
package com.selviro.havit.other;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaPlayManager {
    private static final String TAG = "MediaPlayManager";

    /**
     * Holder class: the instance is created on the first getInstance() call, and JVM class
     * initialization makes sure it is built once.
     */
    private static final class Singleton {
        private static final MediaPlayManager instance = new MediaPlayManager();
    }

    public static MediaPlayManager getInstance() {
        return Singleton.instance;
    }

    /**
     * audioManager serves the focus request and its abandonment. mAudioManager is fetched again on
     * every init() and serves the volume calls, so setMaxVolume() and setVolume() need init() to
     * have run first.
     */
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Music-stream level saved by setMaxVolume() before raising it; -1 means there is nothing to
     * restore.
     */
    private int currentMediaVolume = -1;

    /**
     * Set true only after play() gets through init() and start() without an exception; pause(),
     * stop() and a failed init() clear it. stop() reads it to decide whether to restore the
     * volume.
     */
    private boolean isPlay;
    private boolean isMaxVolume;
    private List<IStateListener> listeners = new ArrayList<>();

    private MediaPlayManager() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Main-thread handler: focus callbacks are delivered on it, and StopMusicWorker posts stop()
     * through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Only a permanent focus loss acts, by stopping and releasing the player. Gain, duck and
     * transient loss are only logged, and nothing here pauses playback for them.
     */
    private final AudioManager.OnAudioFocusChangeListener mListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN ->{
                LogUtils.d(TAG, "AUDIOFOCUS_GAIN");
            }
            case AudioManager.AUDIOFOCUS_LOSS -> {
                LogUtils.d(TAG, "AUDIOFOCUS_LOSS");
                stop();
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                LogUtils.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
            }

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->{
                LogUtils.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
            }
        }

    };


    /**
     * Sets the source and begins preparing in the background. Playback starts later, in the
     * prepared listener that start() installs. On API 26 and up it also requests transient media
     * focus. An IOException from setDataSource is printed and thrown on, so play() neither starts
     * nor counts as playing.
     */
    private void init(String filePath){
        try {
            mAudioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
            if (audioManager == null) {
                audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                // Transient gain with delayed gain allowed: a grant that comes later arrives
                // through mListener on mHandler. Preparation has already begun before this
                // request, and its result is not looked at.
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(attributes)
                        .setWillPauseWhenDucked(true)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(mListener, mHandler)
                        .build();

                // 请求音频焦点
                audioManager.requestAudioFocus(audioFocusRequest);
            }

            // When the file ends naturally, the focus is given back and listeners get a stop. The
            // player is neither released nor has its volume restored here.
            mMediaPlayer.setOnCompletionListener(mp -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
                notifyOnStop();
                Log.i("ttttttt", "manage stop ");
            });
        } catch (IOException e) {
            e.printStackTrace();
            isPlay = false;
            throw new UncheckedIOException(e);
        }
    }

    /**
     * isMaxVolume is read from the parameter. reset() returns the player to the idle state so a
     * new data source can be set. An exception from init() is printed and swallowed here, and
     * isPlay stays false.
     */
    public void play(String filePath, boolean isMaxVolume) {
        this.isMaxVolume = isMaxVolume;
        try {
            // stop() sets the player to null, so the first play() after a stop creates a fresh one
            // here.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.reset();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }

            init(filePath);

            // start() only installs the prepared listener; because preparation runs
            // asynchronously, sound begins some time after this call.
            start();
            if (isMaxVolume) {
                setMaxVolume();
            }
            isPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses without releasing the player or giving back focus. isPlay turns false, so a later
     * stop() will not write back a saved volume.
     */
    public void pause(){
        if (mMediaPlayer == null){
            return;
        }
        mMediaPlayer.pause();
        isPlay = false;
        notifyOnPause();
    }

    /**
     * notifyOnStart() fires as soon as the listener is set, before preparation finishes and sound
     * actually begins.
     */
    public void start(){
        if (mMediaPlayer == null){
            return;
        }
        // playback begins once asynchronous preparation has finished
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
        });
        notifyOnStart();
    }

    /**
     * The saved volume is written back only when one was recorded (not -1) and isPlay is still
     * true, and is forgotten either way. The player is released and set to null, so the next
     * play() creates a new one.
     * Listeners hear of a stop only when a track plays to its end, so that they go on to the next.
     */
    public void stop() {
        try {
            if (mMediaPlayer != null) {
                if (currentMediaVolume != -1 && isPlay) {
                    setVolume(currentMediaVolume);
                }
                currentMediaVolume = -1;
                isPlay = false;
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (audioManager != null && audioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlay() {
        return isPlay;
    }


    /**
     * Example: with a maximum of 15 and a current level of 6, the value 6 is saved and the stream
     * is set to 15. stop() later writes 6 back if isPlay is still true.
     */
    private void setMaxVolume() {
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentMediaVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolume(maxVolume);
    }

    /**
     * Flags 0: no volume panel is shown and no sound is played for the change.
     */
    private void setVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Schedules stop() after the given delay through WorkManager under the unique name TAG.
     * REPLACE drops any pending stop, so a call with 30 minutes followed by one with 10 minutes
     * leaves only the 10-minute stop.
     */
    public void stopDelay(long millis, TimeUnit unit){
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(StopMusicWorker.class)
                        .setInitialDelay(millis,unit)
                        .build();

        WorkManager.getInstance(Utils.getApp()).enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE,workRequest);
    }

    public static class StopMusicWorker extends Worker{
        public StopMusicWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            // Runs on a WorkManager background thread, so the stop is posted to the main thread,
            // where the player is used.
            MediaPlayManager.getInstance().mHandler.post(MediaPlayManager.getInstance()::stop);
            return Result.success();
        }
    }

    /**
     * Ignores null and any listener already in the list, so each listener is notified once per
     * event.
     */
    public void addStateListener(IStateListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeStateListener(IStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order on the caller's thread.
     */
    private void notifyOnStart() {
        for (IStateListener listener : listeners) {
            listener.onMediaStart();
        }
    }
    private void notifyOnPause() {
        for (IStateListener listener : listeners) {
            listener.onMediaPause();
        }
    }

    private void notifyOnStop() {
        for (IStateListener listener : listeners) {
            listener.onMediaStop();
        }
    }

    public interface  IStateListener{
        void onMediaStart();
        void onMediaStop();
        void onMediaPause();
    }

}
