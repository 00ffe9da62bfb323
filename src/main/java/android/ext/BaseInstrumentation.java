package android.ext;

import android.app.Instrumentation;

public class BaseInstrumentation extends Instrumentation {
}
