package android.ext;

import android.app.Application;

import safe.Utils;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.setAppContext(getApplicationContext());
	}
}
