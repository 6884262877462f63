/*
 * Builds a circle whose diameter is the drag line and stores its bounding box in left, top, right
 * and bottom.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Path;

public class MyCircle extends Action {

    //正圆: the drag line is the diameter, so turning it changes nothing
    @Override
    public void onDraw(Path path) {
        // Half the drag length; from (0,0) to (6,8) the length is 10, so radius 5 around centre
        // (3,4), bounds 2 to 8 horizontally.
        float radius = (float) Math.sqrt(Math.pow(lastX - startX, 2) + Math.pow(lastY - startY, 2)) / 2;
        float centreX = startX + (lastX - startX) / 2;
        float centreY = startY + (lastY - startY) / 2;
        path.reset();
        path.addCircle(centreX, centreY, radius, Path.Direction.CW);

        left = centreX - radius;
        top = centreY - radius;
        right = centreX + radius;
        bottom = centreY + radius;
    }
}
