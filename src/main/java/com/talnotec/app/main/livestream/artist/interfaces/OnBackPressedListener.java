/*
 * Lets a screen react when the back button is pressed.
 */
package com.talnotec.app.main.livestream.artist.interfaces;

public interface OnBackPressedListener {
    void onBackPressed();
}
