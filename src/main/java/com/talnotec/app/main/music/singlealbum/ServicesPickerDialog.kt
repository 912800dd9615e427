/*
 * Builds a bottom sheet that opens one media item in an outside service or plays it in the app.
 * Callers set the four service URIs, usually through setServicesUri, along with mediaItem and
 * position, and then call show. Each show inflates the layout again, hides the buttons whose URI
 * is empty and wires the click listeners. Every button dismisses the sheet, and dismissal resets
 * all URIs to empty, so they must be set again before the next show. The in-app callback can be
 * registered before or after show, because it is stored and attached once the button exists.
 */
package com.talnotec.app.main.music.singlealbum

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.talnotec.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class ServicesPickerDialog : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var alertDialog: BottomSheetDialog
    private lateinit var appleButton: Button
    private lateinit var talnotecButton: Button
    private lateinit var googleButton: Button
    private lateinit var spotifyButton: Button
    private lateinit var cancelDialogButton: Button
    private lateinit var playInAppCallback: PlayInAppCallback
    /**
     * An empty URI hides its button. setServicesUri fills these fields and dismissal clears them.
     */
    var appleServiceUri = ""
    var talnotecServiceUri = ""
    var googleServiceUri = ""
    var spotifyServiceUri = ""
    /**
     * Passed unchanged to the in-app callback when the in-app button is tapped.
     */
    var mediaItem: MediaBrowserCompat.MediaItem? = null
    var position = 0

    /**
     * The views must be found before visibility and listeners are set. Each URI is passed by value
     * when its listener is built, so changing a field later does not affect a sheet that is
     * already open.
     */
    private fun createAlertDialogForView(context: Context) {
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_service_items, null, false)
        initViews(dialogView)

        alertDialog = BottomSheetDialog(context)
        alertDialog.setContentView(dialogView)
        handleButtonsVisibility()
        setOnDismissListener()
        setSpotifyButtonClickListeners(spotifyServiceUri)
        setAppleMusicButtonClickListeners(appleServiceUri)
        setGoogleMusicButtonClickListeners(googleServiceUri)
        setCancelButtonClickListener()
        // Re-attaches a callback that was registered before these buttons were inflated, since
        // each show creates fresh buttons.
        if (::playInAppCallback.isInitialized) setPlayInAppButtonListener(playInAppCallback)
    }

    fun show() {
        createAlertDialogForView(context)
        alertDialog.show()
    }

    private fun initViews(dialogView: View) {
        appleButton = dialogView.findViewById(R.id.appleButton)
        talnotecButton = dialogView.findViewById(R.id.talnotecButton)
        googleButton = dialogView.findViewById(R.id.googleButton)
        spotifyButton = dialogView.findViewById(R.id.spotifyButton)
        cancelDialogButton = dialogView.findViewById(R.id.cancelDialogButton)
    }

    private fun handleButtonsVisibility() {
        setViewVisibility(appleButton, appleServiceUri.isNotEmpty())
        setViewVisibility(talnotecButton, talnotecServiceUri.isNotEmpty())
        setViewVisibility(googleButton, googleServiceUri.isNotEmpty())
        setViewVisibility(spotifyButton, spotifyServiceUri.isNotEmpty())
    }

    private fun setViewVisibility(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setOnDismissListener() {
        alertDialog.setOnDismissListener {
            appleServiceUri = ""
            talnotecServiceUri = ""
            googleServiceUri = ""
            spotifyServiceUri = ""
        }
    }

    fun setPlayInAppButtonListener(playInAppCallback: PlayInAppCallback) {
        this.playInAppCallback = playInAppCallback
        // Before the first show the button has not been found yet, so only the callback is kept.
        // createAlertDialogForView attaches it later.
        if (!::talnotecButton.isInitialized) return
        talnotecButton.setOnClickListener {
            // Reads mediaItem and position when the button is tapped, not when the listener was
            // set.
            this.playInAppCallback.playInApp(mediaItem, position)
            alertDialog.dismiss()
        }
    }

    private fun setSpotifyButtonClickListeners(spotifyServiceUri: String) {
        spotifyButton.setOnClickListener {
            openTrackInSpotifyApp(spotifyServiceUri)
            alertDialog.dismiss()
        }
    }

    private fun setAppleMusicButtonClickListeners(appleMusicAppUri: String) {
        appleButton.setOnClickListener {
            openTrackInAppleMusicApp(appleMusicAppUri)
            alertDialog.dismiss()
        }
    }

    private fun setGoogleMusicButtonClickListeners(googleMusicAppUri: String) {
        googleButton.setOnClickListener {
            openTrackInGoogleMusicApp(googleMusicAppUri)
            alertDialog.dismiss()
        }
    }

    private fun setCancelButtonClickListener() {
        cancelDialogButton.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Falls back to opening the raw URI in a browser when the app's package is not found.
     */
    private fun openTrackInSpotifyApp(spotifyServiceUri: String) {
        val packageManager = context.packageManager
        if (isPackageInstalled("com.spotify.music", packageManager)) {
            launchThirdPartyAppActivity(spotifyServiceUri, "spotify")
        } else {
            openBrowserActivity(spotifyServiceUri)
        }
    }

    private fun openTrackInAppleMusicApp(appleMusicAppUri: String) {
        openBrowserActivity(appleMusicAppUri)
    }

    private fun openTrackInGoogleMusicApp(googleMusicUri: String) {
        val packageManager = context.packageManager
        if (isPackageInstalled("com.google.android.store", packageManager)) {
            launchThirdPartyAppActivity(googleMusicUri, "google")
        } else {
            openBrowserActivity(googleMusicUri)
        }
    }


    private fun launchThirdPartyAppActivity(trackUri: String, appName: String) {
        val webIntent = Intent(Intent.ACTION_VIEW)
        val albumUri = "album:${getAlbumIdSubStringFromUri(trackUri)}"
        webIntent.data = Uri.parse("$appName:$albumUri")
        webIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(context, webIntent, null)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        try {
            packageManager.getPackageInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    private fun openBrowserActivity(trackUri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(trackUri))
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Returns the text after the last slash of the path. If the path has no slash, lastIndexOf
     * gives -1 and the whole path is returned. A null path yields null, which the caller's string
     * template prints as "null".
     */
    private fun getAlbumIdSubStringFromUri(uri: String): String? {
        val parsedUri = Uri.parse(uri)
        val path = parsedUri.path
        return path?.substring(path.lastIndexOf('/') + 1)
    }

    /**
     * Copies only the keys that are present in the extras and leaves the other URIs unchanged. The
     * extras must not be null, or the !! throws.
     */
    fun setServicesUri(mediaItem: MediaBrowserCompat.MediaItem) {
        if (mediaItem.description.extras!!.getString("Apple Music") != null) {
            appleServiceUri = mediaItem.description.extras?.getString("Apple Music") ?: ""
        }
        if (mediaItem.description.extras!!.getString("Talnotec") != null) {
            talnotecServiceUri = mediaItem.description.extras?.getString("Talnotec") ?: ""
        }
        if (mediaItem.description.extras!!.getString("Google Music") != null) {
            googleServiceUri = mediaItem.description.extras?.getString("Google Music") ?: ""
        }
        if (mediaItem.description.extras!!.getString("Spotify") != null) {
            spotifyServiceUri = mediaItem.description.extras?.getString("Spotify") ?: ""
        }
    }
}
