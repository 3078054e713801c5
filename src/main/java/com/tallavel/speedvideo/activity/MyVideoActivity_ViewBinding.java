/*
 * Looks up the grid and banner views in the inflated layout and stores them in MyVideoActivity's
 * fields. unbind sets both fields back to null and throws if called a second time.
 */
package com.tallavel.speedvideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.EmptyRecyclerView;

public class MyVideoActivity_ViewBinding implements Unbinder {
    private MyVideoActivity target;

    @UiThread
    public MyVideoActivity_ViewBinding(MyVideoActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so a layout
        // change shows up here as an error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_recyclerview, "field 'recyclerView'", EmptyRecyclerView.class);
        target.settingBanner = Utils.findRequiredViewAsType(source, R.id.video_banner, "field 'settingBanner'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.settingBanner = null;
    }
}
