/*
 * Hosts CommentsFragment for one asset, passing it the asset id and fan-post flag from the
 * launching intent. The companion LiveData fields are static, so they are shared across activities
 * and outlive this one, with separate home and fan sets. A successful result from the
 * post-creation screen closes this activity.
 */
package com.talnotec.app.main.comments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.NavigationRouter

class CommentsActivity : BaseActivity() {
    private var isFanPost = false


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so getNavigationDrawerItemId returns the right value
        // from the start.
        isFanPost = intent.getBooleanExtra("is_fan_extra", false)
        super.onCreate(savedInstanceState)
        // If assetId is missing, getStringExtra gives null, and that null is passed to newInstance
        // unchanged.
        val fragment = CommentsFragment.newInstance(intent.getStringExtra("assetId"), isFanPost)
        addFragment(fragment, childFragmentTag)
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.comments)
    }

    override fun getNavigationDrawerItemId(): Int {
        // Fan posts keep the fan wall menu item selected
        return if (isFanPost) 13 else 0
    }

    override fun getChildFragmentTag(): String {
        return BaseActivity.COMMENTS_FRAGMENT_TAG
    }

    override fun setMusicGifVisibility(isVisible: Boolean) {
        super.setMusicGifVisibility(isVisible)
        // The as? cast gives null for other layout types, and the margin is then left unchanged.
        val params = binding.musicPlayingContainer.layoutParams as? FrameLayout.LayoutParams
        params?.bottomMargin = resources
                .getDimension(R.dimen.music_playing_image_extended_padding).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the make-a-post request closes this screen; other results
        // leave it open.
        if (requestCode == NavigationRouter.MAKE_A_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Each starts with no value, so observers receive nothing until something sets one.
         */
        var homeCommentsLikesNumber = MutableLiveData<Long>()
        var homeCommentsLikedHeart = MutableLiveData<Boolean>()
        var homeCommentsNumber = MutableLiveData<Long>()
        var fanCommentsLikesNumber = MutableLiveData<Long>()
        var fanCommentsLikedHeart = MutableLiveData<Boolean>()
        var fanCommentsNumber = MutableLiveData<Long>()
        var homeSelectedPostId = MutableLiveData<String?>()
        var fanSelectedPostId = MutableLiveData<String?>()
    }
}
