/*
 * Builds a plain ListView of favorite names from the static FavoritesStorage.favorites list, read
 * once at creation and not reloaded. Tapping a row sends that favorite's mode, threshold and
 * coordinates to MainActivity as intent extras, then closes this screen.
 */
package fr.torvarex.gpswakeup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fr.torvarex.gpswakeup.FavoritePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved favorites by name; choosing one starts navigating to it in MainActivity with its
 * mode and threshold.
 */
public class FavoritesActivity extends e {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Names are copied in list order, so row position i is favorites.get(i); the click handler
        // depends on that match, which holds while the static list keeps its order.
        List<String> names = new ArrayList<String>();
        for (FavoritePlace place : FavoritesStorage.favorites) {
            names.add(place.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoritePlace place = FavoritesStorage.favorites.get(position);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // intentMode 1 marks these extras as a whole trip rather than a destination only;
                // ProTest expects MainActivity to start navigating at once with them.
                intent.putExtra("intentMode", 1);
                intent.putExtra("mode", place.getMode());
                intent.putExtra("value", place.getThreshold());
                intent.putExtra("latitude", place.getLatitude());
                intent.putExtra("longitude", place.getLongitude());
                startActivity(intent);
                // Finishing removes the list from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
        setContentView(list);
    }
}
