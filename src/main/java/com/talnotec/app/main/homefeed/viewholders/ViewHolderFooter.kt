/*
 * Footer row holding a progress bar. It hides with GONE rather than INVISIBLE, so the hidden bar
 * takes up no space.
 */
package com.talnotec.app.main.homefeed.viewholders

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R

class ViewHolderFooter(view: View) : RecyclerView.ViewHolder(view) {

    private val progressBar: ProgressBar = view.findViewById(R.id.footer_progress_bar)

    fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }
}
