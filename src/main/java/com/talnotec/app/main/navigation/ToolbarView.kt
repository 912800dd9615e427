/*
 * Custom toolbar that inflates the toolbar layout into itself, keeps references to its menu, home,
 * fan-post and notification-count views, and forwards taps on the first three to a ToolbarAction
 * listener. Every constructor runs initView, which inflates the layout, looks up the child views
 * and then wires the click listeners. toolbarActionsListener is not set here, so the owner must
 * assign it before any tap, or the lateinit access throws.
 */
package com.talnotec.app.main.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnotec.app.R

class ToolbarView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs : AttributeSet?) : super(context, attrs) {
        initView()

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    lateinit var menuView : ImageView
    lateinit var fanPostButton : TextView
    lateinit var homeIcon : View
    lateinit var toolbarActionsListener: ToolbarAction
    lateinit var notificationsNumberToolbarTextView : TextView


    private fun initView() {
        // Inflated with no parent, so the layout's root becomes a child that addView attaches
        // below.
        val view : View = View.inflate(context, R.layout.toolbar,null)
        menuView = view.findViewById(R.id.menu_button)
        homeIcon = view.findViewById(R.id.toolbar_home_symbol)

        fanPostButton = view.findViewById(R.id.fan_post_button)
        notificationsNumberToolbarTextView = view.findViewById(R.id.notification_number_text_view)


        addView(view)
        addClickListeners()

    }

    /**
     * Shows the badge for any positive count and caps the text at "99+", so 5 shows "5" and 150
     * shows "99+". A count of 0 or below hides the badge and leaves its old text in place.
     */
    fun updateNotificationsCount(notificationsCount : Int){
        if(notificationsCount>0){
            notificationsNumberToolbarTextView.visibility = VISIBLE
            if(notificationsCount > 99){
                notificationsNumberToolbarTextView.text = "99+"
            }else{
                notificationsNumberToolbarTextView.text = notificationsCount.toString()
            }
        }else{
            notificationsNumberToolbarTextView.visibility = GONE
        }
    }

    interface ToolbarAction{
        fun onIconClick()
        fun onFanPostClicked()
        fun menuIconClicked()
    }

    private fun addClickListeners(){
        menuView.setOnClickListener {
            toolbarActionsListener.menuIconClicked()
        }
        homeIcon.setOnClickListener {
            toolbarActionsListener.onIconClick()
        }
        fanPostButton.setOnClickListener {
            toolbarActionsListener.onFanPostClicked()
        }

    }


}
