/*
 * Starting the service registers a screen-off receiver in onCreate, and stopping it unregisters
 * that receiver in onDestroy, so LockActivity appears after a screen-off only between a start and
 * a stop.
 */
package lockscreen.zipper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is enabled; each time the screen goes off it shows LockActivity.
 */
public class LiveService extends Service {
    /** The running service; null while none runs. */
    public static LiveService running;

    final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, LockActivity.class);
            // The receiver's context is not an activity, so the lock screen must be started in a
            // new task.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, LiveService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LiveService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        // Registered at runtime, not in the manifest, because the system delivers screen-off only
        // to receivers registered this way.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
