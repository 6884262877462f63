/*
 * Draws a sphere as a circle whose diameter is the box diagonal, centred on the box midpoint, plus
 * an equator ellipse whose half-thickness is a third of the radius.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Path;

public class MyBall extends Action {

    //球
    @Override
    public void onDraw(Path path) {
        float radius = (float) Math.sqrt(Math.pow(lastX - startX, 2) + Math.pow(lastY - startY, 2)) / 2;
        float centreX = startX + (lastX - startX) / 2;
        float centreY = startY + (lastY - startY) / 2;
        path.reset();
        path.addCircle(centreX, centreY, radius, Path.Direction.CW);

        // Multiples of 180 (0 included) keep the equator horizontal; any other rotation, 90 and 45
        // alike, makes it vertical.
        if (rotation == 0 || rotation % 180 == 0) {
            float rX = radius / 3;
            path.addOval(centreX - radius, centreY - rX, centreX + radius, centreY + rX, Path.Direction.CW);
        } else {
            float rX = radius / 3;
            path.addOval(centreX - rX, centreY - radius, centreX + rX, centreY + radius, Path.Direction.CW);
        }
        left = centreX - radius;
        top = centreY - radius;
        right = centreX + radius;
        bottom = centreY + radius;
    }
}
