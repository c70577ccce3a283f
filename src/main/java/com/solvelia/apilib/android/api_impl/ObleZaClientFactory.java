/*
 * Supplies ObleZaClient instances from ObleZaClientModule. get builds a fresh module each time,
 * and moduleClient asks a given module for its client, throwing NullPointerException with a
 * message if that client is null.
 */
package com.solvelia.apilib.android.api_impl;

import com.solvelia.apilib.android.api.ObleZaClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObleZaClientFactory implements Factory<ObleZaClient> {
    @Override
    public ObleZaClient get() {
        return moduleClient(new ObleZaClientModule());
    }

    public static ObleZaClient moduleClient(ObleZaClientModule instance) {
        return Preconditions.checkNotNull(instance.provideClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
