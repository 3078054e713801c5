/*
 * Settings screen that MyActivity builds from activity_setting; as a ToolbarHost it supplies only
 * the title, while the base class wires the left button to finish.
 */
package com.tallavel.speedvideo.base;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.tallavel.speedvideo.R;

/**
 * The settings screen: the toolbar with its title and back button.
 */
public class SettingActivity extends MyActivity implements MyApplication.ToolbarHost {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.setting_title);
    }

    /**
     * Left empty, so the toolbar keeps what MyActivity set.
     */
    @Override
    public void setupToolbar(Toolbar toolbar, Button leftButton, TextView titleTextView, Button rightButton) {
    }
}
