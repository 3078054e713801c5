/*
 * Binds the trimmer screen's layout, which has no variables. The constructor maps the root and the
 * single view with an id into a two-slot array and exposes the trimmer view. The dirty flag only
 * tracks whether a rebind is pending; executeBindings just clears it, because there is nothing to
 * set on the views.
 */
package com.tallavel.speedvideo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.view.VideoTrimmerView;

public class ActivityTrimmerBinding
        extends
        ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps each view id to its slot in the array mapBindings returns. Slot 0 is the root, so
     * trimmer_view goes to slot 1.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.trimmer_view, 1);
    }

    public final VideoTrimmerView trimmerView;
    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so the binding counts as pending from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityTrimmerBinding(DataBindingComponent bindingComponent,
                                  View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root layout and the trimmer view.
        final Object[] bindings =
                mapBindings(bindingComponent,
                        root,
                        2,
                        sIncludes,
                        sViewsWithIds);
        this.rootLayout = (LinearLayout)bindings[0];
        // Removes the layout tag that bind checks, then setRootTag ties the root to this binding.
        this.rootLayout.setTag(null);
        this.trimmerView = (VideoTrimmerView)bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only dirty bit. hasPendingBindings() reports pending work until
            // executeBindings() clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no layout variables, so every id is declined with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static ActivityTrimmerBinding bind(View root,
                                       DataBindingComponent bindingComponent) {
        // The tag shows that root was inflated from activity_trimmer; any other view is refused.
        if (!"layout/activity_trimmer_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityTrimmerBinding(bindingComponent, root);
    }
}
