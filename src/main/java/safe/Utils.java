package safe;

import android.content.Context;

public class Utils {
	private static Context appContext;

	/**
	 * Kept by the app's Application when it starts.
	 */
	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Runs the command line through the shell, or through su when root is asked for, and waits
	 * for it. Returns its exit code.
	 */
	public static int exec(String command, boolean root) {
		try {
			Process process = new ProcessBuilder(root ? "su" : "sh", "-c", command).inheritIO().start();
			return process.waitFor();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
