/*
 * Binds a transaction view model's three LiveData values (observed transaction, error code,
 * internal transaction status) to a constraint-layout screen of buttons, texts and a progress bar.
 * The constructor locates the views in a ten-slot array, clears their tags and marks everything
 * dirty. setViewModel and the LiveData change callbacks set bits in the shared mDirtyFlags word
 * under a lock and request a rebind. executeBindings takes and clears those bits, re-reads only
 * the sources whose bits are set, re-registers their observers and writes text and visibility to
 * the affected views.
 */
package com.zalnotor.pay_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalnotor.pay_sdk.BR;
import com.zalnotor.pay_sdk.R;

public class TransactionFragmentBindingLandImpl extends TransactionFragmentBinding  {

    /**
     * Null means no included layouts are resolved when mapBindings walks the view tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // imageView is registered by id at slot 9, matching the constructor's cast of bindings[9]
        // to ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with every bit set so hasPendingBindings reports true even before invalidateAll runs.
     * Bits 0 to 4 follow the flag mapping at the end of the class, and every access is made inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public TransactionFragmentBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the array mapBindings fills, and the constructor reads indices 0 to 9
        // from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TransactionFragmentBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed fields, matching localFieldId 0 to 2 in onFieldChange. The
        // views are passed in a fixed slot order, and the null fills a position that has no view
        // in this layout.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , null
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Tags on the bound views are cleared once mapBindings has used them to find the views;
        // imageView, found by id, is left alone.
        this.buttonCheckAgain.setTag(null);
        this.buttonLaunchPayment.setTag(null);
        this.errorCode.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.paymentConfirmed.setTag(null);
        this.paymentPartial.setTag(null);
        this.progressBar.setTag(null);
        this.transactionId.setTag(null);
        this.transactionStatus.setTag(null);
        // Links the root view to this binding before the first bind is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4, and every section mask in executeBindings (0x19, 0x1a, 0x1c)
                // contains it, so a full invalidation recomputes all outputs; for example 0x10 &
                // 0x19 = 0x10, which is nonzero.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only bits 0 to 4 (or the initial -1) ever reach mDirtyFlags, because the status
            // branch bits are set on a local copy.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted; any other id leaves the binding unchanged and returns
        // false so the caller knows the variable does not belong to this layout.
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
            // 0x8 is flag 3, which all three section masks contain, so a new view model re-reads
            // and re-registers all three LiveData sources.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings;
        // returning true asks for a rebind, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelObservedTransaction((androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.WebApiTransaction>) object, fieldId);
            case 1 :
                return onChangeViewModelErrorCode((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelInternalTransactionStatus((androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelObservedTransaction(androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.WebApiTransaction> ViewModelObservedTransaction, int fieldId) {
        // LiveData changes arrive with BR._all, so any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Flag 0 alone passes only the 0x19 mask, so just the transaction id text is
                    // refreshed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorCode(androidx.lifecycle.LiveData<java.lang.String> ViewModelErrorCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Flag 1 alone passes only the 0x1a mask, updating the error code text but not
                    // its visibility, which depends on the status.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInternalTransactionStatus(androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus> ViewModelInternalTransactionStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Flag 2 alone passes only the 0x1c mask, which drives all six visibilities
                    // and the status text.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset inside the lock, so a change that arrives while views are
        // being written sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTransactionIdJavaLangObjectNullJavaLangStringViewModelObservedTransactionGetValueGetTransactionId = null;
        com.zalnotor.pay_sdk.ui.TransactionViewModel viewModel = mViewModel;
        java.lang.String viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString = null;
        com.zalnotor.pay_sdk.network.models.InternalTransactionStatus viewModelInternalTransactionStatusGetValue = null;
        androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.InternalTransactionStatus> viewModelInternalTransactionStatus = null;
        androidx.lifecycle.LiveData<com.zalnotor.pay_sdk.network.models.WebApiTransaction> viewModelObservedTransaction = null;
        com.zalnotor.pay_sdk.network.models.WebApiTransaction viewModelObservedTransactionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelErrorCode = null;
        java.lang.String viewModelInternalTransactionStatusGetValueToString = null;
        java.lang.String transactionStatusText = null;
        boolean statusNotPaidYet = false;
        boolean statusPaid = false;
        boolean statusNotPaid = false;
        boolean statusServiceUnavailable = false;
        boolean statusCheckTimedOut = false;
        int buttonCheckAgainVisibility = 0;
        int buttonLaunchPaymentVisibility = 0;
        int errorCodeVisibility = 0;
        int paymentConfirmedVisibility = 0;
        int paymentPartialVisibility = 0;
        int progressBarVisibility = 0;

        // 0x1f covers flags 0 to 4; the branch bits 5 to 16 are only added further down.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is flags 0, 3 and 4: the observed transaction, a new view model, or a full
            // invalidation.
            if ((dirtyFlags & 0x19L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.observedTransaction
                        viewModelObservedTransaction = viewModel.getObservedTransaction();
                    }
                    // Registration runs even when the source is null, so slot 0 always follows the
                    // current view model's LiveData.
                    updateLiveDataRegistration(0, viewModelObservedTransaction);


                    // With no LiveData or no value, the id stays null and Java concatenation
                    // yields "Transaction id: null".
                    if (viewModelObservedTransaction != null) {
                        // read viewModel.observedTransaction.getValue()
                        viewModelObservedTransactionGetValue = viewModelObservedTransaction.getValue();
                    }
                // read ("Transaction id: ") + (viewModel.observedTransaction.getValue().getTransactionId())
                viewModelTransactionIdJavaLangObjectNullJavaLangStringViewModelObservedTransactionGetValueGetTransactionId = ("Transaction id: ") + (viewModelObservedTransactionGetValue != null ? viewModelObservedTransactionGetValue.getTransactionId() : null);
            }
            // 0x1a is flags 1, 3 and 4.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.errorCode
                        viewModelErrorCode = viewModel.getErrorCode();
                    }
                    updateLiveDataRegistration(1, viewModelErrorCode);


                    if (viewModelErrorCode != null) {
                        // read viewModel.errorCode.getValue()
                        viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString = viewModelErrorCode.getValue();
                    }


                    // A null error code skips toString, and the concatenation below then gives
                    // "Error Code: null".
                    if (viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString != null) {
                        // read viewModel.errorCode.getValue().toString()
                        viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString = viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString.toString();
                    }
                // read ("Error Code: ") + (viewModel.errorCode.getValue().toString())
                viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString = ("Error Code: ") + (viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString);
            }
            // 0x1c is flags 2, 3 and 4.
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.internalTransactionStatus
                        viewModelInternalTransactionStatus = viewModel.getInternalTransactionStatus();
                    }
                    updateLiveDataRegistration(2, viewModelInternalTransactionStatus);


                    if (viewModelInternalTransactionStatus != null) {
                        // read viewModel.internalTransactionStatus.getValue()
                        viewModelInternalTransactionStatusGetValue = viewModelInternalTransactionStatus.getValue();
                    }


                    // A null status leaves the string null, so the status text becomes
                    // "Transaction status: null".
                    if (viewModelInternalTransactionStatusGetValue != null) {
                        // read viewModel.internalTransactionStatus.getValue().toString()
                        viewModelInternalTransactionStatusGetValueToString = viewModelInternalTransactionStatusGetValue.toString();
                    }

                // the status names are compared by reference
                statusNotPaidYet = viewModelInternalTransactionStatusGetValueToString != "PAID";
                // With a null status string, statusNotPaidYet is true and the four equality checks
                // are false.
                statusPaid = viewModelInternalTransactionStatusGetValueToString == "PAID";
                statusNotPaid = viewModelInternalTransactionStatusGetValueToString == "NOT_PAID";
                statusServiceUnavailable = viewModelInternalTransactionStatusGetValueToString == "SERVICE_UNAVAILABLE";
                statusCheckTimedOut = viewModelInternalTransactionStatusGetValueToString == "CHECK_TIMED_OUT";
                // read ("Transaction status: ") + (viewModel.internalTransactionStatus.getValue().toString())
                transactionStatusText = ("Transaction status: ") + (viewModelInternalTransactionStatusGetValueToString);
                // Each taken side of a status test is recorded as one of bits 5 to 16 in the local
                // dirtyFlags copy only; mDirtyFlags itself is not changed here.
                if((dirtyFlags & 0x1cL) != 0) {
                    if(statusNotPaidYet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(statusPaid) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(statusNotPaid) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(statusServiceUnavailable) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(statusCheckTimedOut) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // INVISIBLE keeps a view's space in the layout while GONE removes it. For example,
                // with status "PAID" the launch button is INVISIBLE, the confirmation is VISIBLE,
                // the partial text is INVISIBLE, the progress bar and error code are GONE, and the
                // check-again button is INVISIBLE.
                buttonLaunchPaymentVisibility = statusNotPaidYet ? View.VISIBLE : View.INVISIBLE;
                paymentConfirmedVisibility = statusPaid ? View.VISIBLE : View.INVISIBLE;
                progressBarVisibility = statusNotPaid ? View.VISIBLE : View.GONE;
                // Always the opposite of paymentConfirmedVisibility, so exactly one of the two
                // payment texts is visible.
                paymentPartialVisibility = statusPaid ? View.INVISIBLE : View.VISIBLE;
                errorCodeVisibility = statusServiceUnavailable ? View.VISIBLE : View.GONE;
                buttonCheckAgainVisibility = statusCheckTimedOut ? View.VISIBLE : View.INVISIBLE;
            }
        }

        // Visibilities and the status text are applied only when the status section ran; otherwise
        // the locals keep their defaults of 0 and null, and writing them would overwrite the
        // views.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.buttonCheckAgain.setVisibility(buttonCheckAgainVisibility);
            this.buttonLaunchPayment.setVisibility(buttonLaunchPaymentVisibility);
            this.errorCode.setVisibility(errorCodeVisibility);
            this.paymentConfirmed.setVisibility(paymentConfirmedVisibility);
            this.paymentPartial.setVisibility(paymentPartialVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transactionStatus, transactionStatusText);
        }
        // The error code text is written independently of the status, so it may change while
        // errorCode stays GONE.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorCode, viewModelErrorCodeJavaLangObjectNullJavaLangStringViewModelErrorCodeGetValueToString);
        }
        // Refreshes the transaction id text only when the observed transaction, the view model or
        // a full invalidation marked it dirty.
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transactionId, viewModelTransactionIdJavaLangObjectNullJavaLangStringViewModelObservedTransactionGetValueGetTransactionId);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.observedTransaction
        flag 1 (0x2L): viewModel.errorCode
        flag 2 (0x4L): viewModel.internalTransactionStatus
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flags 5 to 16 (0x20L to 0x10000L): branches taken on the transaction status
    flag mapping end*/
}
