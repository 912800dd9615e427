/*
 * Exposes the single text view of the countdown_timer layout, which is also that layout's root.
 * The static inflate and bind overloads send R.layout.countdown_timer to ViewDataBinding and
 * supply the default binding component when none is given. They return the concrete subclass.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public abstract class CountdownTimerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView liveStreamWillBeginTextView;

  /**
   * The subclass finds the text view and passes it in; the reference then stays final.
   */
  protected CountdownTimerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView liveStreamWillBeginTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.liveStreamWillBeginTextView = liveStreamWillBeginTextView;
  }

  @NonNull
  public static CountdownTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.countdown_timer, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CountdownTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters.
    return ViewDataBinding.<CountdownTimerBinding>inflateInternal(inflater, R.layout.countdown_timer, root, attachToRoot, component);
  }

  @NonNull
  public static CountdownTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the resulting text view is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.countdown_timer, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CountdownTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CountdownTimerBinding>inflateInternal(inflater, R.layout.countdown_timer, null, false, component);
  }

  /**
   * view should be the root of a countdown_timer layout, because the lookup is keyed by that
   * layout id.
   */
  public static CountdownTimerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CountdownTimerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches because the lookup is keyed by R.layout.countdown_timer.
    return (CountdownTimerBinding)bind(component, view, R.layout.countdown_timer);
  }
}
