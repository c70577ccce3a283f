/*
 * Holds the app's process-wide set of degraded conditions: maintenance, poor connectivity, forced
 * upgrade and offline. The server counts as available only while that set is empty. setState is
 * the one place the set changes. On a real change it logs, sends an OnStateChange event to the
 * Cordova layer, starts ServerAPI's repeating server probe if any condition remains, and tells
 * CordovaActivity to refresh connectivity. It returns the instance so calls can be chained.
 */
package com.solvelia.android.library.net;

import android.content.Context;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.event.networkconnection.OnStateChange;
import com.solvelia.android.library.utils.TLog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AppState {

    private static final String TAG = "AppState";

    public enum State {
        MAINTENANCE, POORCONNECTIVITY, FORCEUPGRADE, OFFLINE;

        public String getCordovaName() {
            return name().toLowerCase(Locale.US);
        }

        /**
         * Matches against the lower-case enum names without regard to case, so "Offline" gives
         * OFFLINE; an unknown name gives null.
         */
        public static State forCordovaName(String name) {
            for (State s : State.values()) {
                if (s.getCordovaName().equals(name.toLowerCase(Locale.US))) {
                    return s;
                }
            }
            return null;
        }
    }

    private static final Object LOCK = new Object();
    private static AppState instance;

    private Set<State> badStates = new HashSet<>();

    private AppState() {
        
    }

    /**
     * Checks once without the lock and again inside it, so only one instance is created when
     * threads race.
     */
    public static AppState getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance != null) {
                return instance;
            }
            instance = new AppState();
        }
        return instance;
    }

    synchronized public boolean isServerAvailable() {
        return badStates.isEmpty();
    }

    synchronized public boolean isOffline() {
        return badStates.contains(State.OFFLINE);
    }

    public boolean isInMaintenance() {
        return badStates.contains(State.MAINTENANCE);
    }

    /**
     * inEffect true adds the state to the set and false removes it. Listeners are notified only on
     * an actual change.
     */
    synchronized public AppState setState(State state, boolean inEffect, Context context) {
        // Setting a state to the value it already has returns with no event, probe or
        // notification.
        if (badStates.contains(state) == inEffect) {
            return this;
        }
        if (inEffect) {
            badStates.add(state);
        } else {
            badStates.remove(state);
        }
        TLog.d(TAG, "Set state: " + state.getCordovaName() + " to " + inEffect);
        new OnStateChange(CordovaActivity.getInstance(), state, inEffect).send();
        if (!isServerAvailable()) {
            ServerAPI.getInstance(context).checkServerConnection(context);
        }
        CordovaActivity.getInstance().notifyConnectivityChanged();
        return this;
    }

}
