/*
 * Ellipsizes after layout. When the laid-out text runs past maxLines, onLayout builds a shorter
 * copy ending in an ellipsis and a clickable "more", then sets it later through post. Two flags
 * stop this from looping: isEllipsized blocks repeated shortening, and isEllipsizing lets setText
 * tell its own posted call apart from new outside text, which resets the state.
 */
package com.talnotec.app.main.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talnotec.app.R

/**
 * A text cut after maxLines, ending with a clickable "more" that calls the span click callback.
 */
class EllipsisTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var spanClickCallback: (() -> Unit)? = null
    private var isEllipsizing = false
    private var isEllipsized = false

    fun setSpanClickCallback(callback: () -> Unit) {
        spanClickCallback = callback
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Only text from outside clears isEllipsized, so new content gets measured and shortened
        // again.
        if (!isEllipsizing) isEllipsized = false
        super.setText(text, type)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val textLayout = layout ?: return
        // A maxLines of zero or less, or text that fits, is left untouched.
        if (isEllipsized || maxLines <= 0 || textLayout.lineCount <= maxLines) return

        val more = context.getString(R.string.more)
        // For example, take maxLines 3, a third line covering characters 80 to 120, a "more" of 4
        // characters and an ELLIPSIS of 2: end is max(114, 80) = 114. The max keeps the cut inside
        // the last visible line.
        val end = maxOf(
            textLayout.getLineEnd(maxLines - 1) - more.length - ELLIPSIS.length,
            textLayout.getLineStart(maxLines - 1)
        )
        val shortened = SpannableStringBuilder(text.subSequence(0, end)).append(ELLIPSIS)
        val moreStart = shortened.length
        shortened.append(more)
        shortened.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                spanClickCallback?.invoke()
            }
        }, moreStart, shortened.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        isEllipsized = true
        // Posting moves the text change out of the current layout pass.
        post {
            isEllipsizing = true
            text = shortened
            isEllipsizing = false
        }
    }

    companion object {
        private const val ELLIPSIS = "… "
    }
}
