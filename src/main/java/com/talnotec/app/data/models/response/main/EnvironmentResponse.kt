/*
 * Wraps an Environment that holds a notifications count integer.
 */
package com.talnotec.app.data.models.response.main

class EnvironmentResponse(val data: Environment) {

    class Environment(val notificationsCount: Int)
}
