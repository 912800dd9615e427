/*
 * Hosts MakeAPostFragment for writing a new post, or for editing one when a Post is passed in as
 * JSON. The toolbar title and the navigation drawer item depend on whether the launch bundle marks
 * this as a fan post.
 */
package com.talnotec.app.main.homefeed.makepost

import android.os.Bundle
import android.widget.FrameLayout

import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.main.mainActivity.BaseActivity
import com.google.gson.GsonBuilder

import java.util.Locale

class MakeAPostActivity:BaseActivity(){
    private var isFanPost: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so any override below that runs during it already sees the
        // right value; a missing intent or bundle gives false.
        isFanPost = getIntent()?.getBundleExtra("MakeAPost")?.getBoolean(
            "is_fan_extra",
            false
        ) ?: false
        super.onCreate(savedInstanceState)

        val fragment = MakeAPostFragment()
        fragment.arguments = intent.getBundleExtra("MakeAPost")
        // When the editAPost extra exists, its JSON string is parsed with Gson into a Post and
        // passed to the fragment before the fragment is added.
        if (getIntent().extras?.get("editAPost") != null) {
            fragment.retrievePost(
                GsonBuilder()
                    .create()
                    .fromJson(intent?.getStringExtra("editAPost"), Post::class.java)
            )
        }

        addFragment(fragment, childFragmentTag)


    }
    override fun getToolbarTitle(): String {
        return if(isFanPost) resources.getString(R.string.item_fan_wall)
            .uppercase(Locale.ENGLISH) else resources.getString(R.string.item_home).uppercase(
            Locale.ENGLISH)
    }

    override fun getChildFragmentTag(): String {
        return BaseActivity.MAKE_POST_FRAGMENT_TAG
    }
    override fun getNavigationDrawerItemId(): Int {
        return if(isFanPost) 13 else 0
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the shared new-post flag after the normal back handling runs.
        NewPost.getInstance().setNewPost(false)
    }

    override fun setMusicGifVisibility(isVisible: Boolean) {
        super.setMusicGifVisibility(isVisible)
        // The margin is only changed when the container sits in a FrameLayout; any other layout
        // params make the cast null and skip it.
        val layoutParams = binding.musicPlayingContainer.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.bottomMargin =
            resources.getDimension(R.dimen.music_playing_image_extended_padding).toInt()
    }
}
