/*
 * Lists archived live streams and acts on the one the user picks. When opened from post creation,
 * it attaches the archive to the draft post and finishes the activity; otherwise it plays the
 * archive's HLS stream. The provider, built with this fragment as its callback, loads archives
 * when the view is created and when the network returns. It reports back through
 * onLiveArchivesReceived or onLiveArchivesError. An asset id passed through handleAssetId makes
 * the next successful load select that archive once.
 */
package com.talnotec.app.main.livearchive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.models.response.live.LiveArchive
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.homefeed.makepost.NewPost
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.utility.Utils

class LiveArchivesFragment : BaseFragment(), LiveArchivesPresenter {

    private val liveArchivesProvider = LiveArchivesProviderImpl(this)
    private val liveArchivesAdapter = LiveArchivesAdapter { onLiveArchiveSelected(it) }
    private lateinit var noLiveArchivesMessage: TextView
    private var fromPost = false
    private var assetIdToPlay: String? = null

    companion object {
        fun newInstance(fromPost: Boolean, assetId: String?): LiveArchivesFragment {
            return LiveArchivesFragment().apply {
                // This class reads only fromPost back from these arguments; assetIdToPlay is set
                // by handleAssetId.
                arguments = bundleOf("fromPost" to fromPost, "assetId" to assetId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_live_archives, container, false)
        // Missing arguments mean the normal playback mode.
        fromPost = arguments?.getBoolean("fromPost") ?: false
        noLiveArchivesMessage = view.findViewById(R.id.no_live_archives_message)
        view.findViewById<RecyclerView>(R.id.live_archives_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = liveArchivesAdapter
        }
        liveArchivesProvider.getLiveArchives()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        liveArchivesProvider.unSubscribe()
    }

    override fun handleAssetId(assetId: String?) {
        super.handleAssetId(assetId)
        assetIdToPlay = assetId
    }

    override fun onNetworkAlive() {
        liveArchivesProvider.getLiveArchives()
    }

    override fun onLiveArchivesReceived(liveArchives: List<LiveArchive>) {
        liveArchivesAdapter.setLiveArchives(liveArchives)
        noLiveArchivesMessage.visibility = if (liveArchives.isEmpty()) View.VISIBLE else View.GONE
        assetIdToPlay?.let { assetId ->
            assetIdToPlay = null
            liveArchives.firstOrNull { it.id == assetId }?.let { onLiveArchiveSelected(it) }
        }
    }

    override fun onLiveArchivesError(errorMessage: String?) {
        ErrorDialog.newInstance(activity).displayError(Utils.getErrorMessageOrDefault(errorMessage, R.string.something_went_wrong, activity))
    }

    private fun onLiveArchiveSelected(liveArchive: LiveArchive) {
        // Returns at once when there is no activity, since both branches need it.
        val activity = activity ?: return
        if (fromPost) {
            // Fills the NewPost singleton with the archive's thumbnail as the media URL, its id,
            // the live-video source and the video format, then finishes the activity.
            NewPost.getInstance().setMediaUrl(liveArchive.thumb)
            NewPost.getInstance().setMediaID(liveArchive.id)
            NewPost.getInstance().setSource(NewPost.TYPE_LIVE_VIDEO)
            NewPost.getInstance().setFileType(NewPost.VIDEO_FORMAT)
            activity.finish()
        } else {
            NavigationRouter.openVodPlayerActivity(activity, liveArchive.hls)
        }
    }
}
