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
import com.zalnotor.pay_sdk.ui.TransactionViewModel;

/**
 * Binding for product_example_fragment; the visibility of its views follows the transaction view
 * model.
 */
public abstract class ProductExampleFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final Button buyAgain;

  @NonNull
  public final TextView dummyProductDescription;

  @NonNull
  public final ImageView lockedContent;

  @NonNull
  public final TextView lockedTitle;

  @NonNull
  public final Button smsCheckout;

  @NonNull
  public final TextView successMessage;

  @NonNull
  public final ImageView unlockedContent;

  /**
   * Null until set; the subclass then shows the unpaid state.
   */
  @Bindable
  protected TransactionViewModel mTransactionViewModel;

  protected ProductExampleFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buyAgain, TextView dummyProductDescription, ImageView lockedContent,
      TextView lockedTitle, Button smsCheckout, TextView successMessage,
      ImageView unlockedContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyAgain = buyAgain;
    this.dummyProductDescription = dummyProductDescription;
    this.lockedContent = lockedContent;
    this.lockedTitle = lockedTitle;
    this.smsCheckout = smsCheckout;
    this.successMessage = successMessage;
    this.unlockedContent = unlockedContent;
  }

  /**
   * Implementations must mark the binding dirty and schedule a rebind.
   */
  public abstract void setTransactionViewModel(@Nullable TransactionViewModel transactionViewModel);

  @Nullable
  public TransactionViewModel getTransactionViewModel() {
    return mTransactionViewModel;
  }

  /**
   * Uses the default component; attachToRoot behaves as in LayoutInflater.inflate.
   */
  @NonNull
  public static ProductExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProductExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProductExampleFragmentBinding>inflateInternal(inflater, R.layout.product_example_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view comes back unattached.
   */
  @NonNull
  public static ProductExampleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProductExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProductExampleFragmentBinding>inflateInternal(inflater, R.layout.product_example_fragment, null, false, component);
  }

  /**
   * The view must be the root of a product_example_fragment layout carrying its tag.
   */
  public static ProductExampleFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProductExampleFragmentBinding bind(@NonNull View view, @Nullable Object component
  ) {
    // The cast holds because the mapper returns ProductExampleFragmentBindingImpl for this layout
    // id.
    return (ProductExampleFragmentBinding)bind(component, view, R.layout.product_example_fragment);
  }
}
