/*
 * Connects MainActivity to its inflated layout. The constructor looks up the surface view and the
 * four buttons in source, stores the surface in the activity's field and wires each button's click
 * to the matching annotated method. unbind reverses this, clearing the field and the listeners so
 * the views no longer reference the activity.
 */
package com.tallavel.speedvideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallavel.speedvideo.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws.
     */
    private MainActivity target;

    /**
     * Kept only so that unbind can remove their listeners.
     */
    private View cameraButton;
    private View albumButton;
    private View myVideoButton;
    private View settingButton;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // findRequiredView throws with the given description if the id is missing from the layout,
        // so binding fails at once rather than leaving a null field.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.main_surface, "field 'surfaceView'", SurfaceView.class);
        View view;
        this.cameraButton = view = Utils.findRequiredView(source, R.id.main_camera_button, "method 'gotoCamera'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap starts only one
        // permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoCamera();
            }
        });
        this.albumButton = view = Utils.findRequiredView(source, R.id.main_ablum_button, "method 'gotoAlbum'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAlbum();
            }
        });
        this.myVideoButton = view = Utils.findRequiredView(source, R.id.main_myvideo_button, "method 'gotoMyVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoMyVideo();
            }
        });
        this.settingButton = view = Utils.findRequiredView(source, R.id.main_setting, "method 'gotoSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoSetting();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Guards against a second call, which throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.surfaceView = null;

        this.cameraButton.setOnClickListener(null);
        this.cameraButton = null;
        this.albumButton.setOnClickListener(null);
        this.albumButton = null;
        this.myVideoButton.setOnClickListener(null);
        this.myVideoButton = null;
        this.settingButton.setOnClickListener(null);
        this.settingButton = null;
    }
}
