/*
 * Robolectric tests drive the speaker's microphone and light effect screens against the simulated
 * device, whose Earbud.settings map keeps the last bytes written for each command under keys such
 * as "ble/17". Each test starts its activity with an intent, waits for the screen to show what the
 * simulator holds, moves or taps a control, and then compares the stored bytes and the view's
 * text. connect() runs before each test, so every activity opens with the connection already made.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.fragment.DeviceFragmentTest.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.havit.R;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.other.sdk.Earbuds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sim.Earbud;

/** The karaoke speaker's screens from the home tab (BLE, PID 10): microphone and light effects. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudGatt.class)
public class SpeakerTest {

    @Before
    public void connect() throws Exception {
        // Both tests expect the simulator's stored settings to change after a tap or drag, which
        // needs this connection in place before the activity starts.
        Earbuds.connect(10);
    }

    @Test
    public void microphoneVolumeAndReverbFollowTheSpeakerAndAreSet() throws Exception {
        Earbud.settings.put("ble/17", new byte[]{30, 70});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroPhoneActivity.class)
                .putExtra("MICROPHONE_VOLUME", (byte) 0).putExtra("MICROPHONE_REVERB", (byte) 0);
        MicroPhoneActivity mic = start(MicroPhoneActivity.class, intent);
        TextView volume = mic.findViewById(R.id.tv_volume_value);
        waitFor(() -> "70".equals(volume.getText().toString()));
        // Half of the reverb bar gives 50. The write carries the unchanged volume 70 along with
        // it, giving {50, 70}.
        drag(mic.findViewById(R.id.rs_reverb), 0.5f);
        idle(100);
        assertArrayEquals(new byte[]{50, 70}, Earbud.settings.get("ble/17"));
        assertEquals("50", ((TextView) mic.findViewById(R.id.tv_reverb_value)).getText().toString());

        // A second screen with the same intent, still carrying 0s, must again show the speaker's
        // value, which is now 50.
        MicroPhoneActivity again = start(MicroPhoneActivity.class, intent);
        waitFor(() -> "50".equals(((TextView) again.findViewById(R.id.tv_reverb_value)).getText().toString()));
        drag(again.findViewById(R.id.rs_volume), 0.4f);
        idle(100);
        assertEquals(50, Earbud.settings.get("ble/17")[0]); // the reported reverb is kept
    }

    @Test
    public void aTappedLightEffectIsSetAndMarked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioLightActivity.class).putExtra("lamp_mode", 0);
        AudioLightActivity light = start(AudioLightActivity.class, intent);
        RecyclerView list = light.findViewById(R.id.rv_light);
        // A short idle lets the adapter bind its rows before they are counted.
        idle(10);
        assertEquals(8, list.getAdapter().getItemCount());
        // Tapping position 3 stores {3} under command 11, so the row's index is the byte sent for
        // the effect.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        assertArrayEquals(new byte[]{3}, Earbud.settings.get("ble/11"));
        // The row is looked up again after the tap, and its name must read as the single colour
        // effect in the marked colour #E50016.
        TextView name = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_light_name);
        assertEquals(light.getString(R.string.single_color), name.getText().toString());
        assertEquals(Color.parseColor("#E50016"), name.getCurrentTextColor());
    }
}
