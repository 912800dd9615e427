/*
 * Wires the activity_main layout into its binding. A static table of includes and view ids lets
 * mapBindings fill a nine-slot array, and the constructor hands those slots to the superclass
 * fields and to two nested bindings. One dirty flag, read and written under the instance lock,
 * tracks whether a pass is pending. Invalidation, pending checks, lifecycle changes and execution
 * are all passed on to the no_internet_connection and countdown_timer bindings.
 */
package com.talnotec.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root, 1 the container of the includes, 2 and 3 the included
        // bindings, and 4 to 8 the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Slot 1 holds both includes, and their bindings land in slots 2 and 3 of the array.
        sIncludes.setIncludes(1,
                new String[] {"no_internet_connection", "countdown_timer"},
                new int[] {2, 3},
                new int[] {com.talnotec.app.R.layout.no_internet_connection,
                        com.talnotec.app.R.layout.countdown_timer});
        // Maps each view id to its slot, so slot 6 is the fragment container and slot 8 the music
        // image.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talnotec.app.R.id.home_feed_drawer_layout, 4);
        sViewsWithIds.put(com.talnotec.app.R.id.toolbar_layout, 5);
        sViewsWithIds.put(com.talnotec.app.R.id.fragment_container_2, 6);
        sViewsWithIds.put(com.talnotec.app.R.id.music_playing_container, 7);
        sViewsWithIds.put(com.talnotec.app.R.id.music_playing_image_view_activity, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.talnotec.app.databinding.NoInternetConnectionBinding mboundView11;
    @NonNull
    private final com.talnotec.app.databinding.CountdownTimerBinding mboundView12;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the filled slot array that the private
        // constructor consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not index order: 6, 4, 7, 8, 5.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[6]
            , (com.talnotec.app.main.widget.DrawerLayoutWithSwipeControl) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.talnotec.app.main.navigation.ToolbarView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Tags set on these views for the mapping step are cleared once the views have been taken.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.talnotec.app.databinding.NoInternetConnectionBinding) bindings[2];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.talnotec.app.databinding.CountdownTimerBinding) bindings[3];
        setContainedBinding(this.mboundView12);
        setRootTag(root);
        // Marks the root as bound. invalidateAll then replaces the all-ones initial dirty flags
        // with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The included bindings are invalidated too, so a rebind covers their views as well.
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports it as set without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bindings follow the same lifecycle owner.
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed fields exist to report changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the nested passes run; this layout binds no expressions of
            // its own.
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
