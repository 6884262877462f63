/*
 * Draws the drag segment turned by rotation degrees about its midpoint and stores the box of the
 * turned ends as left, top, right and bottom.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyLine extends Action {

    //直线
    @Override
    public void onDraw(Path path) {
        Matrix matrix = new Matrix();
        float[] points = new float[]{startX, startY, lastX, lastY};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(points);

        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);

        // Each bound takes the smaller or larger of the two turned ends, so the box holds
        // whichever way the line was dragged.
        left = (points[0] < points[2]) ? points[0] : points[2];
        top = (points[1] < points[3]) ? points[1] : points[3];
        right = (points[0] < points[2]) ? points[2] : points[0];
        bottom = (points[1] < points[3]) ? points[3] : points[1];
    }
}
