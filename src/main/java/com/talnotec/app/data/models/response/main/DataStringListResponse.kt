/*
 * Wraps a list of strings in the data property.
 */
package com.talnotec.app.data.models.response.main

class DataStringListResponse(val data: List<String>)
