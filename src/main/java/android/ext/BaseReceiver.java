package android.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DraviLio.AnalyticsService;

/**
 * Hands each broadcast to AnalyticsService.
 */
public class BaseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AnalyticsService.class).setAction(intent.getAction()));
	}
}
