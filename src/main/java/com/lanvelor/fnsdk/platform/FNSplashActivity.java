/*
 * Full-screen splash page that shows one image, chosen by screen orientation, for two seconds and
 * then closes itself without a transition animation. Resources are looked up by name at runtime,
 * so the layout, view id and drawables must exist in the host app's package under the fn_ names
 * used here. The back key is swallowed, so the page ends only through the timer.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class FNSplashActivity extends Activity {

    private ImageView splashImageView;
    private static final int SPLASH_DISPLAY_LENGTH = 2000;
    private static final int SPLASH_REQUEST_CODE = 4399;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier yields 0 for a name it cannot find, and 0 is not a valid layout.
        setContentView(getId("fn_activity_splash", "layout"));
        initView();

        // The Handler is created on the main thread, so run executes there after 2000 ms. Calling
        // overridePendingTransition(0, 0) right after finish suppresses the closing animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private void initView() {
        splashImageView = findViewById(getId("fn_splash_image", "id"));
        // Only landscape and portrait pick an image; any other orientation value leaves whatever
        // the layout sets.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashImageView.setImageResource(getId("fn_splash_land", "drawable"));  // land
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashImageView.setImageResource(getId("fn_splash_port", "drawable"));  // port
        }

        // On API 28 and up, the window may extend into short-edge display cutout areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // Hides the status and navigation bars. IMMERSIVE_STICKY lets them reappear briefly on a
        // swipe and then hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private int getId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 取消物理键返回的效果
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
