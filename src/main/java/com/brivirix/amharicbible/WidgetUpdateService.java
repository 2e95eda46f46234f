/*
 * Keeps a TaskRunnable, built with this service, posted on a Handler from creation until the
 * service is destroyed. Binding is refused, and start commands only log.
 */
package com.brivirix.amharicbible;

import tasks.TaskRunnable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class WidgetUpdateService extends Service {
    public static final int DEFAULT_FLAG = 0;

    public Handler handler;
    public TaskRunnable updateTask;

    @Override
    public final IBinder onBind(Intent intent) {
        return null; // This service does not support binding
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The no-argument Handler uses the looper of the thread running onCreate, which for a
        // service is its main thread.
        handler = new Handler();
        updateTask = new TaskRunnable(5, this);
        handler.post(updateTask); // Start the runnable
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("WidgetUpdateService", "Service started");
        // Returns the base class's start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTask); // Stop updates when service is destroyed
    }
}
