package fr.torvarex.gpswakeup.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.e;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.torvarex.gpswakeup.R;
import fr.torvarex.gpswakeup.ToolbarHelper;
import fr.torvarex.gpswakeup.adapters.GeocodeResult;
import fr.torvarex.gpswakeup.utils.GeoPoint;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search screen: each typed or submitted query starts a new background geocode, cancelling the
 * previous one, and the results or a message are shown in place.
 */
public class SearchableActivity extends e {
	
	/**
	 * Set in onCreate and never cleared, so it holds the last created instance even after it has
	 * finished.
	 */
	public static Activity instance;			//Instance de SearchableActivity
	AsyncTask geocodeTask;						//Tâche de recherche
	SearchView searchView;						//Recherche
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before any search starts, so code that reads this field sees the current
		// screen.
		instance = this;
		setContentView(R.layout.activity_searchable);
		ToolbarHelper.setup(this);
		//Active la flèche de retour:
		g().a(true);
		//N'affiche pas par défaut la liste de résultats et le message d'erreur:
		setListVisible(false);
		// Both start hidden; only showResults and the query listener make them visible.
		setMessageVisible(false);
		//Commence une première fois la recherche
		startSearch("");
		// Handles a search intent that launched the activity, after the first empty search so that
		// it is not cancelled by it; later ones arrive through onNewIntent.
		handleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);       
	}
	
	/**
	 * Initialise l'intent (lors de la recherche d'adresse)
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			startSearch(query);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)  {
		//Lie la barre d'action au code:
		getMenuInflater().inflate(R.menu.toolbar_menu, menu);
		
		//Lie l'action de recherche au code:
		MenuItem itemAction = menu.findItem(R.id.action_search);
		searchView = (SearchView) itemAction.getActionView();
		searchView.setIconifiedByDefault(false);
		
		//Focus sur le texte d'entrée et affiche le clavier:
		searchView.requestFocus();
        // Posted so the keyboard is requested after the view is laid out and focused, not during
        // menu creation.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard();
            }
        });
		
        //Lance la recherche quand le texte est entré:
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean a(String s) {
				startSearch(s);
				return false;
			}
			
			@Override
			public boolean b(String s) {
				
				if (!isNetworkAvailable()) {
					//Aucune donnée connexion ou wifi actif
					setMessageVisible(true);
					showMessage(getString(R.string.error_no_data));
				} else {
					setMessageVisible(false);
					startSearch(s);
				}
				
				return false;
			}
		});
		
		//Lance l'activitée pour entrer les données 2G/3G:
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.message);
		layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Aucune donnée connexion ou wifi actif
						if (!isNetworkAvailable()) {
							//Ouvre la page de paramètres de données
							Intent intent = new Intent (Intent.ACTION_MAIN);
							// Opens a settings screen by its package and class name; if the device
							// has no such activity, startActivity throws.
							intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				}
			);
		
		return true;
	}
	
	/**
	 * Affiche le clavier android
	 */
	
	private void showSoftKeyboard() {
	    InputMethodManager imm = (InputMethodManager)this
	    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        // The method in IMM is hidden, we need to access it 
	        // by reflection.
	        Method showSoftInputUnchecked = null;
	        try {
	            showSoftInputUnchecked = imm.getClass()
	            .getMethod("showSoftInputUnchecked", 
	                                int.class, ResultReceiver.class);
	        } catch (NoSuchMethodException e) {
	            // ignore
	        }
	        if (showSoftInputUnchecked != null) {
	            try {
	                // Arguments are the flags (0) and a null ResultReceiver, matching the (int,
	                // ResultReceiver) signature looked up above.
	                showSoftInputUnchecked.invoke(imm, 0, null);
	            } catch (IllegalAccessException e) {
	                // ignore
	            } catch (InvocationTargetException e) {
	                // ignore
	            }
	        }
	    }    
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// A zero enter and exit animation closes the screen with no transition; the same is
			// done for the back key and onBackPressed.
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and in onBackPressed too, so both finish() and the super call can
		// run for one press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Vérifie si le réseau est actif
	 * @return	Actif ou non
	 */
	
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Null when no network is active, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Commence la recherche d'adresse
	 * @param query demande de recherche (l'adresse)
	 */
	
	private void startSearch(String query) {
		// cancel(true) may interrupt the running task, but a geocode that has already returned can
		// still post its results.
		if (geocodeTask!=null) {
			geocodeTask.cancel(true);
		}
		// An empty query still runs a geocode; with no results the message stays hidden because
		// showResults only shows it when the search field has text.
		geocodeTask = new GeocodeTask(this).execute(new String[]{query});
	}
	
	/**
	 * Cette fonction est appelée ce que la recherche est terminée
	 * @param adapter Adapteur pour l'affichage de la liste des adresses entrées
	 * @param size Nombre de résultats
	 */
	
	public void showResults(ListAdapter adapter, int size) {
		ListView list = (ListView) findViewById(R.id.adresse);
		// Only the count decides; with size 0 the adapter may be null after a network error.
		if (size>0) {
			//Affichage des résultats:
			list.setAdapter(adapter);
			setListVisible(true);
			setMessageVisible(false);
		} else {
			//Aucun résultat
			setListVisible(false);
			// searchView is set in onCreateOptionsMenu; a result arriving before the menu is built
			// shows no message.
			if (searchView != null && searchView.getQuery().length()>0) {
				setMessageVisible(true);
				showMessage(getString(R.string.error_no_result));
			}
		}
	}
	
	/**
	 * Demande la visibilitée de la liste des résultats
	 */
	
	private void setListVisible(Boolean visible) {
		ListView list = (ListView) findViewById(R.id.adresse);
		if (visible==true) {
			list.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's layout space, unlike GONE.
			list.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Demande la visibilité du layout de message
	 */
	
	private void setMessageVisible(Boolean visible) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.message);
		if (visible==true) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Change le message (indicatif d'erreur)
	 */
	
	private void showMessage(String message) {
		TextView view = (TextView) findViewById(R.id.textMsg);
		view.setText(message);
	}
	
	
	
	/**
	 * Recherche d'adresse (Geocoding) coorespondant au texte entré.
	 */

	private class GeocodeTask extends AsyncTask {
		
		private int resultCount;
		private SearchableActivity activity;
			
		protected GeocodeResult geocode(String... location) {
			Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
			GeocodeResult result;
			
			
			try {
				// Asks for at most 10 matches; the call blocks and can throw IOException when the
				// network or the service fails.
				List<Address> addresses = geocoder.getFromLocationName(location[0], 10);
				//Compte le nombre de résultats (10 maximum)
				resultCount = addresses.size();
				
				List<GeoPoint> list = new ArrayList<GeoPoint>();
				for (int i=0;i<addresses.size();i++) {
					//On recupere les locations des 10 resultats:
					list.add(new GeoPoint(addresses.get(i).getLatitude(), addresses.get(i).getLongitude()));
				}
				// The addresses and their coordinates are kept in the same order, so position i in
				// both refers to the same match.
				result = new GeocodeResult(activity, addresses, list);
			} catch (IOException e) {
				// Network or server error.
				Log.e("Error", e.toString());
				// On failure resultCount keeps its previous value (0 on a new task), so
				// showResults receives null with a count of 0.
				result = null;
			}
			
			return result;
		}
		
		
		public GeocodeTask(SearchableActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * Fait la recherche en arrière plan pour ne pas geler l'UI
		 */
		
		@Override
		protected Object doInBackground(Object[] params) {
			return geocode((String[]) params);
		}
		
		/**
		 * Quand la recherche est terminée, met à jour l'UI
		 */
		
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, where showResults can touch views.
			deliverResult((GeocodeResult) result);
		}
		

		/**
		 * Rappel de la SearchableActivity pour la mise à jour des résultats
		 * @param result Résultats de la recherche
		 */
		
		protected void deliverResult(GeocodeResult result) {
			showResults(result, resultCount);
		}
	}

}
