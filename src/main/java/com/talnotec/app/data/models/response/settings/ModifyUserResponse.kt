/*
 * Empty class with no fields or members.
 */
package com.talnotec.app.data.models.response.settings

class ModifyUserResponse
