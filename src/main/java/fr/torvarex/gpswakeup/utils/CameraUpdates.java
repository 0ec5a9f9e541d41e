package fr.torvarex.gpswakeup.utils;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Classe de methodes en static pour l'UI
 */

public class CameraUpdates {
	
	/**
	 * Construit une nouvelle camera qui montrera les deux points
	 * @param context Context de l'activité
	 * @param first Premier point
	 * @param second Second point
	 * @return Caméra
	 */
	
	public static CameraUpdate buildCameraUpdate(Context context, LatLng first, LatLng second) {
		
		CameraUpdate cu;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(first);
		// A second point at exactly (0,0) means it is absent, so the camera only centres on the
		// first point. The non-short-circuit & is harmless here.
		if (second.a == 0 & second.b == 0) {
			cu = CameraUpdateFactory.newLatLng(first);
		} else {
			builder.include(second);
			LatLngBounds bounds = builder.build();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int padding = 100; // offset from edges of the map in pixels
			// Square bounds, width by width pixels, with 100 px padding; the padding must be
			// smaller than half the width or the call fails.
			cu = CameraUpdateFactory.newLatLngBounds(bounds, width, width, padding);
		}
		return cu;
	}
}
