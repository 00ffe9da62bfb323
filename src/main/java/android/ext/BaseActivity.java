package android.ext;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import luaj.lib.GlobalsStack;

/**
 * The start: shows the tip and runs the script file that the intent names.
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Art_Toast.show(this, Art_Toast.tip);
		Uri data = getIntent().getData();
		if (data != null && data.getPath() != null) {
			String path = data.getPath();
			GlobalsStack.run(new File(path).getName(), path);
		}
	}
}
