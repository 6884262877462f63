/*
 * Draws an isosceles trapezoid whose top edge covers the middle half of the box width and whose
 * base spans the full width; a box 100 wide gives a top from x 25 to 75 over a base from 0 to 100.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyIsoscelesTrapezoid extends Action {

    //等腰梯形
    @Override
    public void onDraw(Path path) {
        float l_v_x = startX + (lastX - startX) / 4;
        float r_v_x = startX + (lastX - startX) / 4 * 3;

        Matrix matrix = new Matrix();
        float[] points = new float[]{startX, startY, lastX, lastY, l_v_x, startY, r_v_x, startY,startX,lastY};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        // Every vertex is turned about the box midpoint, so the trapezoid tilts by any angle.
        matrix.mapPoints(points);

        path.reset();
        path.moveTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.lineTo(points[2], points[3]);
        path.lineTo( points[8],points[9]);
        path.close();

        left = points[0] < points[2] ? points[0] : points[2];
        top = points[1] < points[3] ? points[1] : points[3];
        right = points[0] < points[2] ? points[2] : points[0];
        bottom = points[1] < points[3] ? points[3] : points[1];
    }
}
