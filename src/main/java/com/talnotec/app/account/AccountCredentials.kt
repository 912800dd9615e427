/*
 * Keeps the user hash both in memory and in PersistedPreferences under USER_HASH, and loads it
 * from storage through the getter whenever the cached copy is empty. Writes and clears update both
 * copies under the object's lock.
 */
package com.talnotec.app.account

import android.content.Context
import android.text.TextUtils
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.sharedpreferences.PersistedPreferences

object AccountCredentials {
    const val USER_HASH = "userHash"
    @Synchronized
    fun persistUserHash(context: Context, userHash: String) {
        PersistedPreferences.getInstance()
            .persistString(context, USER_HASH, userHash)
        this.userHash = userHash
    }
    @Synchronized
    fun clearAccountCredentials(context: Context) {
        // This goes through clearSharedPreferences rather than removing only USER_HASH, then
        // empties the cache to match.
        PersistedPreferences.getInstance().clearSharedPreferences(context)
        userHash = ""
    }
    @Synchronized
    private fun readUserHash() {
        val context = TalnoTecApp.getInstance()
        userHash =
            PersistedPreferences.getInstance().getStringValue(context, USER_HASH, "")
    }
    // Falls back to the persisted value when nothing is cached in memory
    var userHash: String = ""
        get() {
            // The default read value is "", so if no hash was ever persisted, every access goes
            // back to storage.
            if (TextUtils.isEmpty(field)) {
                readUserHash()
            }
            return field
        }
        private set
}
