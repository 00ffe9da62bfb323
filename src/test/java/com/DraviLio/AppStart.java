/*
 * Builds and sets up ActivityMain once, prints the latest toast's text (or null) to standard
 * output, then blocks on the script's thread, looked up by the script file's base name.
 */
package com.DraviLio;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import luaj.lib.GlobalsStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here (not a test; the test run leaves it out):
 * launches ActivityMain on the script file given as -Dscript=PATH and waits for the script.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		String script = System.getProperty("script");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Without -Dscript the intent carries no data, and the join step below is skipped too.
		if (script != null && !script.isEmpty())
			intent.setData(Uri.fromFile(new File(script)));
		Robolectric.buildActivity(ActivityMain.class, intent).setup();
		android.widget.Toast toast = ShadowToast.getLatestToast();
		System.out.println("toast: " + (toast == null ? null : ((android.widget.TextView) toast.getView()).getText()));
		if (script != null && !script.isEmpty()) {
			Thread thread = GlobalsStack.getScriptThread(new File(script).getName());
			// If no thread is registered under that name, nothing is waited for.
			if (thread != null)
				thread.join();
		}
	}
}
