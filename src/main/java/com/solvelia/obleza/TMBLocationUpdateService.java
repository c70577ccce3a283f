package com.solvelia.obleza;

import com.solvelia.android.library.services.BackgroundLocationUpdateService;

/**
 * Used to send a BG location update.
 */
public class TMBLocationUpdateService extends BackgroundLocationUpdateService {
    @Override
    public String channelId() {
        return getPackageName() + ".BackgroundHazardProtection";
    }
}
