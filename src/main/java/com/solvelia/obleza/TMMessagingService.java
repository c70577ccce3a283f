/*
 * Messaging service whose behaviour is inherited unchanged from SolveliaMessagingService.
 */
package com.solvelia.obleza;

import com.solvelia.android.library.services.SolveliaMessagingService;

public class TMMessagingService extends SolveliaMessagingService {
}
