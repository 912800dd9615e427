/*
 * Inflates view_avatar into itself when created. setUserTypeColor draws the ring as an oval
 * background whose outline is avatar_ring_width pixels wide and has the given colour.
 */
package com.talnotec.app.main.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talnotec.app.R

/**
 * A user's round picture (`profile_picture`) inside a ring coloured by the user's type.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_avatar, this, true)
    }

    fun setUserTypeColor(color: Int) {
        // Each call builds a new drawable instead of recolouring the previous one.
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(resources.getDimensionPixelSize(R.dimen.avatar_ring_width), color)
        }
    }
}
