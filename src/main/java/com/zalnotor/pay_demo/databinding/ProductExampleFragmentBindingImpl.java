package com.zalnotor.pay_demo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalnotor.pay_demo.BR;

/**
 * Dirty bits: 0x1 status LiveData changed, 0x2 view model replaced, 0x4 full invalidate; the
 * higher bits mark which branch of the PAID test was taken.
 */
public class ProductExampleFragmentBindingImpl extends ProductExampleFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views have ids outside expressions, so all eight are found by their tags.
        sViewsWithIds = null;
    }

    @NonNull
    private final ScrollView mboundView0;
    private long mDirtyFlags = -1L;

    public ProductExampleFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root ScrollView at 0 and the seven tagged child views at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ProductExampleFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field slot, used for the status LiveData at index 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            );
        this.buyAgain.setTag(null);
        this.dummyProductDescription.setTag(null);
        this.lockedContent.setTag(null);
        this.lockedTitle.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.smsCheckout.setTag(null);
        this.successMessage.setTag(null);
        this.unlockedContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the invalidate bit, which the 0x7 mask in executeBindings catches.
            mDirtyFlags = 0x4L;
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
        // Any other id returns false so a caller can tell it was not taken.
        if (BR.transactionViewModel == variableId) {
            setTransactionViewModel((com.zalnotor.pay_sdk.ui.TransactionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTransactionViewModel(@Nullable com.zalnotor.pay_sdk.ui.TransactionViewModel TransactionViewModel) {
        this.mTransactionViewModel = TransactionViewModel;
        synchronized(this) {
            // Marks a new view model so executeBindings recomputes and re-registers the LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.transactionViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 matches the registration index in executeBindings.
                return onChangeTransactionViewModelInternalTransactionStatus((androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTransactionViewModelInternalTransactionStatus(androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus> TransactionViewModelInternalTransactionStatus, int fieldId) {
        // A LiveData reports changes as _all, so only that id dirties the binding.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under the lock so a change arriving during binding sets new flags for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalnotor.pay_sdk.ui.TransactionViewModel transactionViewModel = mTransactionViewModel;
        int successMessageVisibility = 0;
        int unlockedContentVisibility = 0;
        int dummyProductDescriptionVisibility = 0;
        int smsCheckoutVisibility = 0;
        androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus> transactionViewModelInternalTransactionStatus = null;
        com.zalnotor.pay_sdk.network.models.InternalTransactionStatus transactionViewModelInternalTransactionStatusGetValue = null;
        boolean transactionViewModelInternalTransactionStatusToStringPAID = false;
        String transactionViewModelInternalTransactionStatusToString = null;
        int buyAgainVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            if (transactionViewModel != null) {
                // read transactionViewModel.internalTransactionStatus
                transactionViewModelInternalTransactionStatus = transactionViewModel.getInternalTransactionStatus();
            }
            // Registers the current LiveData in slot 0 and drops any old one; null unregisters, so
            // a null view model stops observing.
            updateLiveDataRegistration(0, transactionViewModelInternalTransactionStatus);


            // A null model, LiveData or value leaves the string null and the test false, giving
            // the unpaid layout.
            if (transactionViewModelInternalTransactionStatus != null) {
                // read transactionViewModel.internalTransactionStatus.getValue()
                transactionViewModelInternalTransactionStatusGetValue = transactionViewModelInternalTransactionStatus.getValue();
            }

            if (transactionViewModelInternalTransactionStatusGetValue != null) {
                // read transactionViewModel.internalTransactionStatus.getValue().toString()
                transactionViewModelInternalTransactionStatusToString = transactionViewModelInternalTransactionStatusGetValue.toString();
            }


            // read transactionViewModel.internalTransactionStatus.getValue().toString() == "PAID"
            transactionViewModelInternalTransactionStatusToStringPAID = (transactionViewModelInternalTransactionStatusToString) == ("PAID");
            if((dirtyFlags & 0x7L) != 0) {
                if(transactionViewModelInternalTransactionStatusToStringPAID) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

                // read (transactionViewModel.internalTransactionStatus.getValue().toString() == "PAID")?(View.VISIBLE):(View.GONE)
                buyAgainVisibility = ((transactionViewModelInternalTransactionStatusToStringPAID) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (transactionViewModel.internalTransactionStatus.getValue().toString() == "PAID")?(View.VISIBLE):(View.GONE)
                unlockedContentVisibility = ((transactionViewModelInternalTransactionStatusToStringPAID) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (transactionViewModel.internalTransactionStatus.getValue().toString() == "PAID")?(View.VISIBLE):(View.GONE)
                successMessageVisibility = ((transactionViewModelInternalTransactionStatusToStringPAID) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (transactionViewModel.internalTransactionStatus.getValue().toString() == "PAID")?(View.INVISIBLE):(View.VISIBLE)
                dummyProductDescriptionVisibility = ((transactionViewModelInternalTransactionStatusToStringPAID) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                 // read (transactionViewModel.internalTransactionStatus.getValue().toString() == "PAID")?(View.GONE):(View.VISIBLE)
                smsCheckoutVisibility = ((transactionViewModelInternalTransactionStatusToStringPAID) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // All seven views update together on any of the three low bits, so each pass sets every
        // visibility.
        if ((dirtyFlags & 0x7L) != 0) {

            this.buyAgain.setVisibility(buyAgainVisibility);
            this.dummyProductDescription.setVisibility(dummyProductDescriptionVisibility);
            // The locked image shares the checkout button's value, showing only while unpaid.
            this.lockedContent.setVisibility(smsCheckoutVisibility);
            this.lockedTitle.setVisibility(dummyProductDescriptionVisibility);
            this.smsCheckout.setVisibility(smsCheckoutVisibility);
            this.successMessage.setVisibility(successMessageVisibility);
            this.unlockedContent.setVisibility(unlockedContentVisibility);
        }
    }
}
