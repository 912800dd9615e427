/*
 * Exposes the thirteen views of the fragment_gifts layout as final public fields. Among them are a
 * RecyclerView, a ProgressBar with its FrameLayout container, two ConstraintLayouts and a plain
 * separator View. The static inflate overloads build the binding from the layout resource, and the
 * bind overloads wrap a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil's default component to their deprecated counterparts. Those counterparts call
 * into ViewDataBinding with R.layout.fragment_gifts.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;

public abstract class FragmentGiftsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView coinsIconTextView;

  @NonNull
  public final AppCompatTextView coinsTextView;

  @NonNull
  public final ProgressBar giftsProgressBar;

  @NonNull
  public final FrameLayout giftsProgressBarContainer;

  @NonNull
  public final RecyclerView giftsRecyclerView;

  @NonNull
  public final ConstraintLayout giftsWalletLayout;

  @NonNull
  public final AppCompatTextView quoteEnd;

  @NonNull
  public final AppCompatTextView quoteStart;

  @NonNull
  public final View separatorView;

  @NonNull
  public final AppCompatTextView topUpTextView;

  @NonNull
  public final ConstraintLayout userCommentLayout;

  @NonNull
  public final AppCompatTextView userCommentTextView;

  @NonNull
  public final AppCompatTextView walletIconTextView;

  /**
   * Parameters arrive in alphabetical field order, and a subclass must pass each view in the
   * matching position. Swapping two AppCompatTextView arguments would still compile, but it would
   * silently point the fields at the wrong views.
   */
  protected FragmentGiftsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView coinsIconTextView, AppCompatTextView coinsTextView,
      ProgressBar giftsProgressBar, FrameLayout giftsProgressBarContainer,
      RecyclerView giftsRecyclerView, ConstraintLayout giftsWalletLayout,
      AppCompatTextView quoteEnd, AppCompatTextView quoteStart, View separatorView,
      AppCompatTextView topUpTextView, ConstraintLayout userCommentLayout,
      AppCompatTextView userCommentTextView, AppCompatTextView walletIconTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coinsIconTextView = coinsIconTextView;
    this.coinsTextView = coinsTextView;
    this.giftsProgressBar = giftsProgressBar;
    this.giftsProgressBarContainer = giftsProgressBarContainer;
    this.giftsRecyclerView = giftsRecyclerView;
    this.giftsWalletLayout = giftsWalletLayout;
    this.quoteEnd = quoteEnd;
    this.quoteStart = quoteStart;
    this.separatorView = separatorView;
    this.topUpTextView = topUpTextView;
    this.userCommentLayout = userCommentLayout;
    this.userCommentTextView = userCommentTextView;
    this.walletIconTextView = walletIconTextView;
  }

  @NonNull
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component so callers need not pick one. The result is typed as the
    // abstract FragmentGiftsBinding, although the object built is always a concrete subclass.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGiftsBinding>inflateInternal(inflater, R.layout.fragment_gifts, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root is detached and has no layout parameters
    // from a container until the caller adds it.
    return ViewDataBinding.<FragmentGiftsBinding>inflateInternal(inflater, R.layout.fragment_gifts, null, false, component);
  }

  public static FragmentGiftsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGiftsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_gifts, because the layout id
    // passed here selects which binding type is produced.
    return (FragmentGiftsBinding)bind(component, view, R.layout.fragment_gifts);
  }
}
