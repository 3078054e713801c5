package com.tallavel.speedvideo.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tallavel.speedvideo.R;

/**
 * Base of the app's screens: lays out getLayoutId(), binds the views, sets up the toolbar of a
 * ToolbarHost and then calls initViews(), all within onCreate.
 */
public abstract class MyActivity extends AppCompatActivity {

    private Unbinder unbinder;
    private boolean debugMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (this instanceof MyApplication.ToolbarHost && toolbar != null) {
            MyApplication.ToolbarHost host = (MyApplication.ToolbarHost) this;
            Button leftButton = (Button) toolbar.findViewById(R.id.toolbar_left);
            TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            Button rightButton = (Button) toolbar.findViewById(R.id.toolbar_right);
            titleTextView.setText(host.getToolbarTitle());
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            host.setupToolbar(toolbar, leftButton, titleTextView, rightButton);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Lets the screen draw under a see-through status bar. Called before super.onCreate.
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    protected void logIfEnabled(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    protected void showToast(int resId, boolean longDuration) {
        Toast.makeText(this, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The container of a screen's banner, or null where it has none.
     */
    protected ViewGroup getBannerContainer() {
        return null;
    }

    /**
     * A hook for the work a screen does before it goes back.
     */
    protected void onBackPressedCleanup() {
    }
}
