/*
 * Receives the result of each block or unblock request by user id; failures come with a message
 * that may be null.
 */
package com.talnotec.app.main.userblocking

interface UserBlockingPresenter {
    fun onUserSuccessfullyBlocked(userId: String)
    fun onFailedToBlockUser(userId: String, message: String?)
    fun onUserSuccessfullyUnblocked(userId: String)
    fun onFailedToUnblockUser(userId: String, message: String?)
}
