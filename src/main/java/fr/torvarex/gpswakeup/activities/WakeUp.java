package fr.torvarex.gpswakeup.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.b;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import fr.torvarex.gpswakeup.R;

/**
 * Alarm screen: loops a sound, vibrates every second and raises the volume step by step until the
 * user dismisses it.
 */
public class WakeUp extends b {
	
	public static Activity instance;	//Instance de WakeUp
	private MediaPlayer player;			//Lecteur de la sonnerie
	private Handler handler;			//Handler de vibration
	private boolean alarmActive = true;
	private AudioManager audioManager;
	private long lastBoostTime = 0;
	private int originalVolume = 0;
	
	/* Effectue une vibration toutes les secondes
	 * Augmente le volume de manière intermittante jusqu'a l'extinction totale de l'activité
	 */
	private Runnable vibrateRunnable = new Runnable() {
	    @Override
	    public void run() {
	    	if(alarmActive) {
		        Vibrator v = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
		        v.vibrate(500);
		        // Reschedules itself every 1000 ms for as long as alarmActive stays true; clearing
		        // the flag stops the loop.
		        handler.postDelayed(this, 1000);
		        
		        // Raises the music volume by one step at most every 10 s; since lastBoostTime
		        // starts at 0, the first run raises it straight away.
		        if (System.currentTimeMillis() - lastBoostTime > 10000) {
		        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
		        	lastBoostTime = System.currentTimeMillis();
		        }
	    	}
	    }
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wake_up);
		instance = this;
		
		player = MediaPlayer.create(this, R.raw.alarm);
		player.setLooping(true);
		player.start();
		
		//Mémorise le volume d'origine
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Read after the player has started but before the first boost, so the volume set by the
		// user is the one restored.
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		//Affiche un message de premier plan si l'application est en alarme d'urgence
		Boolean isEmergency = getIntent().getBooleanExtra("emergency", false);
		if (isEmergency == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(WakeUp.this);
	        builder.b(getString(R.string.emergency_str)).a(getString(R.string.emergency_tittle))
	        .a(getString(R.string.ok), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	            	//Ferme simplement le dialogue
	            	dialog.dismiss();
	            }
	        });
	        builder.b();
		}
		
		
		ImageButton bouton = (ImageButton) findViewById(R.id.validateButton);
		bouton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Annule aussi l'activité principale:
						MainActivity.activeActivity.finish();
						//...cela évitera une relance en cours de route de l'alarme.
						
						//Relance l'activité principale:
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						
						//Coupe l'alarme
						finish();
						// Clearing the flag ends the vibration loop the next time it runs, because
						// the runnable only reposts itself while it is true.
						alarmActive = false;
						player.stop();
						
						//Remet le volume à sa valeur originelle:
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
					}
				}
			);
		Window window = getWindow();
        // Lets the alarm show over the lock screen and wake the display.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		handler = new Handler();
		handler.postDelayed(vibrateRunnable, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_wake_up, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		//Annule aussi l'activité principale:
		MainActivity.activeActivity.finish();
		
		//Relance l'activité principale:
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		
		//Coupe l'alarme
		finish();
		// Same teardown as the button: stop the loop, stop the player and restore the volume. The
		// super call is skipped because finish() is called directly.
		alarmActive = false;
		player.stop();
		
		//Remet le volume à sa valeur originelle:
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends this screen's alarm when it closes or is recreated (on rotation), so that a new one
		// starts from the original volume.
		alarmActive = false;
		player.stop();
		player.release();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
	}
}
