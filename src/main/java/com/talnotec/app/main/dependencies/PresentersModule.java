/*
 * Supplies the NotificationsPresenter binding; the method has no scope, so each injection builds a
 * new NotificationsPresenterImpl.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsPresenter;
import com.talnotec.app.main.notifications.NotificationsPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class PresentersModule {

    @Provides
    NotificationsPresenter provideNotificationsPresenter() {
        return new NotificationsPresenterImpl();
    }
}
