/*
 * Supplies the NotificationsProvider binding; the method has no scope, so each injection gets a
 * new NotificationsProviderImpl.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsProvider;
import com.talnotec.app.notifications.NotificationsProviderImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class DataAccessModule {

    @Provides
    NotificationsProvider provideNotificationsProvider() {
        return new NotificationsProviderImpl();
    }
}
