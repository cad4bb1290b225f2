/*
 * Robolectric tests of the sleep sounds player, of MediaPlayManager (the getInstance() player that
 * plays a URL) and of MyUtils' saved play mode, saved track index and music scan. Before each
 * test, ShadowMediaPlayer is set to report every source as 300000 ms long, so idling 301 s after a
 * start runs a track past its end. open() builds the activity and waits for the first server
 * sound, "Rain". run() and timerSet() step the test clock while WorkManager handles the sleep
 * timer. The tests cover the play-mode cycle, the next track, the release of audio focus, the
 * restoring of a raised volume, the title split and the timer stopping playback.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.provide;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.selviro.havit.R;
import com.selviro.havit.app.TestAppApplication;
import com.selviro.havit.other.MediaPlayManager;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

/**
 * The sleep sounds player, opened from the content tab, on the server's sounds (five minutes each
 * here), and the scan of the phone's music. WorkManager runs on the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work")
public class VoiceTest {
    /**
     * Set by open() or by a test that starts the activity itself; title() reads from it.
     */
    private VoiceActivity voice;

    @Before
    public void fiveMinuteSounds() {
        // MediaInfo(duration, preparationDelay): 300000 ms, which is five minutes, with no delay
        // before the player is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300_000, 0));
    }

    /** Opens the player on the server's list, as the content tab's sounds section does. */
    private ActivityController<VoiceActivity> open() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the list of sounds arrives
        // afterwards, hence the wait for the first title.
        ActivityController<VoiceActivity> controller = Robolectric.buildActivity(VoiceActivity.class).setup();
        voice = controller.get();
        waitFor(() -> "Rain".equals(title()));
        return controller;
    }

    private String title() {
        return ((TextView) voice.findViewById(R.id.tv_voice_title)).getText().toString();
    }

    /** Lets the seconds pass a second at a time, with WorkManager's threads keeping up. */
    private static void run(int seconds) throws InterruptedException {
        // One step advances the main looper by 1000 ms and then gives WorkManager's threads 20 ms
        // of real time. For example, run(55) moves the clock 55 s and takes about 1.1 s of wall
        // time.
        for (int i = 0; i < seconds; i++) {
            idle(1000);
            Thread.sleep(20);
        }
    }

    /** Whether WorkManager holds the sleep timer's request, waiting for its time. */
    private static boolean timerSet() {
        try {
            // "TAG" is the unique work name. get() blocks on the future, and the check is true
            // only while a request is ENQUEUED, so a request that has run or been cancelled no
            // longer counts.
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("TAG").get()
                    .stream().anyMatch(timer -> timer.getState() == WorkInfo.State.ENQUEUED);
        } catch (Exception e) {
            // Wraps the checked exceptions from get() so that the method fits waitFor as a method
            // reference.
            throw new IllegalStateException(e);
        }
    }

    private static int icon(Dialog dialog) {
        // getCreatedFromResId tells which mipmap the play-mode icon was last set from.
        return shadowOf(((ImageView) dialog.findViewById(R.id.iv_voice_play_mode)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aChosenTrackPlaysAndTheRepeatModePicksTheNextUntilTheScreenIsLeft() throws Exception {
        ActivityController<VoiceActivity> controller = open();
        ((ViewGroup) voice.getTitleBar()).getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The server list has three sounds; this test sees them titled Rain, Ocean and Forest.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(R.mipmap.ic_voice_order, icon(dialog));
        // Three taps cycle order, round and single: the saved mode reads 2 after the first tap and
        // 1 after the third, back where the icon started.
        dialog.findViewById(R.id.iv_voice_play_mode).performClick();
        assertEquals(2, MyUtils.readCurrentPlayMode());
        assertEquals(R.mipmap.ic_voice_round, icon(dialog));
        dialog.findViewById(R.id.iv_voice_play_mode).performClick();
        assertEquals(R.mipmap.ic_voice_single, icon(dialog));
        dialog.findViewById(R.id.iv_voice_play_mode).performClick();
        assertEquals(1, MyUtils.readCurrentPlayMode());

        // Tapping row 1's name closes the dialog and starts Ocean.
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ocean", title());
        assertTrue(MediaPlayManager.getInstance().isPlay());
        // 301 s passes Ocean's 300 s length, and with mode 1 the player moves on to Forest, saving
        // index 2.
        idle(301_000);
        assertEquals("Forest", title());
        assertEquals(2, MyUtils.readWhiteVoice());
        // Once the screen is destroyed, another full track length goes by without the saved index
        // moving past 2.
        controller.pause().stop().destroy();
        idle(301_000);
        assertEquals(2, MyUtils.readWhiteVoice());
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The focus request that was abandoned must be the same one that was last requested.
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void aSavedTrackPastTheEndOfTheListStartsAtTheFirst() throws Exception {
        // Index 5 lies beyond the three-sound list, so opening falls back to the first sound and
        // saves 0.
        MyUtils.saveWhiteVoice(5);
        open();
        assertEquals(0, MyUtils.readWhiteVoice());
    }

    @Test
    public void thePlayerCountsOnlyWhatItOpensAndPutsARaisedVolumeBackOnce() {
        String rain = TestAppApplication.server.getUrl() + "files/white-rain.wav";
        String lost = TestAppApplication.server.getUrl() + "files/white-lost.wav";
        // The lost file's data source is set to throw IOException, so playing it must leave the
        // player stopped.
        ShadowMediaPlayer.addException(DataSource.toDataSource(lost), new IOException("no such file"));
        MediaPlayManager player = MediaPlayManager.getInstance();
        player.play(lost, false);
        assertFalse(player.isPlay());

        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Starting at 5, play(rain, true) raises the music stream to its maximum and stop() puts 5
        // back. With false, the 8 set below is left unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        player.play(rain, true);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.stop();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        player.play(rain, false);
        player.stop();
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The phone's music, as the media store lists it, split at the dash into singer and name. */
    @Test
    public void theMusicScanTakesATitleEndingInADash() {
        // Rows in the shape of the media store's audio query, served to the scan through provide
        // under "media".
        MatrixCursor songs = new MatrixCursor(new String[]{Media.TITLE, Media.ARTIST, Media.DATA, Media.DURATION, Media.SIZE});
        // "Band-" has nothing after its dash, so its song name comes back as an empty string,
        // while "Singer-Song" gives "Song".
        songs.addRow(new Object[]{"Band-", "", "/sdcard/Music/band.mp3", 200_000, 900_000});
        songs.addRow(new Object[]{"Singer-Song", "", "/sdcard/Music/song.mp3", 200_000, 900_000});
        provide("media", songs);
        List<Song> found = MyUtils.getMusicData(RuntimeEnvironment.getApplication());
        assertEquals("", found.get(0).getSongName());
        assertEquals("Song", found.get(1).getSongName());
    }

    @Test
    public void theSleepTimerStopsThePlayer() throws Exception {
        open();
        voice.findViewById(R.id.iv_voice_play).performClick();
        assertTrue(MediaPlayManager.getInstance().isPlay());
        voice.findViewById(R.id.iv_voice_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.rv_time_minute)).scrollToPosition(1);
        idle(100);
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        // Waits until the request is queued, so that the clock only starts running against a timer
        // that already exists.
        waitFor(VoiceTest::timerSet);
        // At 55 s the minute is not yet up; ten more seconds take the clock to 65 s, past it.
        run(55);
        assertTrue(MediaPlayManager.getInstance().isPlay());
        run(10);
        // The play button's selected state follows playback. The title stays on the first sound
        // after the stop.
        waitFor(() -> !voice.findViewById(R.id.iv_voice_play).isSelected());
        assertFalse(MediaPlayManager.getInstance().isPlay());
        assertEquals("Rain", title());
    }

    @Test
    public void aSoundFromTheFeedPlaysAgain() throws Exception {
        String rain = TestAppApplication.server.getUrl() + "files/white-rain.wav";
        // The extras give a single sound from the feed, with an empty image.
        voice = start(VoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("V_URL", rain).putExtra("V_IMAGE", "").putExtra("V_NAME", "Rain"));
        voice.findViewById(R.id.iv_voice_play).performClick();
        // After one full track length, the same sound is playing again under the same title.
        idle(301_000);
        assertEquals("Rain", title());
        assertTrue(MediaPlayManager.getInstance().isPlay());
    }
}
