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
 * Dirty bits: 0x1 subscriptionActive changed, 0x2 subscriptionPaid changed, 0x4 view model
 * replaced, 0x8 full invalidate.
 */
public class SubscriptionExampleFragmentBindingImpl extends SubscriptionExampleFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ScrollView mboundView0;
    private long mDirtyFlags = -1L;

    public SubscriptionExampleFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SubscriptionExampleFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed field slots: subscriptionActive at 0, subscriptionPaid at 1.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            );
        this.dummyProductDescription.setTag(null);
        this.lockedContent.setTag(null);
        this.lockedTitle.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.smsSubscriptionDemo.setTag(null);
        this.smsSubscriptionPayNow.setTag(null);
        this.smsSubscriptionPayNowDescription.setTag(null);
        this.successMessage.setTag(null);
        this.unlockedContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
            setViewModel((com.zalnotor.pay_demo.ui.main.subscription.SubscriptionExampleViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalnotor.pay_demo.ui.main.subscription.SubscriptionExampleViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 sets bit 0x1, slot 1 sets bit 0x2; a LiveData reports its changes as _all.
        if ((localFieldId == 0 || localFieldId == 1) && fieldId == BR._all) {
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
        com.zalnotor.pay_demo.ui.main.subscription.SubscriptionExampleViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSubscriptionActive = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSubscriptionPaid = null;
        boolean active = false;
        boolean paid = false;

        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // read viewModel.subscriptionActive
                viewModelSubscriptionActive = viewModel.getSubscriptionActive();
            }
            updateLiveDataRegistration(0, viewModelSubscriptionActive);
            if (viewModelSubscriptionActive != null) {
                active = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSubscriptionActive.getValue());
            }
            // read viewModel.subscriptionActive ? View.GONE : View.VISIBLE, and the reverse
            this.smsSubscriptionDemo.setVisibility(active ? View.GONE : View.VISIBLE);
            this.smsSubscriptionPayNow.setVisibility(active ? View.VISIBLE : View.GONE);
            this.smsSubscriptionPayNowDescription.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
                // read viewModel.subscriptionPaid
                viewModelSubscriptionPaid = viewModel.getSubscriptionPaid();
            }
            updateLiveDataRegistration(1, viewModelSubscriptionPaid);
            if (viewModelSubscriptionPaid != null) {
                paid = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSubscriptionPaid.getValue());
            }
            // The locked image, title and description show while unpaid; the unlocked image and
            // the success message once paid.
            this.lockedContent.setVisibility(paid ? View.GONE : View.VISIBLE);
            this.lockedTitle.setVisibility(paid ? View.INVISIBLE : View.VISIBLE);
            this.dummyProductDescription.setVisibility(paid ? View.INVISIBLE : View.VISIBLE);
            this.unlockedContent.setVisibility(paid ? View.VISIBLE : View.GONE);
            this.successMessage.setVisibility(paid ? View.VISIBLE : View.GONE);
        }
    }
}
