/*
 * Declares an empty marker interface with no members to implement.
 */
package com.talnotec.app.data.models.listeners

interface Response
