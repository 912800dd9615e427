/*
 * Enum of user types, each carrying an int id; MANAGER is its only constant.
 */
package com.talnotec.app.data.models.response.homefeed

enum class UserType(val id: Int) {
    MANAGER(7)
}
