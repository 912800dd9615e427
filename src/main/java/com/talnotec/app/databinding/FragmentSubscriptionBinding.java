/*
 * Holds typed references to the views of the fragment_subscription layout, whose root is a
 * FrameLayout. Among them are separate monthly and yearly groups of price, selected-price,
 * trial-text and container views. inflate creates the layout, attaches it by hand if asked, and
 * passes the root to bind. bind looks up each of the 17 required child views by id, in a fixed
 * order, and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnotec.app.R;

public final class FragmentSubscriptionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the FrameLayout type instead of a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView alreadySubscribedTextView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView monthlyPrices;

  @NonNull
  public final TextView monthlySelectedPrice;

  @NonNull
  public final LinearLayout monthlySubscriptionView;

  @NonNull
  public final TextView monthlyTrialText;

  @NonNull
  public final TextView subscriptionPaymentDescription;

  @NonNull
  public final LinearLayout subscriptionPaymentDescriptionLayout;

  @NonNull
  public final ProgressBar subscriptionProgressBar;

  @NonNull
  public final ScrollView subscriptionScrollView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView yearlyPrices;

  @NonNull
  public final TextView yearlySelectedPrice;

  @NonNull
  public final LinearLayout yearlySubscriptionView;

  @NonNull
  public final TextView yearlyTrialText;

  /**
   * Private, so the only way to get an instance is bind, which checks every argument for null
   * first. The parameter order must match the constructor call at the end of bind.
   */
  private FragmentSubscriptionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView agreementText,
      @NonNull TextView alreadySubscribedTextView,
      @NonNull ImageView backgroundImage,
      @NonNull TextView monthlyPrices,
      @NonNull TextView monthlySelectedPrice,
      @NonNull LinearLayout monthlySubscriptionView,
      @NonNull TextView monthlyTrialText,
      @NonNull TextView subscriptionPaymentDescription,
      @NonNull LinearLayout subscriptionPaymentDescriptionLayout,
      @NonNull ProgressBar subscriptionProgressBar,
      @NonNull ScrollView subscriptionScrollView,
      @NonNull TextView subtitleText,
      @NonNull TextView titleText,
      @NonNull TextView yearlyPrices,
      @NonNull TextView yearlySelectedPrice,
      @NonNull LinearLayout yearlySubscriptionView,
      @NonNull TextView yearlyTrialText) {
    this.rootView = rootView;
    this.agreementText = agreementText;
    this.alreadySubscribedTextView = alreadySubscribedTextView;
    this.backgroundImage = backgroundImage;
    this.monthlyPrices = monthlyPrices;
    this.monthlySelectedPrice = monthlySelectedPrice;
    this.monthlySubscriptionView = monthlySubscriptionView;
    this.monthlyTrialText = monthlyTrialText;
    this.subscriptionPaymentDescription = subscriptionPaymentDescription;
    this.subscriptionPaymentDescriptionLayout = subscriptionPaymentDescriptionLayout;
    this.subscriptionProgressBar = subscriptionProgressBar;
    this.subscriptionScrollView = subscriptionScrollView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.yearlyPrices = yearlyPrices;
    this.yearlySelectedPrice = yearlySelectedPrice;
    this.yearlySubscriptionView = yearlySubscriptionView;
    this.yearlyTrialText = yearlyTrialText;
  }

  /**
   * Returns the same FrameLayout that bind received, so callers can hand it to a container or
   * return it from a fragment.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only contributes layout params. The view is
    // added below only when asked, which keeps a single code path that always yields the layout's
    // own root for bind.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      // Adding the view here instead of through the inflater keeps root equal to the layout's own
      // FrameLayout. With attachToRoot true, the inflater would return the parent instead, and the
      // cast in bind would fail.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout root of fragment_subscription. Any other view type makes the
   * final cast throw ClassCastException after all lookups succeed.
   */
  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that
    // failed. Only the full success path reaches the return inside it.
    missingId: {
      id = R.id.agreementText;
      // ViewBindings.findChildViewById returns null when no match exists. The result is cast to
      // the variable's type, so a view of another class under this id throws ClassCastException
      // here, not a NullPointerException.
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        // Skips the rest of the lookups. For example, if agreementText is missing, none of the
        // remaining 16 ids are searched.
        break missingId;
      }

      id = R.id.alreadySubscribedTextView;
      TextView alreadySubscribedTextView = ViewBindings.findChildViewById(rootView, id);
      if (alreadySubscribedTextView == null) {
        break missingId;
      }

      // The lookups run in alphabetical order of field name, not in layout order. When several
      // views are missing, the error reports the first one in this sequence.
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.monthlyPrices;
      TextView monthlyPrices = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPrices == null) {
        break missingId;
      }

      id = R.id.monthlySelectedPrice;
      TextView monthlySelectedPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthlySelectedPrice == null) {
        break missingId;
      }

      // The monthly and yearly container rows are LinearLayouts. Changing their type in the layout
      // requires changing the declared type here and in the field.
      id = R.id.monthlySubscriptionView;
      LinearLayout monthlySubscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (monthlySubscriptionView == null) {
        break missingId;
      }

      id = R.id.monthlyTrialText;
      TextView monthlyTrialText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyTrialText == null) {
        break missingId;
      }

      id = R.id.subscriptionPaymentDescription;
      TextView subscriptionPaymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPaymentDescription == null) {
        break missingId;
      }

      id = R.id.subscriptionPaymentDescriptionLayout;
      LinearLayout subscriptionPaymentDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPaymentDescriptionLayout == null) {
        break missingId;
      }

      // The progress bar is required like every other view. A layout variant without it fails the
      // whole bind.
      id = R.id.subscriptionProgressBar;
      ProgressBar subscriptionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionProgressBar == null) {
        break missingId;
      }

      id = R.id.subscriptionScrollView;
      ScrollView subscriptionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionScrollView == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.yearlyPrices;
      TextView yearlyPrices = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPrices == null) {
        break missingId;
      }

      id = R.id.yearlySelectedPrice;
      TextView yearlySelectedPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearlySelectedPrice == null) {
        break missingId;
      }

      id = R.id.yearlySubscriptionView;
      LinearLayout yearlySubscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (yearlySubscriptionView == null) {
        break missingId;
      }

      // Last of the 17 checks. Reaching the return below means every local is non-null.
      id = R.id.yearlyTrialText;
      TextView yearlyTrialText = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTrialText == null) {
        break missingId;
      }

      // The cast to FrameLayout is the only type check on the root itself.
      return new FragmentSubscriptionBinding((FrameLayout) rootView, agreementText, alreadySubscribedTextView, backgroundImage, monthlyPrices, monthlySelectedPrice, monthlySubscriptionView, monthlyTrialText, subscriptionPaymentDescription, subscriptionPaymentDescriptionLayout, subscriptionProgressBar, subscriptionScrollView, subtitleText, titleText, yearlyPrices, yearlySelectedPrice, yearlySubscriptionView, yearlyTrialText);
    }
    // getResourceName turns the failing id into a package:type/entry string. For example, a
    // missing titleText gives a message ending in id/titleText.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, not a checked exception, so callers get no compile-time prompt
    // to handle a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
