/*
 * Callbacks for a service connection being made or lost.
 */
package com.talnotec.app.music

interface OnServiceConnection {
    fun onConnected()
    fun onDisconnected()
}
