package com.zalnotor.pay_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalnotor.pay_sdk.BR;
import com.zalnotor.pay_sdk.R;

/**
 * Portrait variant of transaction_fragment: the same expressions as the land one, with the views
 * inside mainLayout.
 */
public class TransactionFragmentBindingImpl extends TransactionFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 9);
        sViewsWithIds.put(R.id.mainLayout, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public TransactionFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private TransactionFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.buttonCheckAgain.setTag(null);
        this.buttonLaunchPayment.setTag(null);
        this.errorCode.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentConfirmed.setTag(null);
        this.paymentPartial.setTag(null);
        this.progressBar.setTag(null);
        this.transactionId.setTag(null);
        this.transactionStatus.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zalnotor.pay_sdk.ui.TransactionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalnotor.pay_sdk.ui.TransactionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets dirty bit 1 << n: 0 observedTransaction, 1 errorCode, 2 internalTransactionStatus.
        if (localFieldId >= 0 && localFieldId <= 2 && fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalnotor.pay_sdk.ui.TransactionViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.WebApiTransaction> viewModelObservedTransaction = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelErrorCode = null;
        androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus> viewModelInternalTransactionStatus = null;
        com.zalnotor.pay_sdk.network.models.WebApiTransaction viewModelObservedTransactionGetValue = null;
        java.lang.String viewModelErrorCodeGetValue = null;
        com.zalnotor.pay_sdk.network.models.InternalTransactionStatus viewModelInternalTransactionStatusGetValue = null;
        java.lang.String viewModelInternalTransactionStatusGetValueToString = null;
        java.lang.String transactionIdText = null;
        java.lang.String errorCodeText = null;
        java.lang.String transactionStatusText = null;
        int buttonCheckAgainVisibility = 0;
        int buttonLaunchPaymentVisibility = 0;
        int errorCodeVisibility = 0;
        int paymentConfirmedVisibility = 0;
        int paymentPartialVisibility = 0;
        int progressBarVisibility = 0;

        if ((dirtyFlags & 0x19L) != 0) {
            if (viewModel != null) {
                viewModelObservedTransaction = viewModel.getObservedTransaction();
            }
            updateLiveDataRegistration(0, viewModelObservedTransaction);
            if (viewModelObservedTransaction != null) {
                viewModelObservedTransactionGetValue = viewModelObservedTransaction.getValue();
            }
            transactionIdText = ("Transaction id: ") + (viewModelObservedTransactionGetValue != null ? viewModelObservedTransactionGetValue.getTransactionId() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
                viewModelErrorCode = viewModel.getErrorCode();
            }
            updateLiveDataRegistration(1, viewModelErrorCode);
            if (viewModelErrorCode != null) {
                viewModelErrorCodeGetValue = viewModelErrorCode.getValue();
            }
            errorCodeText = ("Error Code: ") + (viewModelErrorCodeGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            if (viewModel != null) {
                viewModelInternalTransactionStatus = viewModel.getInternalTransactionStatus();
            }
            updateLiveDataRegistration(2, viewModelInternalTransactionStatus);
            if (viewModelInternalTransactionStatus != null) {
                viewModelInternalTransactionStatusGetValue = viewModelInternalTransactionStatus.getValue();
            }
            if (viewModelInternalTransactionStatusGetValue != null) {
                viewModelInternalTransactionStatusGetValueToString = viewModelInternalTransactionStatusGetValue.toString();
            }
            boolean statusPaid = "PAID".equals(viewModelInternalTransactionStatusGetValueToString);
            transactionStatusText = ("Transaction status: ") + (viewModelInternalTransactionStatusGetValueToString);
            buttonLaunchPaymentVisibility = statusPaid ? View.INVISIBLE : View.VISIBLE;
            paymentConfirmedVisibility = statusPaid ? View.VISIBLE : View.INVISIBLE;
            progressBarVisibility = "NOT_PAID".equals(viewModelInternalTransactionStatusGetValueToString) ? View.VISIBLE : View.GONE;
            paymentPartialVisibility = statusPaid ? View.INVISIBLE : View.VISIBLE;
            errorCodeVisibility = "SERVICE_UNAVAILABLE".equals(viewModelInternalTransactionStatusGetValueToString) ? View.VISIBLE : View.GONE;
            buttonCheckAgainVisibility = "CHECK_TIMED_OUT".equals(viewModelInternalTransactionStatusGetValueToString) ? View.VISIBLE : View.INVISIBLE;

            this.buttonCheckAgain.setVisibility(buttonCheckAgainVisibility);
            this.buttonLaunchPayment.setVisibility(buttonLaunchPaymentVisibility);
            this.errorCode.setVisibility(errorCodeVisibility);
            this.paymentConfirmed.setVisibility(paymentConfirmedVisibility);
            this.paymentPartial.setVisibility(paymentPartialVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transactionStatus, transactionStatusText);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorCode, errorCodeText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transactionId, transactionIdText);
        }
    }
}
