package com.ixbevo.weather;

import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of the app's screens: short messages, leaving the app and the full-screen window.
 */
public class BaseActivity extends FragmentActivity {

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Finishes this screen and every screen of the app below it in the task. */
    public void exitApp() {
        finishAffinity();
    }

    /** No title and full screen; call before setContentView. */
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
