/*
 * Offers a static update hook taking an activity and a JSON object, and its body does nothing.
 */
package com.solvelia.android.library.annotations;

import com.solvelia.android.library.CordovaActivity;

import org.json.JSONObject;

public class AlertArea {


    public static void update (CordovaActivity activity, JSONObject json) {
    }

}
