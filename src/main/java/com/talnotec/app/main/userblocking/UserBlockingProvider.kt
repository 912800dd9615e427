/*
 * Block or unblock a user by id, and unsubscribe.
 */
package com.talnotec.app.main.userblocking

interface UserBlockingProvider {
    fun blockUser(userId: String)
    fun unblockUser(userId: String)
    fun unSubscribe()
}
