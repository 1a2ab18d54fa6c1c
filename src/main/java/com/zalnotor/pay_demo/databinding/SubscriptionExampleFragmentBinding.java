package com.zalnotor.pay_demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalnotor.pay_demo.R;
import com.zalnotor.pay_demo.ui.main.subscription.SubscriptionExampleViewModel;

/**
 * Binding for subscription_example_fragment with eight views and an optional view model.
 */
public abstract class SubscriptionExampleFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final TextView dummyProductDescription;

  @NonNull
  public final ImageView lockedContent;

  @NonNull
  public final TextView lockedTitle;

  @NonNull
  public final Button smsSubscriptionDemo;

  @NonNull
  public final Button smsSubscriptionPayNow;

  @NonNull
  public final TextView smsSubscriptionPayNowDescription;

  @NonNull
  public final TextView successMessage;

  @NonNull
  public final ImageView unlockedContent;

  /**
   * Null until set; the subclass decides what the views show in that case.
   */
  @Bindable
  protected SubscriptionExampleViewModel mViewModel;

  protected SubscriptionExampleFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dummyProductDescription, ImageView lockedContent,
      TextView lockedTitle, Button smsSubscriptionDemo, Button smsSubscriptionPayNow,
      TextView smsSubscriptionPayNowDescription, TextView successMessage,
      ImageView unlockedContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dummyProductDescription = dummyProductDescription;
    this.lockedContent = lockedContent;
    this.lockedTitle = lockedTitle;
    this.smsSubscriptionDemo = smsSubscriptionDemo;
    this.smsSubscriptionPayNow = smsSubscriptionPayNow;
    this.smsSubscriptionPayNowDescription = smsSubscriptionPayNowDescription;
    this.successMessage = successMessage;
    this.unlockedContent = unlockedContent;
  }

  /**
   * Implementations must store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable SubscriptionExampleViewModel viewModel);

  @Nullable
  public SubscriptionExampleViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; attachToRoot behaves as in LayoutInflater.inflate.
   */
  @NonNull
  public static SubscriptionExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubscriptionExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SubscriptionExampleFragmentBinding>inflateInternal(inflater, R.layout.subscription_example_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view comes back unattached.
   */
  @NonNull
  public static SubscriptionExampleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubscriptionExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SubscriptionExampleFragmentBinding>inflateInternal(inflater, R.layout.subscription_example_fragment, null, false, component);
  }

  /**
   * The view must be the root of a subscription_example_fragment layout carrying its tag, or the
   * mapper throws.
   */
  public static SubscriptionExampleFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubscriptionExampleFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the mapper returns SubscriptionExampleFragmentBindingImpl for this
    // layout id.
    return (SubscriptionExampleFragmentBinding)bind(component, view, R.layout.subscription_example_fragment);
  }
}
