/*
 * Sets up process-wide state when the app process starts: it stores the running instance and
 * application context in static fields, tags Crashlytics reports with the saved user's email,
 * builds the API interface and registers for process lifecycle and network events. Both the
 * network callback and the foreground event call UploadingData's uploadData, the first after a
 * 5000 ms delay, so pending data is pushed whenever the app returns to the foreground or a network
 * appears. Other code reaches this state through getInstance and getAppContext, which return null
 * until onCreate has run.
 */
package com.telletra.dki;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.telletra.dki.webservice.BaseApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * @noinspection ALL
 */
public class DKIApplication extends Application implements LifecycleObserver {

    /**
     * The running application, set in onCreate; null before that runs.
     */
    private static DKIApplication ourInstance;
    private static final String TAG = "DKIApplication";
    private static Context context;
    public static String CHANNEL_ID = "ChannelID";
    /**
     * Registered in onCreate; the system calls it when a network is reported available or lost.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            try {
                // Uploads only when HelperMethods.checkNetwork also reports connectivity, so the
                // callback alone does not start a sync.
                if (HelperMethods.checkNetwork(getAppContext())) {
                    Log.e(TAG, "Application Network onAvailable - waiting 5s b4 starting sync");
                    // The try/catch covers only the check and the scheduling; the upload inside
                    // the lambda runs 5000 ms later, outside that catch.
                    new Handler().postDelayed(() -> {
                        Log.e(TAG, "Application Network onAvailable - sync starting...");
                        UploadingData.getInstance().uploadData(null);
                    }, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLost(Network network) {
            // Losing a network only logs; a sync already scheduled by onAvailable still runs.
            Log.e(TAG, "Application Network onLost - Do nothing");
        }
    };
    private ApiInterface apiInterface;

    /**
     * Returns null if called before onCreate has assigned the instance.
     */
    public static DKIApplication getInstance() {
        return ourInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that getInstance and getAppContext return non-null to
        // the rest of onCreate and to the network callback registered below, which calls
        // getAppContext.
        ourInstance = this;
        context = getApplicationContext();

        //Firebase Crashlytics setup
        try {
            // getLoggedInUser returns null when no user is saved, and any link of this chain can
            // be null; the NullPointerException catch lets startup continue without the key.
            FirebaseCrashlytics.getInstance().setCustomKey("email", getLoggedInUser().getData().getUserData().getEmail());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Built once per process here; setApiInterface can swap it later, and getApiInterface
        // returns whichever was set last.
        apiInterface = BaseApiClient.createService(ApiInterface.class);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Makes the ON_START and ON_STOP methods below run when the whole app, not a single
        // activity, enters the foreground or background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        //Listener & callback if network changes
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 24 the callback follows the system default network; older releases use a
        // request for any network with internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        else {
            NetworkRequest requestBuilder =
                    new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build();
            connectivityManager.registerNetworkCallback(
                    requestBuilder,
                    networkCallback
            );
        }
    }

    /**
     * Reads the LoginResponse saved under the logged-in-details preference key, or null when
     * nothing is stored.
     */
    public LoginResponse getLoggedInUser() {
        return ApplicationSharedPreferences.getSavedObject(getResources().getString(R.string.PREFS_LOGGED_IN_USER_DETAILS),
                null, LoginResponse.class, this);
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }

    public void setApiInterface(ApiInterface apiInterface) {
        this.apiInterface = apiInterface;
    }

    /**
     * Defaults to false when the logged-in flag was never saved.
     */
    public boolean isUserLoggedIn() {
        return ApplicationSharedPreferences.getBooleanValue(getResources().getString(R.string.PREFS_LOGGED_IN), false, DKIApplication.getAppContext());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Log.e(TAG, "App in background");
    }

    /**
     * Fires on each return to the foreground, independent of the network callback, so both paths
     * can start an upload close together.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Log.e(TAG, "App in foreground");
        UploadingData.getInstance().uploadData(null);
    }
}
