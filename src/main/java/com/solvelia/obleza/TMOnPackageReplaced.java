/*
 * Package-replaced handling with no additions; all behaviour comes from SolveliaOnPackageReplaced.
 */
package com.solvelia.obleza;

import com.solvelia.android.library.services.SolveliaOnPackageReplaced;

public class TMOnPackageReplaced extends SolveliaOnPackageReplaced {
}
