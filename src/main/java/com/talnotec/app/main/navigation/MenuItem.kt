/*
 * Holds one menu entry: title, icon, uri and a numeric id.
 */
package com.talnotec.app.main.navigation

data class MenuItem(
        val title: String,
        val icon: String,
        val uri: String,
        val id: Int
)
