/*
 * Dagger module whose provideClient returns a new ApiClient, typed as ObleZaClient, on every call.
 */
package com.solvelia.apilib.android.api_impl;

import com.solvelia.apilib.android.api.ObleZaClient;

import dagger.Module;
import dagger.Provides;

@Module
public final class ObleZaClientModule {
    @Provides
    public final ObleZaClient provideClient() {
        return new ApiClient();
    }
}
