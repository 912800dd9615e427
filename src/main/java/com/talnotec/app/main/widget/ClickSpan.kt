package com.talnotec.app.main.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link inside a post's text: drawn in [color], hands its [url] to [onClick].
 */
class ClickSpan(private val color: Int, private val url: String, private val onClick: (String) -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
    }
}
