/*
 * Names the three status codes the app handles specially: 202, 410 for a forced upgrade, and the
 * non-standard 599 for maintenance.
 */
package com.solvelia.android.library.net;

import java.net.HttpURLConnection;

public enum HttpCode {
    ACCEPTED(HttpURLConnection.HTTP_ACCEPTED),
    FORCE_UPGRADE(HttpURLConnection.HTTP_GONE),
    MAINTENANCE(599);

    private int code;

    HttpCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
