/*
 * Draws a pair of axes: a vertical and a horizontal line that cross at the centre of the box
 * spanned by the rotated start and last points, each with one arrowhead. The points are turned
 * about the box midpoint first, so a 90-degree rotation swaps the box's width and height while the
 * lines stay axis-aligned. Which end of each axis gets its head depends on the rotation modulo
 * 360, and within each case on which point lies further down or further right.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyCoordinateAxis extends Action {

    //坐标轴
    @Override
    public void onDraw(Path path) {
        Matrix matrix = new Matrix();
        float[] points = new float[]{startX, startY, lastX, lastY};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(points);
        float start_x = points[0];
        float start_y = points[1];
        float last_x = points[2];
        float last_y = points[3];

        path.reset();
        // xx and yy are the box midpoint, which is also the rotation centre, so the axes always
        // cross at that point.
        float xx = (last_x - start_x) / 2 + start_x;
        path.moveTo(xx, start_y);
        path.lineTo(xx, last_y);

        float yy = (last_y - start_y) / 2 + start_y;
        path.moveTo(start_x, yy);
        path.lineTo(last_x, yy);

        // Heads by case, with y growing downward: 0 puts them at the top pointing up and at the
        // right pointing right; 270 at the top and at the left; 180 at the bottom and at the left;
        // any other angle, such as 90, at the bottom and at the right.
        float v = rotation % 360;
        if (v == 0) {
            if (last_y > start_y) {
                // Each stroke ends sqrt(60) ≈ 7.75 back from the tip and 7.75 to one side, so it
                // is about 10.95 long at 45° to the axis.
                path.moveTo(xx - (float) Math.sqrt(60), (float) Math.sqrt(60) + start_y);
                path.lineTo(xx, start_y);
                path.lineTo(xx + (float) Math.sqrt(60), (float) Math.sqrt(60) + start_y);
            } else {
                path.moveTo(xx - (float) Math.sqrt(60), (float) Math.sqrt(60) + last_y);
                path.lineTo(xx, last_y);
                path.lineTo(xx + (float) Math.sqrt(60), (float) Math.sqrt(60) + last_y);
            }
            if (last_x > start_x) {
                path.moveTo(last_x - (float) Math.sqrt(60), yy - (float) Math.sqrt(60));
                path.lineTo(last_x, yy);
                path.lineTo(last_x - (float) Math.sqrt(60), yy + (float) Math.sqrt(60));
            } else {
                path.moveTo(start_x - (float) Math.sqrt(60), yy - (float) Math.sqrt(60));
                path.lineTo(start_x, yy);
                path.lineTo(start_x - (float) Math.sqrt(60), yy + (float) Math.sqrt(60));
            }
        } else if (v % 270 == 0) {
            if (last_y > start_y) {
                path.moveTo(xx - (float) Math.sqrt(60), (float) Math.sqrt(60) + start_y);
                path.lineTo(xx, start_y);
                path.lineTo(xx + (float) Math.sqrt(60), (float) Math.sqrt(60) + start_y);
            } else {
                path.moveTo(xx - (float) Math.sqrt(60), (float) Math.sqrt(60) + last_y);
                path.lineTo(xx, last_y);
                path.lineTo(xx + (float) Math.sqrt(60), (float) Math.sqrt(60) + last_y);
            }
            if (last_x > start_x) {
                path.moveTo((float) Math.sqrt(60) + start_x, yy - (float) Math.sqrt(60));
                path.lineTo(start_x, yy);
                path.lineTo((float) Math.sqrt(60) + start_x, yy + (float) Math.sqrt(60));
            } else {
                path.moveTo((float) Math.sqrt(60) + last_x, yy - (float) Math.sqrt(60));
                path.lineTo(last_x, yy);
                path.lineTo((float) Math.sqrt(60) + last_x, yy + (float) Math.sqrt(60));
            }
        } else if (v % 180 == 0) {
            if (last_y > start_y) {
                path.moveTo(xx - (float) Math.sqrt(60), last_y - (float) Math.sqrt(60));
                path.lineTo(xx, last_y);
                path.lineTo(xx + (float) Math.sqrt(60), last_y - (float) Math.sqrt(60));
            } else {
                path.moveTo(xx - (float) Math.sqrt(60), start_y - (float) Math.sqrt(60));
                path.lineTo(xx, start_y);
                path.lineTo(xx + (float) Math.sqrt(60), start_y - (float) Math.sqrt(60));
            }
            if (last_x > start_x) {
                path.moveTo((float) Math.sqrt(60) + start_x, yy - (float) Math.sqrt(60));
                path.lineTo(start_x, yy);
                path.lineTo((float) Math.sqrt(60) + start_x, yy + (float) Math.sqrt(60));
            } else {
                path.moveTo((float) Math.sqrt(60) + last_x, yy - (float) Math.sqrt(60));
                path.lineTo(last_x, yy);
                path.lineTo((float) Math.sqrt(60) + last_x, yy + (float) Math.sqrt(60));
            }
        } else {
            // For example, start (0,0) and last (100,40) at 90 degrees map to (70,-30) and
            // (30,70). Here last_y is larger, so the vertical head sits at y 70 pointing down;
            // start_x is larger, so the horizontal head sits at x 70 pointing right.
            if (last_y > start_y) {
                path.moveTo(xx - (float) Math.sqrt(60), last_y - (float) Math.sqrt(60));
                path.lineTo(xx, last_y);
                path.lineTo(xx + (float) Math.sqrt(60), last_y - (float) Math.sqrt(60));
            } else {
                path.moveTo(xx - (float) Math.sqrt(60), start_y - (float) Math.sqrt(60));
                path.lineTo(xx, start_y);
                path.lineTo(xx + (float) Math.sqrt(60), start_y - (float) Math.sqrt(60));
            }
            if (last_x > start_x) {
                path.moveTo(last_x - (float) Math.sqrt(60), yy - (float) Math.sqrt(60));
                path.lineTo(last_x, yy);
                path.lineTo(last_x - (float) Math.sqrt(60), yy + (float) Math.sqrt(60));
            } else {
                path.moveTo(start_x - (float) Math.sqrt(60), yy - (float) Math.sqrt(60));
                path.lineTo(start_x, yy);
                path.lineTo(start_x - (float) Math.sqrt(60), yy + (float) Math.sqrt(60));
            }
        }
        // The bounds are the min and max of the rotated end points, the box that the two axis
        // lines span.
        left = start_x < last_x ? start_x : last_x;
        top = start_y < last_y ? start_y : last_y;
        right = start_x < last_x ? last_x : start_x;
        bottom = start_y < last_y ? last_y : start_y;
    }
}
