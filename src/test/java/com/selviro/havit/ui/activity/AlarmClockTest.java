/*
 * Sets an alarm in AddClockActivity by scrolling its minute and second lists and choosing in
 * dialogs, then reads the scheduled alarm back from Robolectric's AlarmManager. The first test
 * fakes media so that players can prepare, collects every player created, fires the alarm and
 * expects one of them to be playing. The second test leaves the lists as they open and expects the
 * alarm to be due at the moment it is confirmed.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.havit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The alarm clock, with a repetition picked, rings the picked minutes and seconds after the user confirms it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

    @Test
    public void theAlarmRingsThePickedMinutesAndSecondsLater() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports 30 000 ms of media, so the Robolectric player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        // Keeps every player the app creates, so the test can find the one that rings.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        AddClockActivity clock = Robolectric.buildActivity(AddClockActivity.class).setup().get();
        ((RecyclerView) clock.findViewById(R.id.rv_time_minute)).scrollToPosition(2);
        idle(100);
        ((RecyclerView) clock.findViewById(R.id.rv_time_second)).scrollToPosition(30);
        idle(100);
        clock.findViewById(R.id.layout_repetition).performClick();
        idle(100);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_key_function)).scrollToPosition(1);
        idle(100);
        tapInDialog(R.id.tv_ui_confirm);
        assertEquals(clock.getString(R.string.clock_repetition_tow), ((TextView) clock.findViewById(R.id.tv_repetition)).getText().toString());
        clock.findViewById(R.id.layout_ring).performClick();
        idle(100);
        tapInDialog(R.id.tv_ui_confirm); // no pick: the first ring stays
        assertEquals(clock.getString(R.string.clock_ring_one), ((TextView) clock.findViewById(R.id.tv_ring)).getText().toString());
        ((ViewGroup) clock.getTitleBar()).getChildAt(2).performClick();
        // Read just before confirming; the assertion allows 1000 ms either way for the time taken
        // by the tap.
        long confirmed = System.currentTimeMillis();
        tapInDialog(R.id.tv_ui_confirm);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) clock.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(confirmed + 150_000, alarm.getTriggerAtMs(), 1000);
        // Fires the alarm at once instead of waiting for its trigger time.
        alarms.fireAlarm(alarm);
        idle(100);
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
    }

    @Test
    public void withTheMinutesAndSecondsLeftAsTheyOpenTheAlarmRingsAtOnce() {
        AddClockActivity clock = Robolectric.buildActivity(AddClockActivity.class).setup().get();
        idle(100);
        ((ViewGroup) clock.getTitleBar()).getChildAt(2).performClick();
        long confirmed = System.currentTimeMillis();
        tapInDialog(R.id.tv_ui_confirm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) clock.getSystemService(Context.ALARM_SERVICE));
        // A trigger equal to the confirm time means both lists opened at zero.
        assertEquals(confirmed, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
    }
}
