package com.zalnotor.pay_demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalnotor.pay_demo.R;

/**
 * Binding for landing_fragment with its three buttons; the subclass does the view mapping.
 */
public abstract class LandingFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final Button goToProduct;

  @NonNull
  public final Button goToSubscriptionProduct;

  @NonNull
  public final Button goToSubscriptions;

  protected LandingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button goToProduct, Button goToSubscriptionProduct, Button goToSubscriptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goToProduct = goToProduct;
    this.goToSubscriptionProduct = goToSubscriptionProduct;
    this.goToSubscriptions = goToSubscriptions;
  }

  /**
   * Uses the default component; attachToRoot behaves as in LayoutInflater.inflate.
   */
  @NonNull
  public static LandingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LandingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LandingFragmentBinding>inflateInternal(inflater, R.layout.landing_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view comes back unattached.
   */
  @NonNull
  public static LandingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LandingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LandingFragmentBinding>inflateInternal(inflater, R.layout.landing_fragment, null, false, component);
  }

  /**
   * The view must be the root of a landing_fragment layout carrying its tag, or the mapper throws.
   */
  public static LandingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LandingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns LandingFragmentBindingImpl for this layout id.
    return (LandingFragmentBinding)bind(component, view, R.layout.landing_fragment);
  }
}
