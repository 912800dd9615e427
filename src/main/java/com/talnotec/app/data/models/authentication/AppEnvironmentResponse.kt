/*
 * Wrapper whose data holds the parsed AppEnvironment, or null when absent.
 */
package com.talnotec.app.data.models.authentication

class AppEnvironmentResponse {
    val data: AppEnvironment? = null
}
