package com.selviro.havit.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

/**
 * Reads and sets the phone's media volume and tells a listener when it changes.
 */
public class VolumeChangeObserver {
    /** Broadcast the system sends when a stream's volume changes. */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;
    private boolean mRegistered;
    private final BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mVolumeChangeListener != null
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                mVolumeChangeListener.onVolumeChanged(getCurrentMusicVolume());
            }
        }
    };

    public VolumeChangeObserver(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    public void registerReceiver() {
        ContextCompat.registerReceiver(mContext, mVolumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        mRegistered = true;
    }

    /** Does nothing when the receiver is not registered (a second call). */
    public void unregisterReceiver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mVolumeReceiver);
            mRegistered = false;
        }
    }

    /**
     * The media volume in the phone's own steps (0 to its maximum).
     */
    public int getCurrentMusicVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The media volume as a share of its maximum, 0 to 100.
     */
    public int getCurrentVolumePercent() {
        return Math.round(getCurrentMusicVolume() * 100f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Sets the media volume to the nearest step to percent (0 to 100) of its maximum.
     */
    public void setMusicVolume(int percent) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }
}
