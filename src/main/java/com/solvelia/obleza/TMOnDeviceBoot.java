/*
 * Boot handling with no additions; all behaviour comes from SolveliaOnDeviceBoot.
 */
package com.solvelia.obleza;

import com.solvelia.android.library.services.SolveliaOnDeviceBoot;

public class TMOnDeviceBoot extends SolveliaOnDeviceBoot {
}
