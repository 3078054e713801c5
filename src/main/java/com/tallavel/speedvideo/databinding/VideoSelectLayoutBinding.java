/*
 * Binds the video-selection screen's layout: a header, back and shoot buttons, a list and a next
 * button, with no variables. The constructor maps the root and six views with ids into a
 * seven-slot array and stores each view in a public field. The dirty flag only records whether a
 * rebind is pending, since executeBindings has nothing to set.
 */
package com.tallavel.speedvideo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavel.speedvideo.R;

public class VideoSelectLayoutBinding
        extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts
            sIncludes = null;
    /**
     * Slot numbers for each id. Slot 0 is the root, so the six ids take slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.mBtnBack, 2);
        sViewsWithIds.put(R.id.mTitlebarText, 3);
        sViewsWithIds.put(R.id.video_shoot, 4);
        sViewsWithIds.put(R.id.video_select_recyclerview, 5);
        sViewsWithIds.put(R.id.next_step, 6);
    }

    public final ImageView backButton;
    public final ImageView shootButton;
    public final TextView nextButton;
    public final RecyclerView videoRecyclerView;
    public final RelativeLayout headerView;
    public final TextView titleText;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so the binding is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public VideoSelectLayoutBinding(DataBindingComponent bindingComponent,
                                    View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus the six ids mapped above.
        final Object[] bindings =
                mapBindings(bindingComponent,
                        root,
                        7,
                        sIncludes,
                        sViewsWithIds);
        // Field names differ from the ids: backButton is slot 2 from mBtnBack, titleText is slot 3
        // from mTitlebarText, headerView is slot 1 from title_layout, shootButton is slot 4 from
        // video_shoot and nextButton is slot 6 from next_step. Each cast must match the view's
        // type in the layout.
        this.backButton = (ImageView)bindings[2];
        this.titleText = (TextView)bindings[3];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's layout tag before setRootTag ties the root to this binding.
        this.rootLayout.setTag(null);
        this.nextButton = (TextView)bindings[6];
        this.headerView = (RelativeLayout)bindings[1];
        this.videoRecyclerView = (RecyclerView)bindings[5];
        this.shootButton = (ImageView)bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the single bit and then calling requestRebind() marks the whole binding
            // as pending again.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is declined.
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

    public static VideoSelectLayoutBinding bind(View root, DataBindingComponent bindingComponent) {
        // Only a view inflated from video_select_layout carries this tag.
        if (!"layout/video_select_layout_0".equals(root.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + root.getTag());
        }
        return new VideoSelectLayoutBinding(bindingComponent, root);
    }
}
