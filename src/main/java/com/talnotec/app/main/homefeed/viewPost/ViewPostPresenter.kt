/*
 * Declares fetching a single post by its id.
 */
package com.talnotec.app.main.homefeed.viewPost

interface ViewPostPresenter {
    fun getPost(postId: String)
}
