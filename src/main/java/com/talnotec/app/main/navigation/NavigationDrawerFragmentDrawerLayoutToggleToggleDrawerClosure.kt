/*
 * A function object that does nothing when invoked.
 */
package com.talnotec.app.main.navigation

internal object NavigationDrawerFragmentDrawerLayoutToggleToggleDrawerClosure : () -> Unit {

    override fun invoke() {
    }
}
