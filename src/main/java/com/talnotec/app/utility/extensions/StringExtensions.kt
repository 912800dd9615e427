/*
 * Case-sensitive substring test for either YouTube host marker, anywhere in the string.
 */
package com.talnotec.app.utility.extensions

fun String.isYoutube() = contains("youtube") || contains("youtu.be")
