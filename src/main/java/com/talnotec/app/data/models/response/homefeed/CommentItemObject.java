/*
 * Marker interface with no members, implemented by CommentContentItem.
 */
package com.talnotec.app.data.models.response.homefeed;

public interface CommentItemObject {
}
