/*
 * Keeps the offer, watches the offer's status LiveData and writes that status's string into
 * tvAddedStatus; the other views are only looked up. invalidateAll, setOffer and the status
 * observer each set a bit in mDirtyFlags under the instance lock and ask for a rebind.
 * executeBindings later takes and clears the bits and refreshes the text.
 */
package com.drateza.coreui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateza.coreui.BR;
import com.drateza.coreui.R;
import com.drateza.coreui.screens.band.model.UiGiveItOffer;

public class LoyaltyItemCarouselNewOfferBindingImpl extends LoyaltyItemCarouselNewOfferBinding  {

    /**
     * Maps view ids to slots in the bindings array. Slots 0 and 1 (rlContainer and tvAddedStatus
     * in the constructor) are not listed, so mapBindings fills them without this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_new_offer_title_ct, 2);
        sViewsWithIds.put(R.id.sdv_new_offer_logo, 3);
        sViewsWithIds.put(R.id.tv_new_offer_title, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_category, 6);
        sViewsWithIds.put(R.id.tv_expires, 7);
        sViewsWithIds.put(R.id.iv_logo, 8);
        sViewsWithIds.put(R.id.pb_adding_offer, 9);
    }

    public LoyaltyItemCarouselNewOfferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private LoyaltyItemCarouselNewOfferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields: the status LiveData, registered as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rlContainer.setTag(null);
        this.tvAddedStatus.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already passes the 0x7 test in
                // executeBindings.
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

    /**
     * Returns true only for BR.offer. For that id a value of another type fails the cast, and null
     * clears the offer.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.offer == variableId) {
            setOffer((UiGiveItOffer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOffer(@Nullable UiGiveItOffer Offer) {
        this.mOffer = Offer;
        synchronized(this) {
            // Flag 0x2 makes the next pass read offer.status again and move the LiveData
            // registration.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.offer);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOfferStatus((androidx.lifecycle.MutableLiveData<com.drateza.coreui.screens.band.model.UiGiveItOffer.UiOfferStatus>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOfferStatus(androidx.lifecycle.MutableLiveData<com.drateza.coreui.screens.band.model.UiGiveItOffer.UiOfferStatus> OfferStatus, int fieldId) {
        // Only a BR._all notice marks the status dirty; any other field id returns false.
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
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that comes in during
            // binding sets new bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.drateza.coreui.screens.band.model.UiGiveItOffer.UiOfferStatus> androidxLifecycleMutableLiveDataUiGiveItOfferUiOfferStatus = null;
        com.drateza.coreui.screens.band.model.UiGiveItOffer offer = mOffer;
        java.lang.String offerStatusOffer = null;
        com.drateza.coreui.screens.band.model.UiGiveItOffer.UiOfferStatus offerStatusOfferGetValue = null;

        // Each link is null-checked. A null offer, LiveData or status value leaves
        // offerStatusOffer null, so the text is cleared. For example, an offer whose status holds
        // a value with getValue() returning a string puts that string in tvAddedStatus.
        if ((dirtyFlags & 0x7L) != 0) {



                if (offer != null) {
                    // read offer.status
                    androidxLifecycleMutableLiveDataUiGiveItOfferUiOfferStatus = offer.getStatus();
                }
                // Called even with null, so slot 0 tracks the current offer's LiveData, or
                // nothing.
                updateLiveDataRegistration(0, androidxLifecycleMutableLiveDataUiGiveItOfferUiOfferStatus);


                if (androidxLifecycleMutableLiveDataUiGiveItOfferUiOfferStatus != null) {
                    // read offer.status.getValue()
                    offerStatusOfferGetValue = androidxLifecycleMutableLiveDataUiGiveItOfferUiOfferStatus.getValue();
                }


                if (offerStatusOfferGetValue != null) {
                    // read offer.status.getValue().getValue()
                    offerStatusOffer = offerStatusOfferGetValue.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAddedStatus, offerStatusOffer);
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): offer.status
        flag 1 (0x2L): offer
        flag 2 (0x4L): null
    flag mapping end*/
}
