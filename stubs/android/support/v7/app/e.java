package android.support.v7.app;

import android.app.Activity;
import android.app.Fragment;

/**
 * Stand-in for the support library's AppCompatActivity under the name the app's code calls. It
 * hands on to the framework Activity: f() finds fragments, g() is the action bar.
 */
public class e extends Activity {

    /** The support fragment manager: a(id) finds a fragment by its id. */
    public FragmentFinder f() {
        return new FragmentFinder();
    }

    /** The support action bar. */
    public a g() {
        return new a(getActionBar());
    }

    public class FragmentFinder {
        public Fragment a(int id) {
            return getFragmentManager().findFragmentById(id);
        }
    }
}
