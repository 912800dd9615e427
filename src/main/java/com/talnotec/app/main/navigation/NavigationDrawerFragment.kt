/*
 * Shows a right-hand (Gravity.END) navigation drawer whose entries come from boolean, string and
 * URI resources, and routes a tapped entry's URI once the drawer has finished closing. The host
 * activity must implement NavigationBridge, and setUp must run after the view exists so the drawer
 * layout, drawer view and toolbar are known before any toggle, close, lock or open-state query. A
 * presenter fetches the notification count in onResume and unsubscribes in onStop. It reports back
 * through updateNotificationsCounts, which updates the list adapter and the toolbar badge and
 * caches the value in the companion object. The inner DrawerLayoutToggle is both the drawer
 * listener and the holder of the one-shot callback that runs on close.
 */
package com.talnotec.app.main.navigation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.talnotec.app.R
import com.talnotec.app.main.widget.DrawerLayoutWithSwipeControl
import com.talnotec.app.utility.Utils

/**
 * Acts as the NavigationDrawerView the presenter reports to.
 */
class NavigationDrawerFragment : Fragment(), NavigationDrawerView {
    private lateinit var navigationDrawerPresenter: NavigationDrawerPresenterContract

    /**
     * Set by casting the host activity, so a host that does not implement NavigationBridge fails
     * at attach time with a ClassCastException.
     */
    private var navigationBridge: NavigationBridge? = null

    private lateinit var navigationDrawerAdapter: NavigationDrawerAdapter

    private lateinit var drawerLayout: DrawerLayoutWithSwipeControl

    /**
     * Both maps are keyed by the same numeric ids that menuItems gives each MenuItem, and are
     * filled on every onCreateView.
     */
    private val navItemsToIconsMap = HashMap<Int, Int>()
    private val navItemsToTitlesMap = HashMap<Int, Int>()

    /**
     * A single listener instance, so the pending close callback is shared by every toggle path
     * (list clicks, the adapter lambda and the public toggleDrawer).
     */
    private val drawerLayoutToggle = DrawerLayoutToggle()

    @BindView(R.id.right_drawer_list_home_feed)
    lateinit var navigationDrawerList: ListView

    private lateinit var toolbarView: ToolbarView

    private lateinit var navDrawerView: View

    /**
     * Only the entries whose show flag is true, in display order; a list position can differ from
     * the item's id once earlier entries are hidden.
     */
    lateinit var menuItems: List<MenuItem>

    /**
     * Both onAttach overloads create a new presenter and rebind the bridge; if both run, the later
     * assignments replace the earlier ones.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initPresenter()
        bindToActivity()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        initPresenter()
        bindToActivity()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.navigation_drawer_fragment, container, false)

        // Binding fills navigationDrawerList, which must happen before the adapter and click
        // listener are set on it below.
        view?.let { ButterKnife.bind(this, view)}

        initNavigationSectionsToIconsMap()
        initNavigationSectionsToTitlesMap()

        // Built before the titles and icons lists, because both are mapped from it and stay
        // index-aligned with it.
        menuItems = menuItems()

        navigationDrawerAdapter = NavigationDrawerAdapter(
                activity, menuItemsTitles(), menuItemsIcons(), { drawerLayoutToggle.toggleDrawer() }, 0)

        navigationDrawerList.adapter = navigationDrawerAdapter
        // The ListView position is used unchanged as the item position in onItemSelected.
        navigationDrawerList.setOnItemClickListener { _, _, position, _ -> onItemSelected(position) }

        return view
    }

    private fun onItemSelected(position: Int) {
        // The closure is stored and runs from onDrawerClosed; if the drawer happens to be closed,
        // this call opens it and the closure waits for the next close.
        drawerLayoutToggle.toggleDrawer(NavigationDrawerFragmentOnItemSelectedClosure(position, this))
    }

    fun navigateTo(menuItem: MenuItem) {
        // Does nothing when the fragment is detached; the true flag is passed unchanged to the
        // router.
        activity?.let { NavigationRouter.routeTo(menuItem.uri, true, it) }
    }

    override fun onResume() {
        super.onResume()
        // Skips the fetch when the fragment is detached; the subscription this starts is released
        // in onStop.
        if (activity != null) {
            navigationDrawerPresenter.getNotificationsCount()
        }
    }

    override fun onStop() {
        super.onStop()
        navigationDrawerPresenter.unSubscribe()
    }

    private fun initPresenter() {
        navigationDrawerPresenter = NavigationDrawerPresenter(this)
    }

    private fun bindToActivity() {
        navigationBridge = activity as NavigationBridge
    }

    private fun menuItemsTitles(): List<String> {
        return menuItems.map { it.title }
    }

    private fun menuItemsIcons(): List<String> {
        return menuItems.map { it.icon }
    }

    /**
     * Each entry is included only when its boolean resource is true, and filterNotNull drops the
     * hidden ones. Ids are fixed per entry rather than per position, for example fan wall is 13
     * while url entries 10 and 11 sit before settings 8. If home and fan wall are hidden,
     * notifications ends up at index 0 but keeps id 1.
     */
    private fun menuItems(): List<MenuItem> {
        return listOf(
                if (resources.getBoolean(R.bool.show_item_home)) {
                    MenuItem(
                            resources.getString(R.string.item_home),
                            resources.getString(R.string.nav_icon_font_home),
                            resources.getString(R.string.uri_item_home),
                            0
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_fan_wall)) {
                    MenuItem(
                            resources.getString(R.string.item_fan_wall),
                            resources.getString(R.string.nav_icon_font_fan_wall),
                            resources.getString(R.string.uri_item_fan_wall),
                            13
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_notifications)) {
                    MenuItem(
                            resources.getString(R.string.item_notifications),
                            resources.getString(R.string.nav_icon_font_notification),
                            resources.getString(R.string.uri_item_notifications),
                            1
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_live_broadcast)) {
                    MenuItem(
                            resources.getString(R.string.item_live_broadcast),
                            resources.getString(R.string.nav_icon_font_live_broadcast),
                            resources.getString(R.string.uri_item_live_broadcast),
                            2
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_live_archives)) {
                    MenuItem(
                            resources.getString(R.string.item_live_archives),
                            resources.getString(R.string.nav_icon_font_live_archives),
                            resources.getString(R.string.uri_item_live_archives),
                            3
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_gigs_tickets)) {
                    MenuItem(
                            resources.getString(R.string.item_gigs_tickets),
                            resources.getString(R.string.nav_icon_font_tickets),
                            resources.getString(R.string.uri_item_gigs_tickets),
                            4
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_photos)) {
                    MenuItem(
                            resources.getString(R.string.item_photos),
                            resources.getString(R.string.nav_icon_font_photos),
                            resources.getString(R.string.uri_item_photos),
                            5
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_videos)) {
                    MenuItem(
                            resources.getString(R.string.item_videos),
                            resources.getString(R.string.nav_icon_font_videos),
                            resources.getString(R.string.uri_item_videos),
                            6
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_music)) {
                    MenuItem(
                            resources.getString(R.string.item_music),
                            resources.getString(R.string.nav_icon_font_music),
                            resources.getString(R.string.uri_item_music),
                            7
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_url_1)) {
                    MenuItem(
                            resources.getString(R.string.item_url_1),
                            resources.getString(R.string.nav_icon_font_url_1),
                            resources.getString(R.string.uri_item_url_1),
                            10
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_url_2)) {
                    MenuItem(
                            resources.getString(R.string.item_url_2),
                            resources.getString(R.string.nav_icon_font_url_2),
                            resources.getString(R.string.uri_item_url_2),
                            11
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_settings)) {
                    MenuItem(
                            resources.getString(R.string.item_settings),
                            resources.getString(R.string.nav_icon_font_settings),
                            resources.getString(R.string.uri_item_settings),
                            8
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_help)) {
                    MenuItem(
                            resources.getString(R.string.item_help),
                            resources.getString(R.string.nav_icon_font_help),
                            resources.getString(R.string.uri_item_help),
                            9
                    )
                } else {
                    null
                },
                if (resources.getBoolean(R.bool.show_item_log_out)) {
                    MenuItem(
                            resources.getString(R.string.item_log_out),
                            resources.getString(R.string.nav_icon_font_logout),
                            resources.getString(R.string.uri_item_log_out),
                            12
                    )
                } else {
                    null
                }
        ).filterNotNull()
    }

    /**
     * Skipped entirely when there is no activity, which leaves the lateinit fields unset, so later
     * drawer calls would throw. Each call adds the listener again.
     */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayoutWithSwipeControl) {
        activity?.let { activity ->
            navDrawerView = activity.findViewById(fragmentId)
            // The view with id toolbar_layout must implement ToolbarView, or this cast throws.
            toolbarView = activity.findViewById<View>(R.id.toolbar_layout) as ToolbarView
            this.drawerLayout = drawerLayout
            drawerLayout.addDrawerListener(drawerLayoutToggle)
        }
    }

    /**
     * Reads the companion's cached count, so it can restore a value received by another instance
     * of this fragment.
     */
    fun setPreviousNotificationsCount() {
        toolbarView.updateNotificationsCount(lastNotificationCount)
    }

    fun toggleDrawer() {
        drawerLayoutToggle.toggleDrawer()
    }

    fun closeDrawer() {
        drawerLayoutToggle.closeDrawer()
    }

    fun selectItem(itemId: Int) {
        // The +1 shifts the index past one leading adapter row. With menuItems [home 0,
        // notifications 1, settings 8], selectItem(8) finds index 2 and the adapter receives 3.
        val itemIndex = findItemIndex(itemId) + 1
        navigationDrawerAdapter.selectItem(itemIndex)
    }

    /**
     * Linear search that returns the first match. An unknown id falls back to 0, so it selects the
     * same row as the first item.
     */
    private fun findItemIndex(itemId: Int): Int {
        menuItems.withIndex().forEach {
            if (it.value.id == itemId) {
                return it.index
            }
        }
        return 0
    }

    /**
     * Needs setUp to have run, since drawerLayout is lateinit.
     */
    val isNavigationDrawerOpen: Boolean
        get() = drawerLayout.isDrawerOpen(Gravity.END)

    private fun initNavigationSectionsToIconsMap() {
        navItemsToIconsMap.put(0, R.string.nav_icon_font_home_code)
        navItemsToIconsMap.put(13, R.string.nav_icon_font_fan_wall_code)
        navItemsToIconsMap.put(1, R.string.nav_icon_font_notification)
        navItemsToIconsMap.put(2, R.string.nav_icon_font_live_video)
        navItemsToIconsMap.put(3, R.string.nav_icon_font_live_archives)
        navItemsToIconsMap.put(4, R.string.nav_icon_font_tickets)
        navItemsToIconsMap.put(5, R.string.nav_icon_font_photos)
        navItemsToIconsMap.put(6, R.string.nav_icon_font_videos)
        navItemsToIconsMap.put(7, R.string.nav_icon_font_music)
        navItemsToIconsMap.put(8, R.string.nav_icon_font_settings)
        navItemsToIconsMap.put(9, R.string.nav_icon_font_help)
        navItemsToIconsMap.put(10, R.string.nav_icon_font_url_1)
        navItemsToIconsMap.put(11, R.string.nav_icon_font_url_2)
        navItemsToIconsMap.put(12, R.string.nav_icon_font_logout)
    }

    private fun initNavigationSectionsToTitlesMap() {
        navItemsToTitlesMap.put(0, R.string.item_home)
        navItemsToTitlesMap.put(13, R.string.item_fan_wall)
        navItemsToTitlesMap.put(1, R.string.item_notifications)
        navItemsToTitlesMap.put(2, R.string.item_live_broadcast)
        navItemsToTitlesMap.put(3, R.string.item_live_archives)
        navItemsToTitlesMap.put(4, R.string.item_gigs_tickets)
        navItemsToTitlesMap.put(5, R.string.item_photos)
        navItemsToTitlesMap.put(6, R.string.item_videos)
        navItemsToTitlesMap.put(7, R.string.item_music)
        navItemsToTitlesMap.put(8, R.string.item_settings)
        navItemsToTitlesMap.put(9, R.string.item_help)
        navItemsToTitlesMap.put(10, R.string.item_url_1)
        navItemsToTitlesMap.put(11, R.string.item_url_2)
        navItemsToTitlesMap.put(12, R.string.item_log_out)
    }

    /**
     * Updates the in-drawer badge and then the toolbar, and caches the count so
     * setPreviousNotificationsCount can reapply it later.
     */
    override fun updateNotificationsCounts(notificationsCount: Int) {
        navigationDrawerAdapter.updateNotificationsNumber(notificationsCount)
        toolbarView.updateNotificationsCount(notificationsCount)
        lastNotificationCount = notificationsCount
    }

    fun refreshNotificationsCount() {
        navigationDrawerPresenter.getNotificationsCount()
    }

    fun lockDrawer() {
        // Keeps the drawer closed and ignores swipes until unlockDrawer is called.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Reads the outer drawerLayout and navDrawerView, so it works only after setUp.
     */
    inner class DrawerLayoutToggle: DrawerLayout.DrawerListener {
        private var onClosed: (() -> Unit)? = null

        /**
         * Each call replaces any pending callback with the one given, or with the default closure
         * object when none is passed.
         */
        fun toggleDrawer(onClosed: () -> Unit = NavigationDrawerFragmentDrawerLayoutToggleToggleDrawerClosure) {
            this.onClosed = onClosed
            drawerLayout
                    .apply {
                        if (isDrawerOpen(Gravity.END)) {
                            closeDrawer(navDrawerView)
                        } else {
                            openDrawer(navDrawerView)
                        }
                    }
        }

        /**
         * Leaves the pending callback in place, so a closure stored by an earlier toggle still
         * runs when this close completes.
         */
        fun closeDrawer() {
            drawerLayout.
                run {
                    if (isDrawerOpen(Gravity.END)) {
                        closeDrawer(navDrawerView)
                    }
                }
        }

        override fun onDrawerStateChanged(newState: Int) {}
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            // Runs on every slide event, hiding the soft keyboard as soon as the drawer starts
            // moving in either direction.
            Utils.hideSoftInput(activity)
        }
        override fun onDrawerOpened(drawerView: View) {}

        override fun onDrawerClosed(drawerView: View) {
            // The callback is cleared before it is invoked, so it runs at most once. A new
            // callback that it stores, for example by toggling again, is not wiped afterwards.
            onClosed.also { onClosed = null }?.invoke()
        }
    }

    companion object {

        /**
         * Shared by all instances for the life of the process, and written only by
         * updateNotificationsCounts.
         */
        var lastNotificationCount = 0

        val TAG = NavigationDrawerFragment::class.java.simpleName

        /**
         * JvmStatic exposes it to Java callers as a static field.
         */
        @JvmStatic val HEADER_POSITION = 0
    }
}
