package fr.torvarex.gpswakeup.utils;

import android.content.Context;
import android.content.res.Resources;

import fr.torvarex.gpswakeup.R;
import fr.torvarex.gpswakeup.activities.MainActivity;

import java.text.DecimalFormat;

public class Formats {
	
	/**
	 * Cette méthode retourne la hauteur du navigationBar (ou 0 si celui-ci n'existe pas)
	 * @param c
	 */
	public static int getNavigationBarHeight(Context c) {
        Resources resources = c.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
	
	/**
	 * Cette méthode retourne la hauteur de la barre de statut (ou 0 si celle-ci n'existe pas)
	 * @param c
	 */
	public static int getStatusBarHeight(Context c) {
		Resources resources = c.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
	
	/**
	 * Cette méthode formate la distance sous un format lisible (ex : 12.4km)
	 * @param distance
	 */
	
	public static String formatDistance(float distance) {
		// Example: 12400 m gives "12.4km" and 999.6 m gives "1000m", because rounding happens
		// after the 1000 check.
		DecimalFormat formater = new DecimalFormat("#.0");
		DecimalFormat roundFormat = new DecimalFormat("#");
		
		if(distance<1000) {
			return roundFormat.format(distance)+"m";
		}else {
			//Convertit en km:
			return formater.format(distance/1000)+"km";
		}
	}

	
	/**
	 * Cette méthode formate la durée sous un format lisible (ex : 1h15min)
	 * @param durationInMin
	 */
	
	public static String formatDuration(float durationInMin) {
		String str;
		if (Float.isNaN(durationInMin)) {
			//Si ce n'est pas un nombre:
			str = MainActivity.activeActivity.getString(R.string.calculating);
		}else {
			if (Float.isInfinite(durationInMin)){
				str = MainActivity.activeActivity.getString(R.string.calculating);
			}else {
				DecimalFormat roundFormat = new DecimalFormat("#"); 
				
				// Exactly 0 shows "<1min"; negative, NaN and infinite values show the calculating
				// text.
				if (durationInMin==0) {
					str = "<1min";
				}else{
					if (durationInMin<0) {
						str = MainActivity.activeActivity.getString(R.string.calculating);
					}else{
						if (durationInMin<60) {
							str = roundFormat.format(durationInMin)+"min";
						}else {
							// Rounds to whole minutes, then splits them into hours and minutes.
							// Example: 75.4 gives mn=75, so "1h15min"; 59.6 stays below 60 and
							// gives "60min".
							int mn = Integer.valueOf(roundFormat.format(durationInMin));
							str =roundFormat.format(mn/60)+"h" +roundFormat.format(mn-60*Math.floor(mn/60))+"min";
						}
					}
				}
			}
		}
		return str;
	}
}
