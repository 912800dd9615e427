/*
 * Shows a paged list of notifications in a swipe-to-refresh RecyclerView, with
 * NotificationsPresenter fetching pages and calling back into this fragment as its view. onCreate
 * injects the presenter and registers the fragment. onActivityCreated wires the adapter and
 * listeners and asks for the first page with empty cursor and direction. Each response is sorted
 * newest first by ts, updates the id cursors, and is appended (older pages) or inserted at the top
 * (newer or initial pages). The loading flag gates scroll-driven paging: it is cleared when a
 * request fires and set again once a response is shown.
 */
package com.talnotec.app.main.notifications

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.models.response.live.LiveVideo
import com.talnotec.app.data.models.response.main.NotificationItemData
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.databinding.FragmentNotificationsBinding
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.IOnFocusListenable
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.notifications.adapter.NotificationsAdapter
import com.talnotec.app.utility.Utils
import javax.inject.Inject

class NotificationsFragment : BaseFragment(), NotificationsAdapter.NotificationItemCallback,
    NotificationsView, IOnFocusListenable {

    private lateinit var binding: FragmentNotificationsBinding

    private var notificationsAdapter: NotificationsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Scroll metrics, overwritten on every onScrolled call and read only there.
     */
    private var pastVisibleItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    /**
     * True while the scroll listener may request another page; the listener and swipe refresh
     * clear it, and processNotificationsResponse sets it again.
     */
    private var loading = true
    /**
     * Taken from isEdge of initial and "prev" responses and forced true on errors; while true,
     * scrolling requests nothing more.
     */
    private var edge = true

    /**
     * Id cursors: firstId is the newest id shown and anchors "next" requests; lastId is the oldest
     * and anchors scroll paging.
     */
    private var firstId = ""
    private var lastId = ""
    private var direction = "prev"

    /**
     * Adapter position of the last tapped item, kept so onBroadcastReceived can remove that row.
     */
    private var selectedNotificationPosition = INVALID_POSITION

    @Inject
    @JvmField
    var mNotificationsPresenter: NotificationsPresenter? = null

    /**
     * Ids reported as viewed but not yet confirmed by the presenter; as a set, repeated views of
     * one id count once.
     */
    private val unreadNotificationList = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setNotificationsView, or mNotificationsPresenter is still
        // null.
        TalnoTecApp.getInstance().presentersComponent.inject(this)

        (mNotificationsPresenter as NotificationsPresenterImpl?)?.apply {
            setNotificationsView(this@NotificationsFragment)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        notificationsAdapter = NotificationsAdapter(activity?.applicationContext, this)

        with(binding.notificationRecyclerView) {
            adapter = notificationsAdapter
            // linearLayoutManager was created in onCreateView, which runs before this callback.
            layoutManager = linearLayoutManager
            itemAnimator = null
        }

        setRecyclerViewOnScrollListener()
        setSwipeRefreshLayoutAction()

        // get initial notifications
        mNotificationsPresenter?.getNotifications("", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        linearLayoutManager = LinearLayoutManager(activity)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Rebinds every visible row when the fragment comes back into view.
        notificationsAdapter?.notifyDataSetChanged()

        // get new notifications if we have at least 1 item
        if ((notificationsAdapter?.itemCount ?: 0) > 0) {
            getNewNotifications()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanResources()
    }

    /**
     * Drops the adapter and layout manager references and resets direction to "prev".
     */
    private fun cleanResources() {
        linearLayoutManager = null
        notificationsAdapter = null

        direction = "prev"
    }

    /**
     * Asks for items newer than firstId. It sets loading and shows the spinner until a response or
     * hideLoading arrives.
     */
    fun getNewNotifications() {
        mNotificationsPresenter?.getNotifications(firstId, "next")
        loading = true
        binding.notificationFragmentSwipeToRefresh.isRefreshing = true
    }

    /**
     * Reloads from the start with empty cursors and clears the adapter. loading stays false so
     * scrolling cannot fire a page request before the fresh response arrives.
     */
    private fun setSwipeRefreshLayoutAction() {
        binding.notificationFragmentSwipeToRefresh.setOnRefreshListener {
            mNotificationsPresenter?.getNotifications("", "")

            loading = false
            notificationsAdapter?.clear()

            binding.notificationFragmentSwipeToRefresh.isRefreshing = true
        }
    }

    private fun setRecyclerViewOnScrollListener() {
        binding.notificationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Fires when the last visible row is within five of the end. Example: 3 children,
            // first visible 12, 20 items gives 15 >= 15, so a request is made. The flag is then
            // cleared, so only one request fires per response.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                linearLayoutManager?.apply {
                    visibleItemCount = childCount
                    totalItemCount = itemCount
                    pastVisibleItems = findFirstVisibleItemPosition()
                    // load the next page when close to the end of the list
                    if (loading && visibleItemCount + pastVisibleItems >= totalItemCount - 5) {
                        loading = false
                        // At the edge the flag is still cleared, but no older page is requested.
                        if (!edge) {
                            mNotificationsPresenter?.getNotifications(lastId, direction)
                        }
                    }
                }
            }
        })
    }

    /**
     * For "prev", the sorted page is appended. Any other direction, including the empty one of the
     * first load, inserts the page at index 0 and moves firstId to its newest item. The view jumps
     * back to the top only if the user was already there; findFirstVisibleItemPosition gives -1
     * for an empty list, so no scroll happens then.
     */
    private fun processNotificationsResponse(notifications: List<NotificationItemData>, isEdge: Boolean, direction: String) {
        binding.notificationFragmentSwipeToRefresh.isRefreshing = false
        if (direction == "prev") {
            notificationsAdapter?.addAll(notifications, isEdge)
        } else {
            notifications.firstOrNull()?.let { firstId = it.id.toString() }
            val layoutManager = binding.notificationRecyclerView.layoutManager as? LinearLayoutManager
            val position = layoutManager?.findFirstVisibleItemPosition() ?: 0
            notificationsAdapter?.addAll(notifications, isEdge, 0)
            if (position == 0) {
                binding.notificationRecyclerView.scrollToPosition(0)
            }
        }

        // show the empty message if the list has no items
        if (binding.notificationRecyclerView.layoutManager?.itemCount == 0) {
            binding.noNotificationsMessage.visibility = View.VISIBLE
        } else {
            binding.noNotificationsMessage.visibility = View.GONE
        }
        // Lets the scroll listener page again now that this response is shown.
        loading = true
    }

    /**
     * The list arrives sorted newest first, so its last item is the oldest. firstId is set only
     * while it is still empty, and an empty list leaves both cursors unchanged.
     */
    private fun getLastNotificationItemId(notifications: List<NotificationItemData>) {
        if (notifications.isNotEmpty()) {
            lastId = notifications.last().id.toString()
            if (firstId.isEmpty()) {
                firstId = notifications.first().id.toString()
            }
        }
    }

    /**
     * The position is recorded before routing so a later broadcast can remove that row. Seven
     * comment or post types open the comments screen for uriId. A published video is looked up
     * through the presenter and answered in onVideoReceived. Any other type is routed by its uri.
     */
    override fun notificationItemClicked(notificationId: Int, uriId: Int, uri: String,
                                         assetType: String?, position: Int, relatedToFanWall: Boolean) {
        // Return if assetType is null
        if (assetType == null) return

        selectedNotificationPosition = position

        if (assetType == getString(R.string.notification_post_commented) ||
            assetType == getString(R.string.notification_comment_liked) ||
            assetType == getString(R.string.notification_like) ||
            assetType == getString(R.string.notification_post) ||
            assetType == getString(R.string.notification_post_liked) ||
            assetType == getString(R.string.notification_mention) ||
            assetType == getString(R.string.notification_comment_added)) {

            activity?.let {
                NavigationRouter.goToCommentsActivity(uriId.toString(), it, relatedToFanWall)
            }
        } else if (assetType == getString(R.string.notification_video_publish)) {
            mNotificationsPresenter?.getVideoById(uriId.toString())
        } else {
            activity?.let { NavigationRouter.routeTo(uri, true, it) }
        }
    }

    /**
     * The id stays in the set until onNotificationViewed confirms it.
     */
    override fun notificationItemViewed(notificationId: Int, position: Int) {
        unreadNotificationList.add(notificationId)
        mNotificationsPresenter?.viewNotification(notificationId)
    }

    private fun showVideoNoExistDialog() {
        activity?.let {
            ErrorDialog.newInstance(it).displayError(getString(R.string.live_video_unavailable))
        }
    }

    /**
     * A video opens only when it has a non-empty hls address; otherwise the unavailable dialog is
     * shown.
     */
    private fun handleVideoResponse(liveVideo: LiveVideo?) {
        if (liveVideo != null && !TextUtils.isEmpty(liveVideo.hls)) {
            activity?.let { NavigationRouter.openVodPlayerActivity(it, liveVideo.hls) }
        } else {
            showVideoNoExistDialog()
        }
    }

    override fun showLoading() {
        binding.notificationFragmentSwipeToRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        binding.notificationFragmentSwipeToRefresh.isRefreshing = false
    }

    /**
     * Sorting by ts descending keeps both branches of processNotificationsResponse consistent.
     * Only initial and "prev" responses update edge, lastId and an empty firstId; "next" responses
     * move firstId in processNotificationsResponse instead.
     */
    override fun onDataReceived(notificationsResponse: NotificationsResponse, direction: String) {
        val sortedList = notificationsResponse.data.sortedByDescending { it.ts }
        if (direction.isEmpty() || direction == "prev") {
            edge = notificationsResponse.isEdge
            getLastNotificationItemId(sortedList)
        }

        processNotificationsResponse(sortedList, notificationsResponse.isEdge, direction)
    }

    override fun onNotificationViewed(notificationId: Int) {
        unreadNotificationList.remove(notificationId)

        // The drawer's notification count refreshes only after every pending view has been
        // confirmed.
        if (unreadNotificationList.isEmpty()) {
            (activity as? BaseActivity)?.navigationDrawerFragment?.refreshNotificationsCount()
        }
    }

    override fun onVideoReceived(liveVideo: LiveVideo) {
        handleVideoResponse(liveVideo)
    }

    override fun onError(error: String) {
        TalnoTecLogger.d(TAG, error)
        activity?.let {

            // Utils picks the message shown, with something_went_wrong as its default.
            val finalError = Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, it)
            ErrorDialog.newInstance(it).displayError(finalError)

            // Marks the list as ended so scrolling stops requesting. The empty addAll passes
            // isEdge true to the adapter. This happens only while the fragment has an activity.
            edge = true
            notificationsAdapter?.addAll(ArrayList(), true)
        }
    }

    override fun onAuthenticationError(error: String) {
        logout()
    }

    override fun onNoNetworkConnection() {
        // Same end-of-list handling as onError, without a dialog.
        edge = true
        notificationsAdapter?.addAll(ArrayList(), true)
    }

    override fun onNetworkAlive() {
        // Starts over from the first page once the network is back.
        mNotificationsPresenter?.getNotifications("", "")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    override fun onBroadcastReceived(intent: Intent) {
        // Remove selected notification item
        if (selectedNotificationPosition != INVALID_POSITION) {
            // Resetting the position after removal keeps a second broadcast from deleting another
            // row.
            notificationsAdapter?.removeAt(selectedNotificationPosition)
            selectedNotificationPosition = INVALID_POSITION
        }
    }

    companion object {
        private const val TAG = "NotificationsFragment"
        /**
         * -1 means no item has been tapped since the last removal.
         */
        private const val INVALID_POSITION = -1
    }
}
