/*
 * Shows a scrollable wall of posts, either the home wall or the fan wall, with pull-to-refresh, a
 * collapsing header and a configurable share button; subclasses supply the presenter and the list
 * adapter. isHomeAdapter is derived from the built adapter's TAG, and it decides which adapter
 * cast, which WallBaseProvider stream and which CommentsActivity streams apply. A fetch starts in
 * requestLatestPosts through the activity-scoped view model. Post lists arrive through the
 * observers in observeValues, and the flags newPostCreated and afterRefresh choose whether an
 * emission is prepended, replaces the list or is handed to a closure. Presenter callbacks end the
 * loading state and set view visibility. The broadcast receiver and every observer live only from
 * onCreateView to onDestroyView.
 */
package com.talnotec.app.main.wallbase

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.TAG
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.databinding.FragmentHomeFeedBinding
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.isDebug
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.comments.CommentsActivity
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import com.talnotec.app.main.homefeed.HomefeedView
import com.talnotec.app.main.homefeed.WallPresenter
import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import com.talnotec.app.main.homefeed.makepost.NewPost
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.userblocking.UserBlockingProvider
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.Constants
import com.talnotec.app.utility.SnackbarHelper
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import com.talnotec.app.utility.sharing.ShareManager
import com.google.android.material.appbar.AppBarLayout
import java.io.File
import kotlinx.coroutines.launch

abstract class WallBaseFragment : BaseFragment(), HomefeedView {

    companion object {
        const val TAG = "WallBaseFragment"
        /**
         * Checked in onActivityResult; whenever it matches, the temporary image file under
         * external storage is deleted, whatever the result code.
         */
        const val REQUEST_CODE = 1
        const val POST_ID_BLOCK = "postIdToBlock"
        const val POST_EDITED = "postEditedSuccessfully"
    }

    /**
     * Assigned in onCreateView; as a lateinit property, reading it before then throws
     * UninitializedPropertyAccessException, and it is kept after onDestroyView.
     */
    lateinit var binding: FragmentHomeFeedBinding
    /**
     * Registered with the activity in setUpBroadcastReceiver, called from onCreateView, and
     * unregistered in onDestroyView, so each created view must be paired with exactly one destroy.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Scoped to the host activity, so the presenter registered in onCreate and each fetchPosts
     * call go to one model shared with every fragment of this type in that activity.
     */
    private val viewModel: WallBaseViewModel by activityViewModels()

    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set to false only by cleanRefresh; every presenter callback that ends a request (data,
     * error, no network, authentication) sets it back to true.
     */
    var isLoading = true
    var width = 0
    var wallPresenter: WallPresenter? = null
    /**
     * Holds the layout manager state captured in onSaveInstanceState; it lives in this field, not
     * in the saved Bundle.
     */
    var state: Parcelable? = null
    var snackbarHelper: SnackbarHelper? = null
    var postId = ""
    /**
     * Built by the subclass in createAdapter and set to null in onDestroyView. Every cast to
     * HomeWallAdapter or FanWallAdapter relies on isHomeAdapter matching the real adapter type,
     * and a cast of null throws, so these casts hold only while a view exists.
     */
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var userBlockingProvider: UserBlockingProvider? = null
    /**
     * Set in onResume when NewPost reports a new post; the next wall emission then prepends its
     * first item to the current list instead of replacing it, and the flag is cleared there.
     */
    private var newPostCreated = false
    /**
     * Set by pull-to-refresh; the next wall emission clears the list and submits the fresh one,
     * then resets the flag.
     */
    var afterRefresh = false

    //UI related things: header for artist/management and header for fans/guest
    private var sendButtonText: String? = null
    /**
     * Read by the share button handler, which branches on whether the value starts with "http".
     */
    private var sendButtonUri: String? = null
    /**
     * Defaults to true but is recomputed in onCreateView once the adapter exists, so any read
     * before that sees the default.
     */
    var isHomeAdapter = true
    /**
     * Copied from the edge field of every non-null emission of the matching stream, even when this
     * fragment shows the other wall.
     */
    var isEdgeHome = false
    var isEdgeFan = false

    /**
     * Ids of the post last selected in CommentsActivity; the count and like observers and
     * onPostDeleted look posts up by them, and an empty value matches no post with a non-empty id.
     */
    var homeSelectedPostId : String = ""
    var fanSelectedPostId : String = ""

    var scrollDown: Boolean = true
    var lastPosition = 0

    /**
     * The presenter is created once per fragment instance, before any view exists. When it is
     * non-null it is handed to the view model; when it is null, registration is skipped and
     * requestPosts does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        width = Utils.getScreenWidth(activity)
        wallPresenter = createWallPresenter()
        wallPresenter?.let { viewModel.createWallPresenter(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentHomeFeedBinding.inflate(inflater, container, false)
        snackbarHelper = SnackbarHelper(activity)

        // The same preference key is read twice: once so the button shows the stored text at once,
        // and once so the click handler sees the same text in sendButtonText. Both fall back to
        // the share_the_app string.
        binding.shareTheAppArtistButton.text = PersistedPreferences.getInstance().getStringValue(
            requireActivity(),
            "home_wall_button_text",
            requireActivity().resources.getString(R.string.share_the_app)
        )
        sendButtonText = PersistedPreferences.getInstance().getStringValue(
            requireActivity(),
            "home_wall_button_text",
            requireActivity().resources.getString(R.string.share_the_app)
        )

        // When nothing is stored, the text falls back to a non-empty string and the uri to "do
        // nothing uri". That uri does not start with "http" and contains spaces, so a tap reaches
        // the routing branch, fails the space check and does nothing.
        sendButtonUri = PersistedPreferences.getInstance().getStringValue(
            requireActivity(),
            "home_wall_button_uri",
            "do nothing uri"
        )

        // createAdapter must run first: the adapter has to exist before isHomeAdapter is derived
        // and before any observer casts it.
        createAdapter()
        setUpHeader()
        setSwipeRefreshLayoutAction()
        setRecyclerViewScrollListener()

        // setUpHeader has already set a listener on this button. setOnClickListener keeps only the
        // last listener, so this one, which adds is_fan_extra, is the one that runs.
        binding.makeAPostButton.setOnClickListener {
            val bundle = PostBundleBuilder()
                .mediaType(NewPost.TYPE_NO_NEW_MEDIA)
                .ratio(Constants.NO_IMAGE_RATIO)
                .build()
            // isHomeAdapter is read at click time, after it has been recomputed from the adapter.
            bundle.putBoolean("is_fan_extra", !isHomeAdapter)

            activity?.let { NavigationRouter.goToMakeAPostActivity(bundle, it) }
        }

        // Home mode requires the adapter's TAG to begin with "Home"; a null adapter or any other
        // prefix selects fan mode.
        isHomeAdapter = adapter?.TAG?.take(4) == "Home"
        observeValues()
        setUpBroadcastReceiver()

        return binding.root
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it is removed with the view. Each one
     * first checks isHomeAdapter, so a home fragment ignores the fan streams and a fan fragment
     * ignores the home streams.
     */
    private fun observeValues(){

        // Only home fragments accept this update. An empty buttonText still shows the default
        // label, but sendButtonText is left empty, so a tap shares the app.
        BaseActivity.buttonShareUri.observe(viewLifecycleOwner) { buttonShareUriResponse ->

            if (isHomeAdapter && buttonShareUriResponse != null) {
                sendButtonText = buttonShareUriResponse.data?.buttonText
                sendButtonUri = buttonShareUriResponse.data?.buttonUri

                if (sendButtonText.isNullOrEmpty()) {
                    binding.shareTheAppArtistButton.text =
                        requireActivity().resources.getString(R.string.share_the_app)
                } else {
                    binding.shareTheAppArtistButton.text = sendButtonText
                }
            }
        }

        WallBaseProvider.postsListHomeWall.observe(viewLifecycleOwner) { postList ->

            if (postList != null) {
                isEdgeHome = postList.edge
            }

            if (isHomeAdapter && postList != null) {
                // ListAdapter exposes a read-only currentList, so it is copied before the new post
                // is inserted. This branch needs postList.data to be non-empty, because index 0 is
                // read; an empty list throws IndexOutOfBoundsException.
                if (newPostCreated) {
                    val list = (adapter as HomeWallAdapter).currentList.toMutableList()
                    list.add(0, postList.data[0])

                    (adapter as HomeWallAdapter).submitList(list)
                    newPostCreated = false

                    // The closure receives the fragment and the emission; its work is not visible
                    // here.
                    lifecycleScope.launch(block = WallBaseFragmentObserveValuesClosure2x1(this, postList))

                } else if (afterRefresh) {
                    (adapter as HomeWallAdapter).submitList(null)
                    (adapter as HomeWallAdapter).submitList(postList.data)

                    // Submitting null first empties the list, so the fresh list is applied as a
                    // full replacement rather than diffed against the stale one.
                    lifecycleScope.launch(block = WallBaseFragmentObserveValuesClosure2x2(this, postList))

                    afterRefresh = false

                } else {
                    // For a plain emission the work is split between two closures. The second is
                    // registered with invokeOnCompletion, so it runs when the launched job ends,
                    // whether it completes normally, fails or is cancelled.
                    lifecycleScope.launch(block = WallBaseFragmentObserveValuesClosure2x3(this, postList))
                        .invokeOnCompletion(WallBaseFragmentObserveValuesClosure2x4(this, postList))
                }
            }

        }
        // Mirrors the home wall observer for the fan wall, against FanWallAdapter and the fan edge
        // flag.
        WallBaseProvider.postsListFanWall.observe(viewLifecycleOwner) { postList ->
            if (postList != null) {
                isEdgeFan = postList.edge
            }
            if (!isHomeAdapter && postList != null) {
                if (newPostCreated) {
                    val list = (adapter as FanWallAdapter).currentList.toMutableList()
                    list.add(0, postList.data[0])

                    (adapter as FanWallAdapter).submitList(list)
                    newPostCreated = false

                    lifecycleScope.launch(block = WallBaseFragmentObserveValuesClosure3x1(this, postList))

                } else if (afterRefresh) {
                    (adapter as FanWallAdapter).submitList(null)
                    (adapter as FanWallAdapter).submitList(postList.data)

                    lifecycleScope.launch(block = WallBaseFragmentObserveValuesClosure3x2(this, postList))

                    afterRefresh = false

                } else {
                    lifecycleScope.launch(block = WallBaseFragmentObserveValuesClosure3x3(this, postList))
                        .invokeOnCompletion(WallBaseFragmentObserveValuesClosure3x4(this, postList))
                }
            }
        }


        // The matching Post is changed in place. Submitting the same list instance is ignored by
        // ListAdapter's differ, so notifyDataSetChanged is what redraws the rows. The loop does
        // not stop at the first match, so every post with the selected id is updated.
        CommentsActivity.homeCommentsNumber.observe(viewLifecycleOwner) {comments ->
            if (isHomeAdapter) {
                for (i in 0 until (adapter as HomeWallAdapter).currentList.size) {
                    if ((adapter as HomeWallAdapter).currentList[i].id == homeSelectedPostId) {
                        if (comments != null) {
                            (adapter as HomeWallAdapter).currentList[i].comments = comments
                            (adapter as HomeWallAdapter).submitList((adapter as HomeWallAdapter).currentList)
                            (adapter as HomeWallAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Same in-place patch as the comment count, applied to the liked flag of the selected home
        // post.
        CommentsActivity.homeCommentsLikedHeart.observe(viewLifecycleOwner) { isLiked ->
            if (isHomeAdapter) {
                for (i in 0 until (adapter as HomeWallAdapter).currentList.size) {
                    if ((adapter as HomeWallAdapter).currentList[i].id == homeSelectedPostId) {
                        if (isLiked != null) {
                            (adapter as HomeWallAdapter).currentList[i].liked = isLiked
                            (adapter as HomeWallAdapter).submitList((adapter as HomeWallAdapter).currentList)
                            (adapter as HomeWallAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Same pattern, writing the received value into the likes count of the selected home post.
        CommentsActivity.homeCommentsLikesNumber.observe(viewLifecycleOwner) { isLiked ->
            if (isHomeAdapter) {
                for (i in 0 until (adapter as HomeWallAdapter).currentList.size) {
                    if ((adapter as HomeWallAdapter).currentList[i].id == homeSelectedPostId) {
                        if (isLiked != null) {
                            (adapter as HomeWallAdapter).currentList[i].likes = isLiked
                            (adapter as HomeWallAdapter).submitList((adapter as HomeWallAdapter).currentList)
                            (adapter as HomeWallAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Fan-wall counterpart of the home comment count patch, keyed by fanSelectedPostId.
        CommentsActivity.fanCommentsNumber.observe(viewLifecycleOwner){ comments ->
            if (!isHomeAdapter) {
                for (i in 0 until (adapter as FanWallAdapter).currentList.size) {
                    if ((adapter as FanWallAdapter).currentList[i].id == fanSelectedPostId) {
                        if (comments != null) {
                            (adapter as FanWallAdapter).currentList[i].comments = comments
                            (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
                            (adapter as FanWallAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        CommentsActivity.fanCommentsLikedHeart.observe(viewLifecycleOwner) {isLiked ->
            if (!isHomeAdapter) {
                for (i in 0 until (adapter as FanWallAdapter).currentList.size) {
                    if ((adapter as FanWallAdapter).currentList[i].id == fanSelectedPostId) {
                        if (isLiked != null) {
                            (adapter as FanWallAdapter).currentList[i].liked = isLiked
                            (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
                            (adapter as FanWallAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
        }


        CommentsActivity.fanCommentsLikesNumber.observe(viewLifecycleOwner){ isLiked ->
            if (!isHomeAdapter) {
                for (i in 0 until (adapter as FanWallAdapter).currentList.size) {
                    if ((adapter as FanWallAdapter).currentList[i].id == fanSelectedPostId) {
                        if (isLiked != null) {
                            (adapter as FanWallAdapter).currentList[i].likes = isLiked
                            (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
                            (adapter as FanWallAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // A null id is stored as an empty string, so later lookups match nothing rather than
        // throwing.
        CommentsActivity.homeSelectedPostId.observe(viewLifecycleOwner){selectedPostId ->
            if(isHomeAdapter){
                homeSelectedPostId = selectedPostId ?: ""
            }
        }

        CommentsActivity.fanSelectedPostId.observe(viewLifecycleOwner){selectedPostId ->
            if (!isHomeAdapter){
                fanSelectedPostId = selectedPostId ?: ""
            }
        }


    }

    /**
     * Runs only when the host activity's simple class name is exactly "HomeWallActivity"; any
     * other host gets no header, no share handler and no app bar listener.
     */
    private fun setUpHeader() {
        val activityName = this.activity?.javaClass?.simpleName
        if (activityName.toString() == "HomeWallActivity") {
            binding.headerNoContent.visibility = View.VISIBLE
            // Only artists and managers see the make-a-post button in this header.
            if (UserDetails.getInstance().isArtistOrManager()) {
                binding.makeAPostButton.visibility = View.VISIBLE
            } else {
                binding.makeAPostButton.visibility = View.GONE
            }

            // A tap is resolved in order. Empty text shares the app. Text with a uri starting with
            // "http" opens it through presentChrome. Text with any other non-null uri goes to
            // NavigationRouter.routeTo. Text with a null uri falls through to sharing the app.
            binding.shareTheAppArtistButton.setOnClickListener {
                if (sendButtonText.isNullOrEmpty()) {
                    ShareManager.shareApp(requireContext())

                } else if (!sendButtonText.isNullOrEmpty() && sendButtonUri?.startsWith("http") == true) {
                    if (sendButtonText != null && sendButtonUri != null) {
                        requireActivity().presentChrome(sendButtonText!!, sendButtonUri!!)
                    }
                } else if (!sendButtonText.isNullOrEmpty() && sendButtonUri != null && !sendButtonUri!!.startsWith("http")) {
                    // a uri containing spaces is ignored
                    if (sendButtonUri != null && !sendButtonUri!!.trim().contains(" ")) {
                        NavigationRouter.routeTo(sendButtonUri!!, false, requireActivity())
                    }
                } else {
                    ShareManager.shareApp(requireContext())
                }
            }
            binding.makeAPostButton.setOnClickListener {

                val bundle = PostBundleBuilder()
                    .mediaType(NewPost.TYPE_NO_NEW_MEDIA)
                    .ratio(Constants.NO_IMAGE_RATIO)
                    .build()

                activity?.let { NavigationRouter.goToMakeAPostActivity(bundle, it) }
            }
            // Pull-to-refresh is enabled only while the app bar is fully expanded, that is at
            // offset 0, so a downward drag on a collapsed header scrolls instead of refreshing.
            binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                binding.homeFeedSwipeToRefresh.isEnabled = verticalOffset == 0
            })

        }


    }


    /**
     * In debug builds the debug view is shown whenever the user id or role id is missing.
     * Collapsing stays off until processResponse finds posts, and the first fetch starts here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //for debugging only
        if (isDebug()) {
            binding.debugView.visibility =
                if (UserDetails.getInstance().id != null && UserDetails.getInstance().roleId != null) View.GONE else View.VISIBLE

            PersistedPreferences.logInvalidUser()
        }

        setExpandEnabled(false)
        requestLatestPosts()
    }

    /**
     * processResponse clears the NewPost flag only while the fragment is resumed, so a pending new
     * post on return triggers a fetch whose emission is prepended to the list.
     */
    override fun onResume() {
        super.onResume()
        if (NewPost.getInstance().isNewPost) {

            requestLatestPosts()
            newPostCreated = true

        }
    }

    /**
     * Undoes what onCreate and onCreateView set up. requireActivity throws if the fragment is
     * already detached when this runs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        wallPresenter?.unSubscribe()
        requireActivity().unregisterReceiver(broadcastReceiver)
    }

    /**
     * Reads binding, so it needs a view that was created at least once.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        state = binding.commentsRecyclerView.layoutManager?.onSaveInstanceState()
    }

    /**
     * For fans, if not subscribed ask to subscribe
     */
    fun goToSubscription() {
        if (!UserDetails.getInstance().isSubscribed) {
            activity?.let { NavigationRouter.goToSubscriptionActivity(it) }
        }
    }

    /**
     * Does nothing when the adapter is null or empty; otherwise it jumps to the first row and
     * re-expands the header.
     */
    fun scrollToTop() {
        if ((adapter?.itemCount ?: 0) > 0) {
            binding.commentsRecyclerView.scrollToPosition(0)
            binding.appBarLayout.setExpanded(true)
        }
    }

    /**
     * May return null, in which case no presenter is registered and requestPosts does nothing.
     */
    abstract fun createWallPresenter(): WallPresenter?

    abstract fun buildAdapter(): ListAdapter<Post, RecyclerView.ViewHolder>

    private fun createAdapter() {
        adapter = buildAdapter()
        binding.commentsRecyclerView.adapter = adapter
    }

    /*
     * pull to refresh triggers this
     */
    private fun requestLatestPosts() {
        // The spinner stays on until onDataReceived, onError or onNoNetworkConnection turns it
        // off; no other method in this fragment turns it off.
        binding.homeFeedSwipeToRefresh.isRefreshing = true
        viewModel.fetchPosts()
    }

    private fun setSwipeRefreshLayoutAction() {
        binding.homeFeedSwipeToRefresh.setOnRefreshListener {
            cleanRefresh()
        }
    }

    /**
     * afterRefresh makes the next wall emission replace the list instead of merging into it.
     */
    private fun cleanRefresh() {
        isLoading = false
        afterRefresh = true
        requestLatestPosts()
    }

    private fun setRecyclerViewScrollListener() {
        // The scroll handling lives in the closure, which is given the whole fragment.
        binding.commentsRecyclerView.addOnScrollListener(WallBaseFragmentSetRecyclerViewScrollListenerClosure(this))
    }

    /**
     * Forwards the anchor id and direction to the presenter; nothing happens when the presenter is
     * null.
     */
    fun requestPosts(direction: String, id: String) {
        TalnoTecLogger.d(this.TAG, "requesting data : last id is $id | Direction: $direction")
        wallPresenter?.getPosts(id, direction)
    }


    /**
     * Both branches cast the adapter by isHomeAdapter, so the footer call fails if the mode and
     * the adapter type disagree.
     */
    fun showFooter() {
        if (isHomeAdapter) {
            (adapter as HomeWallAdapter).showLoading(true)
        } else {
            (adapter as FanWallAdapter).showLoading(true)
        }
    }

    fun hideFooter() {
        if (isHomeAdapter) {
            (adapter as HomeWallAdapter).showLoading(false)
        } else {
            (adapter as FanWallAdapter).showLoading(false)
        }
    }

    /**
     * Visibility is chosen from the adapter's current size, not from the response. For example, a
     * home list of 7 hides the empty view, shows the list, hides the footer and enables
     * collapsing. A list of 25 hides the empty view and leaves the rest to a closure. A home list
     * of 0 disables collapsing and delegates to a closure.
     */
    fun processResponse() {

        if (isHomeAdapter) {
            val size = (adapter as HomeWallAdapter).currentList.size
            when {
                size == 0 -> {
                    setExpandEnabled(false)
                    lifecycleScope.launch(block = WallBaseFragmentProcessResponseClosure(this))
                }
                size in 1..9 -> {


                    binding.noContentHeader.noContentContainer.visibility = View.GONE
                    binding.commentsRecyclerView.visibility = View.VISIBLE
                    hideFooter()
                    setExpandEnabled(true)
                }
                else -> {

                    binding.noContentHeader.noContentContainer.visibility = View.GONE
                    binding.commentsRecyclerView.visibility = View.VISIBLE

                    lifecycleScope.launch(block = WallBaseFragmentProcessResponseClosure2(this))
                }
            }
        } else {
            val size = (adapter as FanWallAdapter).currentList.size
            when {
                // The fan wall uses the noContent view, while the home wall uses noContentHeader.
                size == 0 -> {

                    binding.noContent.noContentContainer.visibility = View.VISIBLE
                    binding.commentsRecyclerView.visibility = View.GONE
                    hideFooter()
                }
                size in 1..9 -> {

                    binding.noContent.noContentContainer.visibility = View.GONE
                    binding.commentsRecyclerView.visibility = View.VISIBLE
                    hideFooter()
                }
                else -> {

                    binding.noContent.noContentContainer.visibility = View.GONE
                    binding.commentsRecyclerView.visibility = View.VISIBLE

                    lifecycleScope.launch(block = WallBaseFragmentProcessResponseClosure3(this))
                }
            }
        }
        // If this runs while the fragment is paused, the new-post flag stays set, and the next
        // onResume fetches again.
        if(isResumed){
            NewPost.getInstance().isNewPost = false
        }
    }

    /**
     * Flags of 0 pin the toolbar. SCROLL together with EXIT_UNTIL_COLLAPSED lets it scroll away
     * down to its collapsed height.
     */
    fun setExpandEnabled(isEnabled: Boolean) {
        (binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams).run {
            scrollFlags = if (isEnabled) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            } else {
                0
            }

            // The modified params are set back on the view so the layout picks up the new flags.
            binding.collapsingToolbar.layoutParams = this
        }
        lifecycleScope.launch(block = WallBaseFragmentSetExpandEnabledClosure(this))
    }

    fun showActionsDialog(post: Post, isArtistWall: Boolean) {
        // Actions chosen in the dialog are handled by the closure, which holds the fragment.
        PostActionsDialog(activity, post, WallBaseFragmentShowActionsDialogDialogClosure(this), isArtistWall).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            val imagePath = Environment.getExternalStorageDirectory().toString()
            val file = File("$imagePath/tmp/Image.jpg")
            if (file.exists()) {
                if (file.delete()) {
                    File("$imagePath/tmp").exists()
                }
            }
        }
    }

    /**
     * Ends the refresh and reports the error text, or something_went_wrong when
     * getErrorMessageOrDefault finds no usable message.
     */
    override fun onError(error: String) {
        isLoading = true
        binding.homeFeedSwipeToRefresh.isRefreshing = false
        TalnoTecLogger.d(this.TAG, error)

        ErrorDialog.newInstance(activity).displayError(
            Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, activity)
        )
    }

    /**
     * The empty state is shown only when the list is empty; posts already on screen are kept.
     */
    override fun onNoNetworkConnection() {
        isLoading = true
        binding.homeFeedSwipeToRefresh.isRefreshing = false
        if (isHomeAdapter) {
            if ((adapter as HomeWallAdapter).currentList.size == 0) {
                setExpandEnabled(false)
                lifecycleScope.launch(block = WallBaseFragmentOnNoNetworkConnectionClosure(this))
            }
        } else {
            if ((adapter as FanWallAdapter).currentList.size == 0) {
                binding.noContent.noContentContainer.visibility = View.VISIBLE
            }
        }
    }


    override fun onNetworkAlive() {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onPostLikedOrDisliked(position: Int) {}

    /**
     * The response argument is not read. processResponse works from the adapter's current list,
     * which the WallBaseProvider observers fill.
     */
    override fun onDataReceived(postItemsResponse: PostItemsResponse) {
        isLoading = true
        binding.homeFeedSwipeToRefresh.isRefreshing = false
        processResponse()
    }

    /**
     * A single receiver, held in a closure, handles six actions covering edits and deletes on both
     * walls and fan-wall block and unblock.
     */
    private fun setUpBroadcastReceiver() {
        broadcastReceiver = WallBaseFragmentSetUpBroadcastReceiverClosure(this)
        val blockingFilter = IntentFilter()
        blockingFilter.addAction("home_post_edited_successfully")
        blockingFilter.addAction("fan_post_edited_successfully")
        blockingFilter.addAction("home_post_deleted_successfully")
        blockingFilter.addAction("fan_post_deleted_successfully")
        blockingFilter.addAction("fan_wall_block_user")
        blockingFilter.addAction("fan_wall_unblock_user")
        requireActivity().registerReceiver(broadcastReceiver, blockingFilter)
    }

    private fun updateCommentsNumber(newComment: Boolean) {

    }

    /**
     * Undoes the like toggle at the failed position.
     */
    override fun onPostLikedOrDislikedError(error: String?, position: Int) {
        revertBackLikeOnError(position)
    }

    override fun onPostLikedOrDislikedNoNetworkError(position: Int) {
        revertBackLikeOnError(position)
        Toast.makeText(activity, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Flips the liked flag and moves likes by one in the opposite direction. For example, liked
     * with 5 likes becomes not liked with 4, and not liked with 5 becomes liked with 6. position
     * must be a valid index into currentList.
     */
    private fun revertBackLikeOnError(position: Int) {
        if (isHomeAdapter) {
            if ((adapter as HomeWallAdapter).currentList[position].liked) {
                (adapter as HomeWallAdapter).currentList[position].liked = false
                (adapter as HomeWallAdapter).currentList[position].likes =
                    (adapter as HomeWallAdapter).currentList[position].likes - 1
                (adapter as HomeWallAdapter).submitList((adapter as HomeWallAdapter).currentList)
                (adapter as HomeWallAdapter).notifyDataSetChanged()
            } else {
                (adapter as HomeWallAdapter).currentList[position].liked = true
                (adapter as HomeWallAdapter).currentList[position].likes =
                    (adapter as HomeWallAdapter).currentList[position].likes + 1
                (adapter as HomeWallAdapter).submitList((adapter as HomeWallAdapter).currentList)
                (adapter as HomeWallAdapter).notifyDataSetChanged()
            }

        } else {
            if ((adapter as FanWallAdapter).currentList[position].liked) {
                (adapter as FanWallAdapter).currentList[position].liked = false
                (adapter as FanWallAdapter).currentList[position].likes =
                    (adapter as FanWallAdapter).currentList[position].likes - 1
                (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
                (adapter as FanWallAdapter).notifyDataSetChanged()
            } else {
                (adapter as FanWallAdapter).currentList[position].liked = true
                (adapter as FanWallAdapter).currentList[position].likes =
                    (adapter as FanWallAdapter).currentList[position].likes + 1
                (adapter as FanWallAdapter).submitList((adapter as FanWallAdapter).currentList)
                (adapter as FanWallAdapter).notifyDataSetChanged()
            }
        }
    }

    /**
     * snackbarHelper is created in onCreateView, so calling either report callback before then
     * throws.
     */
    override fun onPostReportedSuccess(success: String) {
        snackbarHelper!!.showSnackBarWithText(success)
    }

    override fun onPostReportedError(error: String) {
        snackbarHelper!!.showSnackBarWithText(error)
    }

    /**
     * deletePostResponse is not read. The post is found by the stored selected id, and the list is
     * then resubmitted without it.
     */
    override fun onPostDeleted(deletePostResponse: DeletePostResponse) {
        if (isHomeAdapter) {

            val list = (adapter as HomeWallAdapter).currentList.toMutableList()

            try {
                for (i in 0 until list.size) {
                    if (list[i].id == homeSelectedPostId) {
                        // Removing the item inside the indexed loop is allowed only because the
                        // loop breaks right after, so it never reads past the shortened list.
                        list.removeAt(i)

                        (adapter as HomeWallAdapter).submitList(list)

                        lifecycleScope.launch(block = WallBaseFragmentOnPostDeletedClosure(this))
                        break
                    }
                }
            } catch (e: Exception) {
                TalnoTecLogger.e(this.TAG, e.toString())
            }
        } else {

            val list = (adapter as FanWallAdapter).currentList.toMutableList()


            try {
                for (i in 0 until list.size) {
                    if (list[i].id == fanSelectedPostId) {
                        list.removeAt(i)

                        (adapter as FanWallAdapter).submitList(list)

                        lifecycleScope.launch(block = WallBaseFragmentOnPostDeletedClosure2(this))
                        break
                    }
                }
            } catch (e: Exception) {
                TalnoTecLogger.e(this.TAG, e.toString())
            }
        }

        // These run after either branch, even when no post matched.
        postId = ""
        NewPost.getInstance().clear()
    }

    /**
     * Nothing happens when the fragment has no context; otherwise the stored credentials are
     * cleared before sign-in starts.
     */
    override fun onAuthenticationError(error: String?) {
        isLoading = true
        context?.let {
            AccountCredentials.clearAccountCredentials(it)
            startAuthenticationActivity()
        }
    }

    private fun startAuthenticationActivity() {
        startActivity(Intent(activity, ViewPagerActivity::class.java))
        // The host activity is finished so that Back does not return to this wall after sign-in.
        activity?.finish()
    }
}
