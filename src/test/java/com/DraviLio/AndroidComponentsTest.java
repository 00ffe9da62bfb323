/*
 * Drives the app's Android components under Robolectric: ActivityMain launched on a script file,
 * the toast helper, Receiver forwarding a broadcast to AnalyticsService, and FileProvider serving
 * the app's files directory. Each test calls the component directly, then reads the effect from
 * Robolectric's shadows (latest toast, started services, log) or from the file system.
 */
package com.DraviLio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import android.ext.Art_Toast;
import luaj.lib.GlobalsStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidComponentsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startShowsTipAndRunsScript() throws Exception {
		File made = new File(tmp.getRoot(), "made");
		File script = tmp.newFile("start.lua");
		// The script only creates a directory whose path is spliced into a Lua string literal, so
		// that directory existing later shows the script ran.
		Files.write(script.toPath(), ("file.mkdir('" + made + "')").getBytes());
		Robolectric.buildActivity(ActivityMain.class, new Intent().setData(Uri.fromFile(script))).setup();
		assertEquals(Art_Toast.tip, ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The script runs on its own thread, found by the file's name, not its path; joining first
		// keeps the mkdir check from racing it.
		GlobalsStack.getScriptThread("start.lua").join();
		assertTrue(made.isDirectory());
		assertEquals(RuntimeEnvironment.getApplication().getPackageCodePath(),
				GlobalsStack.newGlobals().load("return file.getAppPath()").call().tojstring());
	}

	@Test
	public void nullTextShowsNoToast() {
		Art_Toast.show(RuntimeEnvironment.getApplication(), null);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void broadcastStartsAnalytics() {
		new Receiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("ping"));
		// Receiver should turn the broadcast into a service start whose action is the broadcast's
		// own.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AnalyticsService.class.getName(), started.getComponent().getClassName());
		assertEquals("ping", started.getAction());
		Robolectric.buildService(AnalyticsService.class, started).create().startCommand(0, 1);
		assertEquals("event: ping", ShadowLog.getLogsForTag("Analytics").get(0).msg);
	}

	@Test
	public void fileProviderOpensAppFiles() throws Exception {
		FileProvider provider = Robolectric.setupContentProvider(FileProvider.class, "com.MLQYB.fileprovider");
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
		Files.write(file.toPath(), "hi".getBytes());
		// The path after the authority is looked up in getFilesDir(), so the two bytes written to
		// a.txt give a stat size of 2.
		ParcelFileDescriptor pfd = provider.openFile(Uri.parse("content://com.MLQYB.fileprovider/a.txt"), "r");
		assertEquals(2, pfd.getStatSize());
		pfd.close();
		try {
			provider.openFile(Uri.parse("content://com.MLQYB.fileprovider/none.txt"), "r");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
