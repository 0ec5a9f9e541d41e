package android.support.v7.app;

import android.app.Activity;

/** Stand-in for the support library's base activity that the alarm screen extends. */
public class b extends Activity {
}
