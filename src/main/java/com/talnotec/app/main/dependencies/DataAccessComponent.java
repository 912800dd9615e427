package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsPresenterImpl;

import dagger.Component;

/**
 * Hands the presenters their data providers (generated as DaggerDataAccessComponent).
 */
@Component(modules = DataAccessModule.class)
public interface DataAccessComponent {
    void inject(NotificationsPresenterImpl notificationsPresenter);
}
