/*
 * Empty class with no fields or members.
 */
package com.talnotec.app.data.models.response.live

class SetViewerSuccessResponse
