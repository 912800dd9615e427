/*
 * Concrete binding for live_feed_broadcast_activity. The public constructor maps the view tree
 * once into an eleven-slot array. It then hands the typed slots to the abstract parent, building a
 * nested LiveCommentInputBarBinding for the included input bar on the way. No binding variables
 * exist. invalidateAll only sets a dirty flag and requests a rebind, hasPendingBindings reports
 * that flag, and executeBindings clears it without updating any view.
 */
package com.talnotec.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LiveFeedBroadcastActivityBindingImpl extends LiveFeedBroadcastActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a slot in the bindings array. Slot 0 is the root ConstraintLayout, so the
        // ten ids take slots 1 to 10, and the array mapBindings returns has 11 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedStreamBackground, 1);
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedStreamContainer, 2);
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedPlayer, 3);
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedCloseButton, 4);
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedDragView, 5);
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedRecyclerView, 6);
        sViewsWithIds.put(com.talnotec.app.R.id.liveFeedCommentInputBar, 7);
        sViewsWithIds.put(com.talnotec.app.R.id.giftsBackgroundView, 8);
        sViewsWithIds.put(com.talnotec.app.R.id.giftsBackgroundTappableView, 9);
        sViewsWithIds.put(com.talnotec.app.R.id.giftsFragmentContainer, 10);
    }

    public LiveFeedBroadcastActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root once, using the static map to place each found
        // view in its numbered slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LiveFeedBroadcastActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked. Each argument takes its slot by number, for example
        // bindings[9] is giftsBackgroundTappableView and bindings[0] is the root.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            , (androidx.fragment.app.FragmentContainerView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (bindings[7] != null) ? com.talnotec.app.databinding.LiveCommentInputBarBinding.bind((android.view.View) bindings[7]) : null
            , (android.view.View) bindings[5]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        // liveFeedRootLayout is the root from slot 0, and its tag is cleared once mapping is done.
        // setRootTag then records this binding on root so a later bind can find it.
        this.liveFeedRootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag during construction, so the first frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 keeps hasPendingBindings true until executeBindings resets the flags.
                mDirtyFlags = 0x1L;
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
        // Reports success for any variable id while storing nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With nothing observed, field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind. The nested input bar binding is a plain view
            // binding and is not rebound here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
