/*
 * Checks that the service leaves the ringer alone for a switched-off point of the current minute.
 * Once a switched-on point with profile 0 is added, it must set vibrate. Its foreground
 * notification must also use MainActivity's channel.
 */
package net.solmedor.audioprofilechanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void switchedOnPointOfNowSetsRinger() throws InterruptedException {
        // Uses the intent MainActivity used to start the service, so the service gets the same
        // intent.
        Intent intent = shadowOf(MainActivityTest.start()).getNextStartedService();
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // In the last five seconds of a minute, a six-second sleep moves into the next minute, so
        // the service's Calendar reading matches the minute this test stores.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
            Thread.sleep(6000); // so that the service reads the same minute as this test
        }
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK), hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);

        // A point with state 0 at this exact minute must be skipped, so the ringer stays normal.
        MainActivityTest.add(hour, minute, 0, 0, day);
        MainService service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1).get();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(MainActivity.CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());

        // The second service runs its first check inside startCommand. It finds the switched-on
        // row, and profile 0 gives vibrate.
        MainActivityTest.add(hour, minute, 0, 1, day);
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 2);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
    }
}
