/*
 * Resolves this app's thirteen data-binding layouts for the androidx data binding runtime, which
 * calls these overrides. A static SparseIntArray turns each R.layout id into a small local
 * constant from 1 to 13. getDataBinder switches on that constant, checks the root view's tag
 * against the expected "layout/<name>_0" string, and only then builds the matching BindingImpl.
 * getLayoutId works the other way, from tag string to R.layout id, through the nested
 * InnerLayoutIdLookup table. convertBrIdToString maps binding-variable ids to names. All tables
 * are filled once in static initialisers and are only read afterwards.
 */
package com.talnotec.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.talnotec.app.databinding.ActivityMainBindingImpl;
import com.talnotec.app.databinding.CountdownTimerBindingImpl;
import com.talnotec.app.databinding.ErrorDialogLayoutBindingImpl;
import com.talnotec.app.databinding.FragmentEmailCodeConfirmationBindingImpl;
import com.talnotec.app.databinding.FragmentGiftsBindingImpl;
import com.talnotec.app.databinding.FragmentHelpBindingImpl;
import com.talnotec.app.databinding.FragmentHomeFeedBindingImpl;
import com.talnotec.app.databinding.FragmentNotificationsBindingImpl;
import com.talnotec.app.databinding.FragmentSelectedAlbumBindingImpl;
import com.talnotec.app.databinding.ItemNoContentBindingImpl;
import com.talnotec.app.databinding.LiveFeedBroadcastActivityBindingImpl;
import com.talnotec.app.databinding.NoInternetConnectionBindingImpl;
import com.talnotec.app.databinding.ToolbarBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key. A 0
   * therefore means "layout not handled here" in both getDataBinder overloads, and valid values
   * run from 1 to 13, one per layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_COUNTDOWNTIMER = 2;

  private static final int LAYOUT_ERRORDIALOGLAYOUT = 3;

  private static final int LAYOUT_FRAGMENTEMAILCODECONFIRMATION = 4;

  private static final int LAYOUT_FRAGMENTGIFTS = 5;

  private static final int LAYOUT_FRAGMENTHELP = 6;

  private static final int LAYOUT_FRAGMENTHOMEFEED = 7;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 8;

  private static final int LAYOUT_FRAGMENTSELECTEDALBUM = 9;

  private static final int LAYOUT_ITEMNOCONTENT = 10;

  private static final int LAYOUT_LIVEFEEDBROADCASTACTIVITY = 11;

  private static final int LAYOUT_NOINTERNETCONNECTION = 12;

  private static final int LAYOUT_TOOLBAR = 13;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above; capacity 13 matches
   * the thirteen put calls. Adding a layout needs a new constant, a put here, a case in the
   * single-view switch and an entry in InnerLayoutIdLookup, or the layout is silently left
   * unbound.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.countdown_timer, LAYOUT_COUNTDOWNTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.error_dialog_layout, LAYOUT_ERRORDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.fragment_email_code_confirmation, LAYOUT_FRAGMENTEMAILCODECONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.fragment_gifts, LAYOUT_FRAGMENTGIFTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.fragment_home_feed, LAYOUT_FRAGMENTHOMEFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.fragment_selected_album, LAYOUT_FRAGMENTSELECTEDALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.item_no_content, LAYOUT_ITEMNOCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.live_feed_broadcast_activity, LAYOUT_LIVEFEEDBROADCASTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.no_internet_connection, LAYOUT_NOINTERNETCONNECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talnotec.app.R.layout.toolbar, LAYOUT_TOOLBAR);
  }

  /**
   * Returns a binding for a single-root layout, or null when layoutId is not one of the thirteen
   * known ids. Example: layoutId = R.layout.toolbar gives constant 13, so the tag must equal
   * "layout/toolbar_0" and a new ToolbarBindingImpl is returned. Any other tag throws
   * IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id yields 0, which fails the > 0 test and falls through to return null without
    // touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which variant of the layout was inflated. A known layout
      // whose root has no tag is treated as an error and throws, rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The constant string is the receiver of equals, so a non-String tag simply fails the
          // comparison and reaches the throw below, never a NullPointerException or
          // ClassCastException. The same pattern repeats in every case.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_COUNTDOWNTIMER: {
          if ("layout/countdown_timer_0".equals(tag)) {
            return new CountdownTimerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for countdown_timer is invalid. Received: " + tag);
        }
        case  LAYOUT_ERRORDIALOGLAYOUT: {
          if ("layout/error_dialog_layout_0".equals(tag)) {
            return new ErrorDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for error_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILCODECONFIRMATION: {
          if ("layout/fragment_email_code_confirmation_0".equals(tag)) {
            return new FragmentEmailCodeConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_code_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGIFTS: {
          if ("layout/fragment_gifts_0".equals(tag)) {
            return new FragmentGiftsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gifts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEFEED: {
          if ("layout/fragment_home_feed_0".equals(tag)) {
            return new FragmentHomeFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTEDALBUM: {
          if ("layout/fragment_selected_album_0".equals(tag)) {
            return new FragmentSelectedAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_selected_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOCONTENT: {
          if ("layout/item_no_content_0".equals(tag)) {
            return new ItemNoContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_no_content is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEFEEDBROADCASTACTIVITY: {
          if ("layout/live_feed_broadcast_activity_0".equals(tag)) {
            return new LiveFeedBroadcastActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_feed_broadcast_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_NOINTERNETCONNECTION: {
          if ("layout/no_internet_connection_0".equals(tag)) {
            return new NoInternetConnectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for no_internet_connection is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root overload. A null or empty array returns null at once, and only the tag of views[0]
   * is checked. The switch has no cases, so for a known layoutId the method either throws on a
   * missing tag or returns null. None of the thirteen layouts gets a binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // The tag check runs before the empty switch, so an untagged first view of a known layout
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup, for example "layout/fragment_help_0" gives R.layout.fragment_help. A null or
   * unknown tag gives 0, the same not-found value the other lookup uses. The null check on tmpVal
   * guards the unboxing of the Integer.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0, named "_all", is registered, so every other id gets null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A new empty list is returned on each call, so this mapper reports no other mappers to consult.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  /**
   * Nested holder class, so its table is built the first time sKeys is read, separately from the
   * outer class's static block.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys are the exact tag strings that getDataBinder compares against. The two tables must list
   * the same thirteen layouts, or getLayoutId and getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_main_0", com.talnotec.app.R.layout.activity_main);
      sKeys.put("layout/countdown_timer_0", com.talnotec.app.R.layout.countdown_timer);
      sKeys.put("layout/error_dialog_layout_0", com.talnotec.app.R.layout.error_dialog_layout);
      sKeys.put("layout/fragment_email_code_confirmation_0", com.talnotec.app.R.layout.fragment_email_code_confirmation);
      sKeys.put("layout/fragment_gifts_0", com.talnotec.app.R.layout.fragment_gifts);
      sKeys.put("layout/fragment_help_0", com.talnotec.app.R.layout.fragment_help);
      sKeys.put("layout/fragment_home_feed_0", com.talnotec.app.R.layout.fragment_home_feed);
      sKeys.put("layout/fragment_notifications_0", com.talnotec.app.R.layout.fragment_notifications);
      sKeys.put("layout/fragment_selected_album_0", com.talnotec.app.R.layout.fragment_selected_album);
      sKeys.put("layout/item_no_content_0", com.talnotec.app.R.layout.item_no_content);
      sKeys.put("layout/live_feed_broadcast_activity_0", com.talnotec.app.R.layout.live_feed_broadcast_activity);
      sKeys.put("layout/no_internet_connection_0", com.talnotec.app.R.layout.no_internet_connection);
      sKeys.put("layout/toolbar_0", com.talnotec.app.R.layout.toolbar);
    }
  }
}
