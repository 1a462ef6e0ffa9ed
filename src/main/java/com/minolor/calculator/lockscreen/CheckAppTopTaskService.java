/*
 * Polls once a second on the service's handler while the app's package owns the top task. Once it
 * no longer does, or no task is reported, it broadcasts ACTION_RECOVER and stops itself.
 */
package com.minolor.calculator.lockscreen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

/** Checks now and then whether the app is still the top task; once it is not, recovers the lock screen. */
public class CheckAppTopTaskService extends Service {
	static final long INTERVAL = 1000;
	private final Handler handler = new Handler();
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			if (isAppOnTop())
				handler.postDelayed(this, INTERVAL);
			else {
				sendBroadcast(new Intent(LockScreenIntents.ACTION_RECOVER));
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a start carrying this flag begins polling; removing the pending check first keeps
		// repeated starts from running parallel chains.
		if (intent != null && "check_task_top_activity".equals(intent.getStringExtra("check_flag"))) {
			handler.removeCallbacks(check);
			handler.postDelayed(check, INTERVAL);
		}
		// The service is not recreated after its process is killed.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private boolean isAppOnTop() {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getRunningTasks(1);
		return !tasks.isEmpty() && getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so no client can bind.
		return null;
	}
}
