/*
 * Supplies a CheckInTabbedActivity with its RealmManager through Dagger's MembersInjector: create
 * wraps a provider, and injectMembers takes an instance from that provider and hands it to the
 * static injectRealmManager, which writes the activity's realmManager field.
 */
package com.talrinia.fatscan.activities;

import com.talrinia.fatscan.utils.modules.RealmManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInTabbedActivity_MembersInjector implements MembersInjector<CheckInTabbedActivity> {
    private final Provider<RealmManager> realmManagerProvider;

    public CheckInTabbedActivity_MembersInjector(Provider<RealmManager> provider) {
        this.realmManagerProvider = provider;
    }

    public static MembersInjector<CheckInTabbedActivity> create(Provider<RealmManager> provider) {
        return new CheckInTabbedActivity_MembersInjector(provider);
    }

    public void injectMembers(CheckInTabbedActivity checkInTabbedActivity) {
        // Calls get() on every injection, so whether activities share one RealmManager depends on
        // how the provider is scoped.
        injectRealmManager(checkInTabbedActivity, this.realmManagerProvider.get());
    }

    public static void injectRealmManager(CheckInTabbedActivity checkInTabbedActivity, RealmManager realmManager) {
        checkInTabbedActivity.realmManager = realmManager;
    }
}
