/*
 * Shows the about text as the whole screen: one TextView built in code, with no layout file.
 */
package fr.torvarex.gpswakeup.activities;

import android.os.Bundle;
import android.support.v7.app.e;
import android.widget.TextView;

import fr.torvarex.gpswakeup.R;

/**
 * A plain screen about the app.
 */
public class AboutActivity extends e {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // setPadding takes raw pixels, so this margin looks smaller on denser screens.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.about_text);
        setContentView(text);
    }
}
