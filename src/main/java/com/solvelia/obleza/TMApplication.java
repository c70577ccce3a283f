/*
 * Application class that adds nothing and inherits everything from SolveliaApplication.
 */
package com.solvelia.obleza;

import com.solvelia.android.library.SolveliaApplication;

public class TMApplication extends SolveliaApplication {
}
