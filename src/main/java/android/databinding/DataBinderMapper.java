/*
 * Maps a layout resource id to the binding class generated for it, binding the given root view
 * with the given component; any other id gets null.
 */
package android.databinding;

import android.view.View;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.databinding.ActivityTrimmerBinding;
import com.tallavel.speedvideo.databinding.VideoSelectLayoutBinding;

/**
 * The app's layout-to-binding table, which DataBindingUtil looks up when it binds a layout.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_trimmer:
                return ActivityTrimmerBinding.bind(view, bindingComponent);
            case R.layout.video_select_layout:
                return VideoSelectLayoutBinding.bind(view, bindingComponent);
        }
        // A null result means the layout has no generated binding, so the caller must check for
        // it.
        return null;
    }
}
