/*
 * Runs as a foreground service that reads today's rows once a minute and sets the ringer to
 * vibrate or normal for each switched-on row whose hour and minute equal the current clock.
 * onStartCommand creates the notification channel on Android O and later and posts the
 * notification. It then cancels any pending check and runs one at once. Each check reschedules
 * itself on the handler for the next minute boundary, and onDestroy removes the pending check.
 * START_STICKY asks the system to start the service again after it is killed.
 */
package net.solmedor.audioprofilechanger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Foreground service that, at the start of every minute, sets the ringer to the profile of each
 * switched-on time point of today whose time is now.
 */
public class MainService extends Service {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread, so every check runs there.
     */
    Handler handler = new Handler();

    /**
     * Each run opens and closes its own DBHelper, so rows added or changed since the last check
     * are seen. If several rows match, each sets the mode in turn and the last one applied wins.
     */
    Runnable checkTimePoints = new Runnable() {
        @Override
        public void run() {
            // Day, hour and minute all come from this single reading, so a slow database read
            // cannot mix two minutes.
            Calendar now = Calendar.getInstance();

            DBHelper dbHelper = new DBHelper(MainService.this);
            ArrayList<ListItem> data = dbHelper.readFromDatebase("time_table", new ArrayList<ListItem>(),
                    now.get(Calendar.DAY_OF_WEEK), MainService.this);
            dbHelper.close();

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            for (ListItem item : data) {
                // Rows with point_state 0 are skipped. A check that runs more than a minute late
                // misses the point, because only the exact hour and minute match.
                if (item.point_state == 1 && item.point_hour == now.get(Calendar.HOUR_OF_DAY)
                        && item.point_minute == now.get(Calendar.MINUTE)) {
                    // sound_profile is the spinner index: 0 vibro, 1 normal.
                    audioManager.setRingerMode(item.sound_profile == 0
                            ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
                }
            }

            // Waits until the next whole epoch minute. At 17250 ms past a minute the delay is
            // 60000 - 17250 = 42750. A run exactly on the boundary gets a remainder of 0 and waits
            // a full 60000 instead of 0, so it never repeats at once.
            handler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationChannel exists only from API 26, and the notification must use the same
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(MainActivity.CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        startForeground(1, new NotificationCompat.Builder(this, MainActivity.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_text))
                .build());

        // Removing first keeps repeated start commands from stacking parallel check loops. The
        // first check runs synchronously, before onStartCommand returns.
        handler.removeCallbacks(checkTimePoints);
        checkTimePoints.run();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the posted check would keep firing on the handler after the service is
        // gone.
        handler.removeCallbacks(checkTimePoints);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
