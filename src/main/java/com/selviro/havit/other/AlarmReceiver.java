/*
 * On every broadcast it looks up the phone's default alarm sound and starts it, without reading
 * anything from the intent.
 */
package com.selviro.havit.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Rings the alarm that AddClockActivity sets, with the phone's alarm sound.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // No ringtone can be made when no alarm sound can be loaded, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
