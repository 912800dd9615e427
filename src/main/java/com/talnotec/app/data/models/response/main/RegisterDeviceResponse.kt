/*
 * Empty class with no fields or members.
 */
package com.talnotec.app.data.models.response.main

class RegisterDeviceResponse
