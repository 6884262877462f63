/*
 * Shows a non-cancelable dialog that fills the screen and loads a splash image into the layout's
 * splash_view with Glide. The path passed to the three-argument constructor is read when the
 * dialog is first created, after the window has been sized to the screen.
 */
package org.devio.rn.splashscreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SplashDialog extends Dialog {

    private Context context;
    private String path;

    public SplashDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SplashDialog(@NonNull Context context, int themeResId, String path) {
        super(context, themeResId);
        this.context = context;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Clearing the decor view's padding lets the content reach the window edges.
        window.getDecorView().setPadding(0,0,0,0);
        attributes.width = ScreenUtils.getScreenWidth(context);
        attributes.height = ScreenUtils.getScreenHeight(context);
        window.setAttributes(attributes);
        // Back presses and outside touches cannot dismiss it, so code must call dismiss.
        setCancelable(false);
        // path is either a drawable resource id or an image location understood by Glide
        try {
            // Digit strings such as "123" load as a resource id, while "splash.png" throws and
            // falls to the catch.
            int resId = Integer.parseInt(path);
            Glide.with(context).load(resId).into((ImageView) findViewById(R.id.splash_view));
        }catch (Exception e) {
            Glide.with(context).load(path).into((ImageView) findViewById(R.id.splash_view));
        }
    }
}
