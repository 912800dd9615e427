/*
 * An image view that starts loading the artist icon with Glide from the moment it is constructed.
 * Its only constructor takes attributes, which is the form used when inflating it from XML.
 */
package com.talnotec.app.main.homefeed

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.talnotec.app.utility.Utils

/**
 * The artist's icon in the home wall header.
 */
class TalnoTecIcon(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        Glide.with(context).load(Uri.parse(Utils.getArtistIconUrl(context))).into(this)
    }
}
