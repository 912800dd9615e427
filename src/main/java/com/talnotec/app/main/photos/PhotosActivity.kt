/*
 * Shows the photos screen by reading an asset id and a fromPost flag from the launching intent. It
 * then picks the artist or the fan photo fragment by the current user's role and adds it under
 * PHOTOS_FRAGMENT_TAG.
 */
package com.talnotec.app.main.photos

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.photos.artist.ArtistPhotosFragment
import com.talnotec.app.main.photos.fan.FanPhotosFragment
import com.talnotec.app.utility.UserDetails
import java.util.Locale

class PhotosActivity : BaseActivity() {

    override fun getChildFragmentTag() =
        PHOTOS_FRAGMENT_TAG

    override fun getToolbarTitle() =
        resources.getString(R.string.item_photos).uppercase(Locale.ENGLISH)

    override fun getNavigationDrawerItemId() =
        5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val assetId = intent.getStringExtra("assetId")
        // fromPost falls back to false when the extra is absent, while assetId is null in that
        // case.
        val fromPost = intent.getBooleanExtra("fromPost", false)

        val fragment: BasePhotosFragment
        // Artists and managers get ArtistPhotosFragment, which also takes fromPost; every other
        // user gets FanPhotosFragment with the asset id alone.
        if (UserDetails.getInstance().isArtistOrManager()){
            fragment = ArtistPhotosFragment.newInstance(fromPost, assetId)
        } else {
            fragment = FanPhotosFragment.newInstance(assetId)
        }

        addFragment(fragment, getChildFragmentTag())
        // Called only after assetId has been read and handed to the chosen fragment.
        clearAssetId()
    }
}
