/*
 * Dagger factory that supplies UpdateService by calling the wrapped module's provider method. It
 * keeps no cached instance, so each get() asks the module to build a new Retrofit service.
 */
package com.talrinia.fatscan.remote.update;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UpdateModule_ProvidesUpdateServiceFactory implements Factory<UpdateService> {

    private final UpdateModule module;

    public UpdateModule_ProvidesUpdateServiceFactory(UpdateModule module) {
        this.module = module;
    }

    @Override
    public UpdateService get() {
        return providesUpdateService(module);
    }

    public static UpdateModule_ProvidesUpdateServiceFactory create(UpdateModule module) {
        return new UpdateModule_ProvidesUpdateServiceFactory(module);
    }

    public static UpdateService providesUpdateService(UpdateModule instance) {
        // checkNotNullFromProvides throws if the module returns null, because the provider method
        // is not marked nullable.
        return Preconditions.checkNotNullFromProvides(instance.providesUpdateService());
    }
}
