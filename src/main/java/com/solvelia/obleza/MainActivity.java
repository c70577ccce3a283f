/*
 * Main activity; its behaviour comes unchanged from CordovaActivity.
 */
package com.solvelia.obleza;

import com.solvelia.android.library.CordovaActivity;

public class MainActivity extends CordovaActivity {}
