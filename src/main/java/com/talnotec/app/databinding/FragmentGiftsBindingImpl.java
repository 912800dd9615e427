/*
 * Creates the gifts binding by walking the inflated fragment_gifts tree once and passing the
 * thirteen views it finds to the base constructor. Nothing in the layout is data-bound, so the
 * update cycle is minimal. The constructor flags the binding dirty and asks for a rebind, and
 * executeBindings only resets the flag. setVariable and onFieldChange have nothing to act on. The
 * dirty flag is read and written only under this object's lock.
 */
package com.talnotec.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talnotec.app.R;

public class FragmentGiftsBindingImpl extends FragmentGiftsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 13 take the ids in this order. mapBindings is called with a size of 14 so
        // that slot 0 can hold the root ConstraintLayout.
        sViewsWithIds.put(R.id.userCommentLayout, 1);
        sViewsWithIds.put(R.id.quoteStart, 2);
        sViewsWithIds.put(R.id.userCommentTextView, 3);
        sViewsWithIds.put(R.id.quoteEnd, 4);
        sViewsWithIds.put(R.id.giftsRecyclerView, 5);
        sViewsWithIds.put(R.id.giftsProgressBarContainer, 6);
        sViewsWithIds.put(R.id.giftsProgressBar, 7);
        sViewsWithIds.put(R.id.giftsWalletLayout, 8);
        sViewsWithIds.put(R.id.coinsTextView, 9);
        sViewsWithIds.put(R.id.coinsIconTextView, 10);
        sViewsWithIds.put(R.id.separatorView, 11);
        sViewsWithIds.put(R.id.walletIconTextView, 12);
        sViewsWithIds.put(R.id.topUpTextView, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentGiftsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentGiftsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout, and the arguments follow the base
        // constructor's alphabetical field order. For example, slot 10 (coinsIconTextView) is
        // passed first, while slot 1 (userCommentLayout) lands eleventh. The 0 local fields mean
        // the base class tracks no observables.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (android.widget.ProgressBar) bindings[7]
                , (android.widget.FrameLayout) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (android.view.View) bindings[11]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the layout tag from the root after mapping. setRootTag then records this binding
        // on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports true for every variable id without storing the value, because this class keeps
        // no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no observable fields registered, no field change can require a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
