/*
 * Reports the full display size in pixels from getRealSize, which counts the system bar areas too.
 */
package org.devio.rn.splashscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return size(context).x;
    }

    public static int getScreenHeight(Context context) {
        return size(context).y;
    }

    /**
     * Asks the window service afresh and fills a new Point on each call.
     */
    private static Point size(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        return point;
    }
}
