package com.telletra.dki.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives the connectivity broadcasts it is registered for and tells its listeners when the
 * device goes online (networkAvailable) or offline (networkUnavailable). Listeners hear only
 * changes: the first broadcast always reports, later ones only when the state differs from the
 * last one reported.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkStateReceiver.class.getSimpleName();

    private final Set<NetworkStateReceiverListener> mListeners = new HashSet<>();
    /**
     * The last state reported; null before the first broadcast.
     */
    private Boolean mConnected;

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        Log.d(TAG, "onReceive connected=" + connected);
        if (mConnected != null && mConnected == connected) {
            return;
        }
        mConnected = connected;
        // A copy, so a listener may remove itself while being told.
        for (NetworkStateReceiverListener listener : new HashSet<>(mListeners)) {
            notifyState(listener);
        }
    }

    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        if (mConnected == null || listener == null) {
            return;
        }
        if (mConnected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    /**
     * Adds the listener and, once a broadcast has come in, tells it the current state.
     */
    public void addListener(NetworkStateReceiverListener listener) {
        if (listener != null && mListeners.add(listener)) {
            notifyState(listener);
        }
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        mListeners.remove(listener);
    }
}
