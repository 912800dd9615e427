/*
 * Exposes a MediaBrowserConnection, which may be null.
 */
package com.talnotec.app.music

interface MediaConnectionProvider {
    val mediaConnection: MediaBrowserConnection?
}
