/*
 * Wall post operations; like and unlike take the position of the list row.
 */
package com.talnotec.app.main.wallbase

interface WallProvider {
    fun getPosts(lastId: String, dir: String)
    fun likePost(postId: String, position: Int)
    fun unlikePost(postId: String, position: Int)
    fun reportPost(postId: String)
    fun deletePost(postId: String)
    fun unSubscribe()
}
