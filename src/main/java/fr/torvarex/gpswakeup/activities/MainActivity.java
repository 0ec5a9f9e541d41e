package fr.torvarex.gpswakeup.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.d;
import android.support.v7.app.e;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.torvarex.gpswakeup.R;
import fr.torvarex.gpswakeup.ToolbarHelper;
import fr.torvarex.gpswakeup.FavoritePlace;
import fr.torvarex.gpswakeup.utils.BoundedList;
import fr.torvarex.gpswakeup.utils.CameraUpdates;
import fr.torvarex.gpswakeup.utils.Dialogs;
import fr.torvarex.gpswakeup.utils.Formats;
import fr.torvarex.gpswakeup.utils.GeoPoint;

public class MainActivity extends e implements GpsStatus.Listener {

    // *******************************************************************
    // ************************* VARIABLES *******************************
    // *******************************************************************

    // Static variables

    public static MainActivity currentInstance;

    public static Activity activeActivity;

    /**
     * Pro status, read from preferences in onCreate. It unlocks time mode and favorites.
     */
    public static boolean bought = false;

    // Saved instance state
    Bundle savedBundle;

    // Map
    private com.google.android.gms.maps.c map;

    // Circle
    com.google.android.gms.maps.model.c circle;

    // Location manager
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Set by GPS status events; updateTask only measures distances while it is true.
     */
    private boolean hasGpsFix;
    private long lastLocationTime;

    // Destination point
    private GeoPoint destination = new GeoPoint(0, 0);

    // Boolean ensuring the alarm is only launched once a trip
    private boolean alarmArmed = true;

    // Handler
    Handler handler = new Handler();

    // Current location
    private Location currentLocation = new Location("");

    // Is the application currently navigating
    private boolean navigating = false;

    // Mode chosen by the user
    //0 = Ruller - 1 = Clock
    private int mode = 0;

    // The selected threshold (either in time or distance)
    private int threshold = 0;

    // The interval between the speed sampling (in seconds)
    private int sampleIntervalSec = 5;

    // Here we store the speed samples, at a rate of 1 sample per "sampleIntervalSec"
    private BoundedList speedSamples = new BoundedList(60 / sampleIntervalSec);

    // Current view
    private int screenState = 0;

    // Minimum and maximum values for time and distance
    private int minDistance = 200;
    private int maxDistance = 5000;
    private int minTime = 1;
    private int maxTime = 20;

    // Camera follow switch
    private Switch followSwitch;

    // *******************************************************************
    // *********************** METHODS. **********************************
    // ******************************************************************* 
    // *******************************************************************
    // ************************* MAIN METHODS ****************************
    // ******************************************************************* 

    /**
     * On creation of the Activity
     *
     * @param savedInstanceState A bundle containing the last saved state
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedBundle = savedInstanceState;

        // Is the user pro ?
        bought = getSharedPreferences("pref", MODE_PRIVATE).getBoolean("bought", false);

        // Set the static instance
        currentInstance = this;
        activeActivity = this;

        // Set layout
        setContentView(R.layout.activity_main);

        //Init the map
        ensureMap();

        // Set listeners
        setupToolbarListener();

        // Start listening for GPS updates
        startGpsUpdates();

        // Print the layout
        refreshNavigationLayout();

        //Load favorites
        FavoritesStorage.load(this);
    }

    /**
     * Standard options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Standard options item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Nothing yet

        return super.onOptionsItemSelected(item);
    }


    /**
     * On resume of the activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Map
        ensureMap();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * On destruction of the activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //To avoid double launch of Alarm
        alarmArmed = false;
        // Stop listening for GPS updates
        locationManager.removeUpdates(locationListener);
        locationManager.removeGpsStatusListener(this);

    }

    /**
     * If the activity already exist and receive a new intent (from global search)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent); // update the activity with the new intent

    }

    /**
     * Handle back button.
     * Either continue navigation or go to the closest upper view.
     */
    @Override
    public void onBackPressed() {
        // Going back while navigating ends the update loop, because updateTask stops rescheduling
        // once navigating is false.
        if (navigating) {
            navigating = false;
            screenState = 0;
        } else if (screenState != 0) {
            // Both settings views (3 distance, 4 time) go back to the mode choice view 2; the
            // validation view 5 goes back to the settings view that matches mode.
            if (screenState == 3 || screenState == 4) {
                screenState = 2;
            } else if (screenState == 5) {
                if (mode == 0) {
                    screenState = 3;
                } else {
                    screenState = 4;
                }
            } else if (screenState == 2) {
                screenState = 0;
            } else {
                // Only state 1 and state 6 reach this branch: 1 goes back to 0, and 6 goes back to
                // 5.
                screenState--;
            }

        } else {
            // We ask the user if she really wants to quit the app.
            Dialogs.showExitDialog(this);

        }

        refreshNavigationLayout();
        refreshMap();
    }

    private void handleIntent(Intent intent) {
        navigating = false;
        int intentMode = intent.getIntExtra("intentMode", 0);

        destination = new GeoPoint(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));

        // (0, 0) means no coordinates were passed, and in that case the destination view is not
        // shown.
        if (destination.getLatitude() != 0 || destination.getLongitude() != 0) {
            screenState = 2;
            refreshNavigationLayout();
            refreshMap();
            moveCameraToFit();
        }

        // intentMode 1 starts navigating right away with the mode and threshold from the intent,
        // skipping the setup views.
        if (intentMode == 1) {
            mode = intent.getIntExtra("mode", 0);
            threshold = intent.getIntExtra("value", 0);
            navigating = true;
            // A new trip is armed again and measures its own distances.
            alarmArmed = true;
            lastDistance = -1;
            refreshMap();
            refreshNavigationLayout();

            // A loop that is still posted is removed, so that only one runs.
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, 0);

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Dialogs.showGpsDialog(this);
            }
        }

    }

    // *******************************************************************
    // ************************* Setters *********************************
    // *******************************************************************

    private void setupToolbarListener() {
        // Set up the toolbar
        ToolbarHelper.apply(this);
        findViewById(R.id.toolbar_logo).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent newIntent = new Intent(getApplicationContext(), SearchableActivity.class);
                startActivity(newIntent);
                overridePendingTransition(0, 0);
                return false;
            }
        });
    }

    private void startGpsUpdates() {
        // Start listening for GPS updates
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Listen for GPS status events.
        locationManager.addGpsStatusListener(this);
        // GPS updates at most every 3000 ms with no minimum distance; each update refreshes the
        // time used by the fix check.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                lastLocationTime = SystemClock.elapsedRealtime();
                currentLocation = location;
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
                // If the location provider is not enabled, ask the user to enable it
                if (navigating) {
                    Dialogs.showGpsDialog(activeActivity);
                }
            }
        });
    }

    // Keeps track of whether the GPS currently has a fix.
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                if (currentLocation != null) {
                    // The fix is considered lost if no location arrived for 10 seconds
                    hasGpsFix = (SystemClock.elapsedRealtime() - lastLocationTime < 10000);
                }
                if (hasGpsFix) {
                }
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                hasGpsFix = true;
                break;
        }
    }

    // *******************************************************************
    // ************************* GUI METHODS *****************************
    // *******************************************************************

    private void ensureMap() {
        if (map == null) {
            // Returns null until the map is ready, so onResume tries again.
            map = ((SupportMapFragment) f().a(R.id.map)).K();
            if (map != null) {
                setupMapPadding();
            }
        }
    }

    private void setupMapPadding() {
        findViewById(R.id.toolbar).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View toolbar = findViewById(R.id.toolbar);
                // Top padding keeps map controls and the camera target from sitting under the
                // toolbar.
                map.a(0, (int) (toolbar.getHeight() + toolbar.getX()), 0, 0);
            }
        });
        map.a(true);
    }

    private float lastDistance = -1;

    /**
     * Display the elements like marker & co on the map
     * Called each time one of this element is added or moved.
     */
    private void refreshMap() {
        // When the map is pressed, we set the destination and switch to the 'Destination chosen' view
        if (!navigating) {
            map.a(new com.google.android.gms.maps.c.a() {
                @Override
                public void a(LatLng point) {
                    // Clear anything that was in the map before, as we will draw new things.
                    map.b();
                    destination = new GeoPoint(point.a, point.b);
                    screenState = 2;
                    refreshNavigationLayout();
                    refreshMap();
                    moveCameraToFit();
                }
            });
        } else {
            // Disable re-setting the destination when navigating
            map.a((com.google.android.gms.maps.c.a) null);
        }

        // Clear anything that was in the map before, as we will draw new things.
        map.b();

        //Place the marker
        if (screenState > 1) {
            map.a((new MarkerOptions()).a(new LatLng(destination.getLatitude(), destination.getLongitude())));
        }
        //Draw the Circle
        if ((mode == 0 && screenState > 2) || navigating) {
            CircleOptions circleOptions = new CircleOptions().a(new LatLng(destination.getLatitude(), destination.getLongitude())).a(threshold);

            circle = map.a(circleOptions);
        }

    }

    private void redrawCircle() {
        circle.a(threshold);
    }

    private void setCircleRadius(int radius) {
        circle.a(radius);
    }

    /**
     * The Remember handler. Refresh the GUI and check if a threshold is reached to
     * set off the alarm.
     */
    long lastUpdateMillis = 0;
    private Runnable updateTask = new Runnable() {
        public void run() {
            // The loop runs only while navigating and armed; once either is false no new post is
            // made and the task stops.
            if (navigating && alarmArmed) {
                if (hasGpsFix) {
                    // A location of exactly (0, 0) counts as none yet, since currentLocation
                    // starts as an empty Location.
                    if (currentLocation.getLatitude() != 0 || currentLocation.getLongitude() != 0) {
                        lastUpdateMillis = System.currentTimeMillis();
                        // The two TextView to update
                        TextView distText = (TextView) findViewById(R.id.distanceText);
                        TextView etaText = (TextView) findViewById(R.id.etaText);

                        // Generate the destination location
                        Location destLocation = new Location("");
                        destLocation.setLatitude(destination.getLatitude());
                        destLocation.setLongitude(destination.getLongitude());
                        // The camera follow switch
                        followSwitch = (Switch) findViewById(R.id.follow);

                        //The distance between current and destination location
                        float[] distance = new float[1];
                        Location.distanceBetween(destLocation.getLatitude(), destLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude(), distance);

                        distText.setText("" + Formats.formatDistance(distance[0]));


                        // If the camera follow option is set to true, update the camera.
                        if (followSwitch.isChecked()) {
                            moveCameraToFit();
                        }

                        //We add to speedSamples the distance between latest sample and current
                        if (lastDistance == -1) {
                            lastDistance = distance[0];

                        } else {
                            //We store save only sample of distance < 500 meters (bug GPS)
                            if (Math.abs(lastDistance - distance[0]) < 500) {
                                // Positive samples mean the destination got closer during the last
                                // interval.
                                speedSamples.add(lastDistance - distance[0]);
                            }
                            lastDistance = distance[0];
                        }

                        //Estimating the metersPerSecond
                        int acc = 0;
                        float mpsSpeed = 0;

                        for (int i = 0; i < speedSamples.size(); i++) {
                            if ((Float) speedSamples.get(i) > 0) {
                                acc++;
                                mpsSpeed += (Float) speedSamples.get(i);
                            }
                        }
                        // Average approach speed in metres per second: only positive samples
                        // (moving closer) count, each sample covering sampleIntervalSec seconds.
                        // Example: samples 50 and 40 with interval 5 give (50+40)/(2*5) = 9 m/s.
                        // When no sample is positive, acc is 0 and the float division gives NaN or
                        // infinity.
                        mpsSpeed = mpsSpeed / (acc * sampleIntervalSec);

                        //Estimating the expected time of arrival
                        float timeRemaining = (distance[0] / mpsSpeed) / 60;
                        etaText.setText("" + Formats.formatDuration(timeRemaining));

                        //If the navigation is based on time preference, we update the range
                        if (mode == 1) {
                            // In time mode the circle shows the distance covered in threshold
                            // minutes at the current speed. Example: 9 m/s for 5 minutes gives a
                            // 2700 m radius.
                            setCircleRadius((int) (mpsSpeed * 60 * threshold));
                        }


                        //Checking if alarm has to be launched
                        if (mode == 0 && distance[0] < threshold
                                || (mode == 1 && (timeRemaining < threshold || distance[0] < 100))) {

                            //Here we launch the WakeUP Activity
                            Intent myIntent = new Intent(getApplicationContext(), WakeUp.class);
                            startActivity(myIntent);
                            // Disarming stops this task from rescheduling itself, so the alarm
                            // activity is started only once.
                            alarmArmed = false;
                        }
                    }
                } else {
                    // Without a fix, the last known distance decides how long silence is tolerated
                    // before an emergency alarm: under 2 km 30 s, under 5 km 150 s, under 10 km
                    // 300 s, under 20 km 600 s, and 1200 s at any distance. Nothing fires until at
                    // least one distance has been measured in this trip.
                    if(lastDistance!=-1){
                        if((lastDistance < 2000 &&  System.currentTimeMillis()-lastUpdateMillis > 30000)
                                || (lastDistance < 5000 && System.currentTimeMillis()-lastUpdateMillis > 150000)
                                || (lastDistance < 10000 && System.currentTimeMillis()-lastUpdateMillis > 300000)
                                || (lastDistance < 20000 && System.currentTimeMillis()-lastUpdateMillis > 600000)
                                || System.currentTimeMillis()-lastUpdateMillis > 1200000
                                ){

                            Intent myIntent = new Intent(getApplicationContext(), WakeUp.class);
                            myIntent.putExtra("emergency",true);
                            startActivity(myIntent);
                            alarmArmed = false;
                        }
                    }

                }

                // Recursive loop, the updateTask checks itself every sampleIntervalSec seconds.
                handler.postDelayed(this, sampleIntervalSec * 1000);
            }
        }
    };

    public void refreshNavigationLayout() {
        // Obtain an instance of LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(this);

        // Insert the layout in the navigation bar located at the bottom of the screen.
        RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.navigationLayout);

        // Move the layout so that it is always at the right distance from the bottom of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Places the bar at the bottom of the screen above the navigation bar. The status bar
        // height is added back because the metrics do not include it.
        navigationLayout.setY(metrics.heightPixels - navigationLayout.getLayoutParams().height - Formats.getNavigationBarHeight(this) + Formats.getStatusBarHeight(this));

        // Removes the previous inflated layout so that only one view is shown in the bar.
        navigationLayout.removeView(findViewById(R.id.inflatedLayout));

        if (navigating) {
            navigationLayout.addView(inflater.inflate(R.layout.layout_navigation, null, false));
        } else {

            //If NOT PRO, load other layout
            if (screenState == 0) {

                if (bought) {
                    //Printing the menu view
                    navigationLayout.addView(inflater.inflate(R.layout.layout_menu, null, false));
                } else {
                    //Printing the menu view
                    navigationLayout.addView(inflater.inflate(R.layout.layout_menu_basic, null, false));
                }
                //Buttons
                LinearLayout navigateButton = (LinearLayout) findViewById(R.id.navigate);
                LinearLayout searchButton = (LinearLayout) findViewById(R.id.search);
                LinearLayout favoritesButton = (LinearLayout) findViewById(R.id.favorites);
                LinearLayout moreButton = (LinearLayout) findViewById(R.id.more);

                //Buttons listener
                navigateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        screenState = 1;
                        refreshNavigationLayout();
                    }
                });


                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent newIntent = new Intent(getApplicationContext(), SearchableActivity.class);
                        startActivity(newIntent);
                        overridePendingTransition(0, 0);
                    }
                });
                favoritesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (bought) {
                            Intent myIntent = new Intent(getApplicationContext(), FavoritesActivity.class);
                            startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(getApplicationContext(), BillingActivity.class);
                            startActivity(myIntent);
                        }

                        overridePendingTransition(0, 0);
                    }
                });

                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(getApplicationContext(), AboutActivity.class);
                        startActivity(myIntent);
                        overridePendingTransition(0, 0);
                    }
                });


            }

            //Printing the destination view
            if (screenState == 1) {
                navigationLayout.addView(inflater.inflate(R.layout.layout_config, null, false));
            }

            //Printing the configuration view
            if (screenState == 2) {
                navigationLayout.addView(inflater.inflate(R.layout.layout_config_choice, null, false));

                ImageView rulerImage = (ImageView) findViewById(R.id.imageRuller);
                ImageView clockImage = (ImageView) findViewById(R.id.imageClock);

                rulerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mode = 0;
                        screenState = 3;
                        refreshNavigationLayout();
                    }
                });

                clockImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bought) {
                            mode = 1;
                            screenState = 4;
                            refreshNavigationLayout();
                        } else {
                            d.a builder = new d.a(activeActivity);
                            builder.b(R.string.locked).a(R.string.locked_title)
                                    .a(R.string.locked_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent myIntent = new Intent(getApplicationContext(), BillingActivity.class);
                                            startActivity(myIntent);
                                            overridePendingTransition(0, 0);
                                        }
                                    })
                                    .b(R.string.locked_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            // Create the AlertDialog object and show it
                            builder.a().show();
                        }
                    }
                });
            }

            //Printing the config view
            if (screenState == 3) {
                navigationLayout.addView(inflater.inflate(R.layout.layout_distance, null, false));

                // Entering the view resets the threshold to the minimum, which matches the seek
                // bar at 0.
                threshold = minDistance;
                ((TextView) findViewById(R.id.distanceText)).setText(Formats.formatDistance(threshold));

                SeekBar distBar = (SeekBar) findViewById(R.id.seekDistance);
                distBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {

                                // Maps progress 0..100 onto 200..5000 m. Example: 50 gives 200 +
                                // 4800*0.5 = 2600.
                                int viewValue = (int) (minDistance + ((maxDistance - minDistance) * (progress / 100.0)));
                                threshold = viewValue;
                                ((TextView) findViewById(R.id.distanceText)).setText(Formats.formatDistance(viewValue));
                                redrawCircle();

                            }
                        });

                //Redraw map when the distance is choosen
                refreshMap();
            }

            //Printing the config view
            if (screenState == 4) {
                navigationLayout.addView(inflater.inflate(R.layout.layout_time, null, false));

                threshold = minTime;
                ((TextView) findViewById(R.id.distanceText)).setText(Formats.formatDuration(threshold));

                SeekBar timeBar = (SeekBar) findViewById(R.id.seekDistance);
                timeBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {

                                // Maps progress 0..100 onto 1..20 minutes. Example: 50 gives 1 +
                                // 19*0.5 = 10 after truncation.
                                int viewValue = (int) (minTime + ((maxTime - minTime) * (progress / 100.0)));
                                threshold = viewValue;
                                ((TextView) findViewById(R.id.distanceText)).setText(Formats.formatDuration(viewValue));

                            }
                        });

                //Redraw map when the time is choosen
                refreshMap();
            }
            //listener on "arrow button"
            if (screenState == 3 || screenState == 4) {
                Button arrowButton = (Button) findViewById(R.id.button);
                arrowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        screenState = 5;
                        refreshNavigationLayout();
                    }
                });
            }

            //Priting the validation view
            if (screenState == 5) {
                navigationLayout.addView(inflater.inflate(R.layout.layout_validate, null, false));

                ImageView navigateImage = (ImageView) findViewById(R.id.navigate);
                ImageView favoriteImage = (ImageView) findViewById(R.id.favorite);


                //Listener to enable the navigation view
                navigateImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigating = true;
                        // A new trip is armed again and measures its own distances.
                        alarmArmed = true;
                        lastDistance = -1;
                        refreshNavigationLayout();
                        // Start the periodic update task

                        handler.removeCallbacks(updateTask);
                        handler.postDelayed(updateTask, 0);

                        if (!hasGpsFix) {
                            Dialogs.showGpsDialog(activeActivity);
                        }
                    }
                });

                favoriteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bought) {
                            screenState = 6;
                            refreshNavigationLayout();
                        } else {
                            d.a builder = new d.a(activeActivity);
                            builder.b(R.string.locked).a(R.string.locked_title)
                                    .a(R.string.locked_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent myIntent = new Intent(getApplicationContext(), BillingActivity.class);
                                            startActivity(myIntent);
                                            overridePendingTransition(0, 0);
                                        }
                                    })
                                    .b(R.string.locked_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            // Create the AlertDialog object and show it
                            builder.a().show();
                        }
                    }
                });

            }

            //Printing the favorite view
            if (screenState == 6) {
                navigationLayout.addView(inflater.inflate(R.layout.layout_favorite, null, false));

                //Get the button : submit
                Button button = (Button) findViewById(R.id.ok);
                //Add listener to the button

                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //Get the content of the EditText
                        EditText nameEditText = (EditText) findViewById(R.id.editText);
                        String name = nameEditText.getText().toString();

                        // An empty name is rejected with a toast and nothing is saved.
                        if (name.length() > 0) {
                            FavoritesStorage.favorites.add(new FavoritePlace(name, mode, threshold, destination.getLatitude(), destination.getLongitude()));
                            Toast.makeText(activeActivity, getString(R.string.fav_saved), Toast.LENGTH_SHORT).show();

                            FavoritesStorage.save(activeActivity);
                            screenState = 5;
                            refreshNavigationLayout();

                            //'Close' keyboard
                            InputMethodManager imm = (InputMethodManager) activeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The name field has just left the screen, so the window's own token is used.
                            imm.hideSoftInputFromWindow(activeActivity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            Toast.makeText(activeActivity, getString(R.string.error_lenght), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }

        //Required to avoid a null pointer exception here
        if (map != null) {
            refreshMap();
        }

    }

    /**
     * Move the viewpoint of the camera so that source and destination are visible.
     */
    public void moveCameraToFit() {
        map.a(CameraUpdates.buildCameraUpdate(activeActivity, new LatLng(destination.getLatitude(), destination.getLongitude()), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
    }

}
