/*
 * Describes a subscription platform: keyword, API identifier, management URL and guidance text.
 */
package com.talnotec.app.main.subscriptions

data class Platform(
  val keyword: String,
  val apiString: String,
  val url: String,
  val text: String
)
