package com.zalnotor.pay_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zalnotor.pay_sdk.R;
import com.zalnotor.pay_sdk.ui.TransactionViewModel;

/**
 * Binding for transaction_fragment; the portrait and land variants map their views in their own
 * subclasses.
 */
public abstract class TransactionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonCheckAgain;

  @NonNull
  public final MaterialButton buttonLaunchPayment;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final ImageView imageView;

  /**
   * Only the portrait layout has it, so it is null in landscape.
   */
  @Nullable
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView paymentConfirmed;

  @NonNull
  public final TextView paymentPartial;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView transactionId;

  @NonNull
  public final TextView transactionStatus;

  @Bindable
  protected TransactionViewModel mViewModel;

  protected TransactionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonCheckAgain, MaterialButton buttonLaunchPayment, TextView errorCode,
      ImageView imageView, ConstraintLayout mainLayout, TextView paymentConfirmed,
      TextView paymentPartial, ProgressBar progressBar, TextView transactionId,
      TextView transactionStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCheckAgain = buttonCheckAgain;
    this.buttonLaunchPayment = buttonLaunchPayment;
    this.errorCode = errorCode;
    this.imageView = imageView;
    this.mainLayout = mainLayout;
    this.paymentConfirmed = paymentConfirmed;
    this.paymentPartial = paymentPartial;
    this.progressBar = progressBar;
    this.transactionId = transactionId;
    this.transactionStatus = transactionStatus;
  }

  public abstract void setViewModel(@Nullable TransactionViewModel viewModel);

  @Nullable
  public TransactionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TransactionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TransactionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TransactionFragmentBinding>inflateInternal(inflater, R.layout.transaction_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TransactionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TransactionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TransactionFragmentBinding>inflateInternal(inflater, R.layout.transaction_fragment, null, false, component);
  }

  public static TransactionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TransactionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (TransactionFragmentBinding)bind(component, view, R.layout.transaction_fragment);
  }
}
