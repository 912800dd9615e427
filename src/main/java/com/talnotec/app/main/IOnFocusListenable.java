/*
 * Lets a component be handed window focus changes with the new focus state.
 */
package com.talnotec.app.main;

public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
