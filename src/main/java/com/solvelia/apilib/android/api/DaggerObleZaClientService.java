/*
 * Builds ObleZaClientService objects around one ObleZaClientModule and hands out clients through
 * it. The Builder either takes a module explicitly or makes a default one in build, and create is
 * the shortcut for that default path.
 */
package com.solvelia.apilib.android.api;

import com.solvelia.apilib.android.api_impl.ObleZaClientFactory;
import com.solvelia.apilib.android.api_impl.ObleZaClientModule;

import dagger.internal.Preconditions;

public final class DaggerObleZaClientService implements ObleZaClientService {
    private final ObleZaClientModule obleZaClientModule;

    private DaggerObleZaClientService(ObleZaClientModule obleZaClientModule) {
        this.obleZaClientModule = obleZaClientModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static ObleZaClientService create() {
        return new Builder().build();
    }

    @Override
    public ObleZaClient getClient() {
        // Goes through ObleZaClientFactory on every call, so each call asks the module for a
        // client again instead of caching one.
        return ObleZaClientFactory.moduleClient(this.obleZaClientModule);
    }

    public static final class Builder {
        private ObleZaClientModule obleZaClientModule;

        private Builder() {
        }

        public ObleZaClientService build() {
            // An unset module is replaced by a fresh one here, so the service is never built with
            // null.
            if (this.obleZaClientModule == null) {
                this.obleZaClientModule = new ObleZaClientModule();
            }

            return new DaggerObleZaClientService(this.obleZaClientModule);
        }

        public Builder obleZaClientModule(ObleZaClientModule obleZaClientModule) {
            this.obleZaClientModule = Preconditions.checkNotNull(obleZaClientModule);
            return this;
        }
    }
}
