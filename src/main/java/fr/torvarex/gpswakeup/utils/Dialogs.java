package fr.torvarex.gpswakeup.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import fr.torvarex.gpswakeup.R;
import fr.torvarex.gpswakeup.activities.MainActivity;

/**
 * Static helpers for the dialogs. Strings come from MainActivity.activeActivity, so it must be set
 * before they are called.
 */
public class Dialogs {
	
	/**
	 * Affiche un prompt de demande d'activation du GPS
	 * @param activity Activité à l'origine
	 */
	
	public static void showGpsDialog(Activity activity) {
		//Affiche un dialog d'erreur GPS :
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		
		alertDialogBuilder.b(MainActivity.activeActivity.getString(R.string.enable_gps));
		alertDialogBuilder.a(MainActivity.activeActivity.getString(R.string.settings), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Request code 100 lets the calling activity recognise the return from
						// location settings in onActivityResult.
						activity.startActivityForResult(
								new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100);
						dialog.dismiss();
					}
				}
			);
		alertDialogBuilder.b(MainActivity.activeActivity.getString(R.string.locked_cancel), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		// Ferme la boite de dialogue    
		dialog.dismiss();
		}
		});
		
		alertDialogBuilder.b();
	}
	
	/**
	 * Affiche la boite de dialogue de sortie
	 * @param activity
	 */
	
	public static void showExitDialog(Activity activity) {
		//Affiche un dialog de sortie :
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		
		alertDialogBuilder.b(MainActivity.activeActivity.getString(R.string.exit_text));
		alertDialogBuilder.a(MainActivity.activeActivity.getString(R.string.exit_title));
		
		alertDialogBuilder.a(MainActivity.activeActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ferme l'activité    	
			activity.finish();
			dialog.dismiss();
			// Kills the process after finishing, so any other activities or tasks of the app stop
			// with it.
			System.exit(0);
		}
		});
		
		alertDialogBuilder.b(MainActivity.activeActivity.getString(R.string.locked_cancel), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		// Ferme la boite de dialogue    
		dialog.dismiss();
		}
		});
		
		alertDialogBuilder.b();
	}
}
