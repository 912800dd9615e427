/*
 * Keeps a flag; while it is cleared and the END drawer is closed, both touch hooks refuse events,
 * so no swipe can start opening the drawer. An open drawer still gets normal handling and can be
 * swiped shut.
 */
package com.talnotec.app.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

/**
 * DrawerLayout whose closed drawer can be kept from opening by a swipe (the menu button still opens it).
 */
class DrawerLayoutWithSwipeControl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {

    private var swipeOpenEnabled = true

    fun setSwipeOpenEnabled(enabled: Boolean) {
        swipeOpenEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false without calling super leaves the gesture to the children and the parent.
        if (!swipeOpenEnabled && !isDrawerOpen(Gravity.END)) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeOpenEnabled && !isDrawerOpen(Gravity.END)) {
            return false
        }
        return super.onTouchEvent(ev)
    }
}
