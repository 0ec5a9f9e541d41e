package fr.torvarex.gpswakeup.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Host setting that stands in for the geocoding server, which Robolectric does not answer: a
 * query finds the given places whose first address line holds it, up to maxResults.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    /** The places the server knows; a run gives them. */
    public static final List<Address> places = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        // Matching ignores case; an empty query finds nothing, and a maxResults of 0 or less gives
        // an empty list.
        String query = locationName.toLowerCase(Locale.ROOT);
        // Results keep the order of places; the list is static, so it carries over between runs
        // unless a run clears it.
        for (Address place : places) {
            if (!query.isEmpty() && found.size() < maxResults
                    && place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(query)) {
                found.add(place);
            }
        }
        return found;
    }
}
