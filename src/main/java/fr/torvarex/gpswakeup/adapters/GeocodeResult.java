/*
 * Adapter that turns geocoder Address results into one-line ListView rows, joining each address's
 * lines with commas. Row text comes from the addresses list and coordinates from the parallel
 * points list, matched by position. Tapping a row starts MainActivity with that point as latitude
 * and longitude extras, then finishes the hosting search screen with no transition animation.
 */
package fr.torvarex.gpswakeup.adapters;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.torvarex.gpswakeup.activities.MainActivity;
import fr.torvarex.gpswakeup.utils.GeoPoint;

import java.util.List;

/**
 * The search results: a row per address. Choosing a row sends its point to MainActivity as the
 * destination and closes the search screen.
 */
public class GeocodeResult extends BaseAdapter {
    private final Activity activity;
    private final List<Address> addresses;
    // points.get(i) is the point of addresses.get(i)
    private final List<GeoPoint> points;

    /**
     * Precondition: points must be at least as long as addresses and in the same order, since
     * getCount uses addresses alone and a tap reads points.get(position).
     */
    public GeocodeResult(Activity activity, List<Address> addresses, List<GeoPoint> points) {
        this.activity = activity;
        this.addresses = addresses;
        this.points = points;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast holds because every row this adapter inflates
        // is a simple_list_item_1 TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Address address = addresses.get(position);
        StringBuilder text = new StringBuilder();
        // getMaxAddressLineIndex is inclusive, hence <=; with no lines it is -1 and the row stays
        // empty. Example: lines "10 Rue de Rivoli" and "Paris" give "10 Rue de Rivoli, Paris".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        row.setText(text);
        // The listener is set on every bind because a recycled row still carries the listener of
        // the position it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                intent.putExtra("latitude", points.get(position).getLatitude());
                intent.putExtra("longitude", points.get(position).getLongitude());
                activity.startActivity(intent);
                activity.finish();
                // Called right after finish so the search screen closes without an animation.
                activity.overridePendingTransition(0, 0);
            }
        });
        return row;
    }
}
