package com.solvelia.obleza;

import com.solvelia.android.library.services.BGLocationJobIntentService;

/**
 * Used to trigger and send a BG location update.
 */
public class TMBGJobIntentService extends BGLocationJobIntentService {
    @Override
    public Class getUpdateServiceClass() {
        return TMBLocationUpdateService.class;
    }
}
