/*
 * Holds a WallPresenter injected through createWallPresenter and forwards fetch requests to it;
 * call createWallPresenter before fetchPosts, or the lateinit field throws.
 */
package com.talnotec.app.main.wallbase

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.ViewModel

import com.talnotec.app.main.homefeed.WallPresenter

class WallBaseViewModel : ViewModel() {
    private lateinit var wallPresenter: WallPresenter

    fun fetchPosts() {
        wallPresenter.getLatestPosts()
    }

    fun createToast(context: Context) {
        Toast.makeText(context, "Viewmodel", Toast.LENGTH_LONG).show()

    }

    fun createWallPresenter(wallPresenterImpl: WallPresenter) {
        this.wallPresenter = wallPresenterImpl
    }
}
