/*
 * Draws an isosceles triangle with its apex at the top middle of the box and its base along the
 * bottom edge.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyIsoscelesTriangle extends Action {

    //等腰三角形
    @Override
    public void onDraw(Path path) {
        float v_x = startX + (lastX - startX) / 2;

        Matrix matrix = new Matrix();
        float[] points = new float[]{startX, startY, lastX, lastY, v_x, startY, startX, lastY};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        // All vertices turn about the box midpoint, so the triangle tilts by any angle; the bounds
        // come from the rotated corners alone.
        matrix.mapPoints(points);

        path.reset();
        path.moveTo(points[4], points[5]);
        path.lineTo( points[2], points[3]);
        path.lineTo( points[6],points[7]);
        path.close();
        left = points[0] < points[2] ? points[0] : points[2];
        top = points[1] < points[3] ? points[1] : points[3];
        right = points[0] < points[2] ? points[2] : points[0];
        bottom = points[1] < points[3] ? points[3] : points[1];
    }
}
