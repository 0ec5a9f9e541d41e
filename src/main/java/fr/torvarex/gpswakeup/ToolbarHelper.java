package fr.torvarex.gpswakeup;

import android.app.Activity;
import android.widget.Toolbar;

/**
 * Makes the toolbar of a screen's layout its action bar.
 */
public class ToolbarHelper {

    /**
     * Main screen: the toolbar becomes the action bar, titled with the app's name.
     */
    public static void apply(Activity activity) {
        // Needs a view with id toolbar in the content view that is already set.
        activity.setActionBar((Toolbar) activity.findViewById(R.id.toolbar));
    }

    /**
     * Search screen: the toolbar becomes the action bar without a title, leaving its room to the
     * search field.
     */
    public static void setup(Activity activity) {
        apply(activity);
        // Must follow apply, since the action bar it changes is the toolbar that apply installs.
        activity.getActionBar().setDisplayShowTitleEnabled(false);
    }
}
