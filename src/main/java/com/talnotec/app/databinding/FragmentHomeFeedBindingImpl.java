/*
 * Data binding for the home feed fragment layout, which declares no variables. A static table
 * tells mapBindings where the two included item_no_content layouts and twelve id-bearing views sit
 * in a 16-slot array, and the constructor casts those slots into the parent class's fields. Dirty
 * flags guarded by this object's lock track pending work. Invalidation, pending checks, the
 * lifecycle owner and executeBindings are all passed on to the two included bindings.
 */
package com.talnotec.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentHomeFeedBindingImpl extends FragmentHomeFeedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots: 0 is the root, 1 a RelativeLayout container, 2 and 3 the includes, and 4
        // to 15 the views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // The root in slot 0 contains an item_no_content include whose binding goes into slot 3.
        sIncludes.setIncludes(0,
                new String[] {"item_no_content"},
                new int[] {3},
                new int[] {com.talnotec.app.R.layout.item_no_content});
        // The view in slot 1 contains a second item_no_content include whose binding goes into
        // slot 2.
        sIncludes.setIncludes(1,
                new String[] {"item_no_content"},
                new int[] {2},
                new int[] {com.talnotec.app.R.layout.item_no_content});
        // Maps each view id to its slot so mapBindings can place views it finds by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talnotec.app.R.id.app_bar_layout, 4);
        sViewsWithIds.put(com.talnotec.app.R.id.collapsing_toolbar, 5);
        sViewsWithIds.put(com.talnotec.app.R.id.header, 6);
        sViewsWithIds.put(com.talnotec.app.R.id.band_home_feed_image_view, 7);
        sViewsWithIds.put(com.talnotec.app.R.id.band_profile_picture_layout, 8);
        sViewsWithIds.put(com.talnotec.app.R.id.buttons_header, 9);
        sViewsWithIds.put(com.talnotec.app.R.id.share_the_app_artist_button, 10);
        sViewsWithIds.put(com.talnotec.app.R.id.make_a_post_button, 11);
        sViewsWithIds.put(com.talnotec.app.R.id.home_feed_swipe_to_refresh, 12);
        sViewsWithIds.put(com.talnotec.app.R.id.comments_recycler_view, 13);
        sViewsWithIds.put(com.talnotec.app.R.id.progress_bar, 14);
        sViewsWithIds.put(com.talnotec.app.R.id.debug_view, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentHomeFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 16-slot array that the private
        // constructor consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentHomeFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (com.talnotec.app.main.homefeed.TalnoTecIcon) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.view.View) bindings[15]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (com.talnotec.app.databinding.ItemNoContentBinding) bindings[3]
            , (com.talnotec.app.databinding.ItemNoContentBinding) bindings[2]
            , (android.widget.ProgressBar) bindings[14]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            );
        // Clears the tags on views that are not in the id table, which mapBindings located by tag,
        // once the array is built.
        this.headerNoContent.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers both includes as contained bindings so they are executed and refreshed along
        // with this one.
        setContainedBinding(this.noContent);
        setContainedBinding(this.noContentHeader);
        setRootTag(root);
        // Marks this binding dirty so the first pass also binds the includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the single dirty bit under the same lock that executeBindings and
        // hasPendingBindings take.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The includes are invalidated as well, then requestRebind schedules executeBindings.
        noContentHeader.invalidateAll();
        noContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags start all ones, so this reports true before the first pass; after that it
        // falls through to checking each include.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (noContentHeader.hasPendingBindings()) {
            return true;
        }
        if (noContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives the includes the same owner so any lifecycle-aware bindings inside them follow the
        // same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        noContentHeader.setLifecycleOwner(lifecycleOwner);
        noContent.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No observable fields are bound, so no field change marks anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared first under the lock, so an invalidation that arrives during the pass
        // sets them again and is not lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This layout binds nothing itself, so the pass only runs the includes' pending bindings,
        // noContentHeader first.
        executeBindingsOn(noContentHeader);
        executeBindingsOn(noContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
