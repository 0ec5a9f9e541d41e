package fr.torvarex.gpswakeup;

import java.io.Serializable;

/**
 * A saved destination with its alarm settings; FavoritesStorage serializes a list of them.
 */
public class FavoritePlace implements Serializable {
    /**
     * Changing this value makes lists saved under the old one fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    // 0 = distance in metres, 1 = time in minutes, as in MainActivity
    private final int mode;
    /**
     * Metres or minutes depending on mode; FavoritesActivity passes it to MainActivity as the
     * extra "value".
     */
    private final int threshold;
    private final double latitude;
    private final double longitude;

    public FavoritePlace(String name, int mode, int threshold, double latitude, double longitude) {
        this.name = name;
        this.mode = mode;
        this.threshold = threshold;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getThreshold() {
        return threshold;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
