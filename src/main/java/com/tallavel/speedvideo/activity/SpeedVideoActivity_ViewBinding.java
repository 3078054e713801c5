/*
 * Binds SpeedVideoActivity's annotated fields and click handlers to the views inside source. The
 * constructor finds each required view by id, casts it to the field's type and attaches debouncing
 * click listeners that call back() and complete(). unbind() nulls every field and removes both
 * listeners, and the instance can be unbound only once.
 */
package com.tallavel.speedvideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallavel.speedvideo.R;

public class SpeedVideoActivity_ViewBinding implements Unbinder {
  private SpeedVideoActivity target;

  private View backClickView;
  private View completeClickView;
  @UiThread
  public SpeedVideoActivity_ViewBinding(final SpeedVideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the type differs, and uses the quoted
    // text to name the field in the message.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.edit_videoview, "field 'videoView'", VideoView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.edit_radio_group, "field 'group'", RadioGroup.class);
    target.durationText = Utils.findRequiredViewAsType(source, R.id.edit_duration_text, "field 'durationText'", TextView.class);
    target.button_1 = Utils.findRequiredViewAsType(source, R.id.edit_radio_button_1, "field 'button_1'", RadioButton.class);
    target.button_2 = Utils.findRequiredViewAsType(source, R.id.edit_radio_button_2, "field 'button_2'", RadioButton.class);
    target.button_3 = Utils.findRequiredViewAsType(source, R.id.edit_radio_button_3, "field 'button_3'", RadioButton.class);
    target.button_4 = Utils.findRequiredViewAsType(source, R.id.edit_radio_button_4, "field 'button_4'", RadioButton.class);
    target.button_5 = Utils.findRequiredViewAsType(source, R.id.edit_radio_button_5, "field 'button_5'", RadioButton.class);
    target.button_6 = Utils.findRequiredViewAsType(source, R.id.edit_radio_button_6, "field 'button_6'", RadioButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_back, "method 'back'");
    backClickView = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so one double tap
    // does not run back() or complete() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_complete, "method 'complete'");
    completeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedVideoActivity target = this.target;
    // target is cleared first, so a second unbind() throws instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.group = null;
    target.durationText = null;
    target.button_1 = null;
    target.button_2 = null;
    target.button_3 = null;
    target.button_4 = null;
    target.button_5 = null;
    target.button_6 = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    completeClickView.setOnClickListener(null);
    completeClickView = null;
  }
}
