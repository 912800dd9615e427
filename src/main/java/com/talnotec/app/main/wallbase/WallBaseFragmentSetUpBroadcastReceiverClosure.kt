/*
 * Listens for post-edit, post-delete and user block/unblock broadcasts and patches the post list
 * shown by the fragment's wall adapter. Each home action runs only when fragment.isHomeAdapter is
 * true, and each fan action only when it is false, so the cast to HomeWallAdapter or
 * FanWallAdapter matches the wall on screen. Edits and deletes find their post by the fragment's
 * homeSelectedPostId or fanSelectedPostId. They change a copy of currentList and submit it.
 * Follow-up work after deletes and block/unblock runs in coroutines on the fragment's
 * lifecycleScope.
 */
package com.talnotec.app.main.wallbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.getTAG
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import com.google.gson.GsonBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WallBaseFragmentSetUpBroadcastReceiverClosure internal constructor(
    private val fragment: WallBaseFragment,
) : BroadcastReceiver() {

    /**
     * A null intent gives a null action, which matches no branch, so nothing happens.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "home_post_edited_successfully" -> {
                // The edited post arrives as JSON in the "postEditedSuccessfully" extra and is
                // parsed before the adapter check, so it is parsed even when this wall ignores it.
                val post = GsonBuilder()
                    .create()
                    .fromJson(intent.getStringExtra("postEditedSuccessfully"), Post::class.java)

                if (fragment.isHomeAdapter) {
                    val homeAdapter = fragment.adapter as HomeWallAdapter
                    // The change is made on a mutable copy, and the adapter only sees it once the
                    // copy is passed to submitList.
                    val list = homeAdapter.currentList.toMutableList()
                    try {
                        for (i in 0 until list.size) {
                            if (list[i].id == fragment.homeSelectedPostId) {
                                // Removing and re-inserting at the same index replaces the post in
                                // place and keeps the size fixed. For example, a 5-item list with
                                // a match at index 2 still has 5 items, now with the new post at
                                // 2.
                                list.removeAt(i)
                                list.add(i, post)
                                (fragment.adapter as HomeWallAdapter).submitList(list)
                                fragment.processResponse()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Failures are only logged; the list the adapter already shows stays as it
                        // was.
                        TalnoTecLogger.e(getTAG(), "$e")
                    }
                }
            }

            "fan_post_edited_successfully" -> {
                val post = GsonBuilder()
                    .create()
                    .fromJson(intent.getStringExtra("postEditedSuccessfully"), Post::class.java)

                // Fan edits are ignored while the fragment shows the home adapter.
                if (!fragment.isHomeAdapter) {

                    val fanAdapter = fragment.adapter as FanWallAdapter

                    val list = fanAdapter.currentList.toMutableList()
                    try {
                        for (i in 0 until list.size) {
                            if (list[i].id == fragment.fanSelectedPostId) {
                                list.removeAt(i)
                                list.add(i, post)
                                (fragment.adapter as FanWallAdapter).submitList(list)
                                fragment.processResponse()
                            }
                        }

                    } catch (e: java.lang.Exception) {
                        TalnoTecLogger.e(getTAG(), "$e")
                    }
                }
            }


            "home_post_deleted_successfully" -> {

                if (fragment.isHomeAdapter) {
                    val homeAdapter = fragment.adapter as HomeWallAdapter
                    val list = homeAdapter.currentList.toMutableList()
                    try {
                        for (i in 0 until list.size) {
                            if (list[i].id == fragment.homeSelectedPostId) {
                                // The removal shrinks the list while the loop bound stays fixed,
                                // so the break below is needed. With 3 items and a match at index
                                // 1, going on to i = 2 would index past the 2 remaining items.
                                list.removeAt(i)
                                (fragment.adapter as HomeWallAdapter).submitList(list)

                                // The follow-up coroutine is started only after the shortened list
                                // has been submitted, and it receives the fragment.
                                fragment.lifecycleScope.launch(
                                    block = WallBaseFragmentSetUpBroadcastReceiverOnReceiveClosure1x1(fragment)
                                )
                                break
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        TalnoTecLogger.e(getTAG(), "$e")
                    }
                }
            }


            "fan_post_deleted_successfully" -> {

                if (!fragment.isHomeAdapter) {
                    val fanAdapter = fragment.adapter as FanWallAdapter

                    val list = fanAdapter.currentList.toMutableList()

                    try {
                        for (i in 0 until list.size) {
                            if (list[i].id == fragment.fanSelectedPostId) {
                                list.removeAt(i)

                                (fragment.adapter as FanWallAdapter).submitList(list)

                                // Started after the fan list without the deleted post has been
                                // submitted.
                                fragment.lifecycleScope.launch(
                                    block = WallBaseFragmentSetUpBroadcastReceiverOnReceiveClosure1x2(fragment)
                                )
                                break

                            }
                        }

                    } catch (e: java.lang.Exception) {
                        TalnoTecLogger.e(getTAG(), "$e")
                    }
                }

            }


            "fan_wall_block_user" -> {
                //user id

                val userId = intent.getStringExtra("postIdToBlock")

                // The "postIdToBlock" extra is read before this check. It only goes to the
                // coroutine when the fan wall is showing.
                if (!fragment.isHomeAdapter) {
                    fragment.lifecycleScope.launch(
                        block = WallBaseFragmentSetUpBroadcastReceiverOnReceiveClosure1x3(fragment, userId)
                    )
                }

            }


            "fan_wall_unblock_user" -> {

                // The value is compared against post.owner.id below, so it is matched as an owner
                // id.
                val userId = intent.getStringExtra("postIdToBlock")

                if (!fragment.isHomeAdapter) {

                    fragment.lifecycleScope.launch {
                        // Two shallow copies of currentList hold the same Post instances.
                        // currentPosts is scanned, and list is the one that gets submitted.
                        val list: MutableList<Post> =
                            (fragment.adapter as FanWallAdapter).currentList
                                .toMutableList()

                        val currentPosts: MutableList<Post?> =
                            (fragment.adapter as FanWallAdapter).currentList
                                .toMutableList()

                        // The bound is read from currentList at this moment, which has the same
                        // size as both copies.
                        for (i in 0 until (fragment.adapter as FanWallAdapter).currentList.size) {
                            if (currentPosts[i] != null) {
                                val post: Post = currentPosts[i]!!
                                // Only posts whose owner matches the id and is currently blocked
                                // are flipped. Other owners' posts are left untouched.
                                if (post.owner.id == userId) {
                                    if (post.owner.isBlocked) {
                                        list[i].owner.setIsBlocked(false)
                                    }
                                }
                            }
                        }

                        (fragment.adapter as FanWallAdapter).submitList(list)

                        // A separate coroutine waits 100 ms and then rebinds every row. This
                        // happens whatever submitList detected about the owners changed in place.
                        fragment.lifecycleScope.launch {
                            delay(100)
                            (fragment.adapter as FanWallAdapter).notifyDataSetChanged()
                        }
                    }


                }

            }


        }
    }
}
