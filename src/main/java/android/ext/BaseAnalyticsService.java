package android.ext;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Plain stand-in for an analytics backend, which is not rebuilt here: each start is logged with
 * the action it carries, then the service stops itself.
 */
public class BaseAnalyticsService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Analytics", "event: " + (intent == null ? null : intent.getAction()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
