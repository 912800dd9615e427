package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsFragment;

import dagger.Component;

/**
 * Hands the screens their presenters (generated as DaggerPresentersComponent, held by TalnoTecApp).
 */
@Component(modules = PresentersModule.class)
public interface PresentersComponent {
    void inject(NotificationsFragment notificationsFragment);
}
