/*
 * Draws a line between the rotated start and last points with an arrowhead at each end. Both
 * points are first turned about the box midpoint by the rotation, and the head size follows the
 * shaft length. The same two offsets from the helper build both heads: they are subtracted at the
 * tip and added at the start.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyALTwo extends Action {

    //双向箭头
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
        double x = Math.abs(last_x - start_x);
        double y = Math.abs(last_y - start_y);
        double l = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        double a = 0;
        double b = 0;
        // With a zero-length shaft, a and b are 0 and alpha is NaN, but the helper then returns
        // (0, 0), so every stroke collapses onto the point.
        if (l < 160) {
            a = l / 4;
            b = l / 6;
        } else {
            a = 40;
            b = 25;
        }
        double alpha = Math.atan(b / a);
        double arrowLength = Math.sqrt(a * a + b * b);
        double[] point1 = rotateAndGetPoint(last_x - start_x, last_y - start_y, alpha, true, arrowLength);
        double[] point2 = rotateAndGetPoint(last_x - start_x, last_y - start_y, -alpha, true, arrowLength);
        // 箭头两边的线
        int x3 = (int) (last_x - point1[0]);
        int y3 = (int) (last_y - point1[1]);
        int x4 = (int) (last_x - point2[0]);
        int y4 = (int) (last_y - point2[1]);
        // 画线
        path.moveTo(start_x, start_y);
        path.lineTo(last_x, last_y);
        path.moveTo(x3, y3);
        path.lineTo(last_x, last_y);
        path.lineTo(x4, y4);

        // Adding the offsets mirrors the head at the tip. The offsets point from start toward
        // last, so these points lie along the shaft side of the start point.
        int x5 = (int) (start_x + point1[0]);
        int y5 = (int) (start_y + point1[1]);
        int x6 = (int) (start_x + point2[0]);
        int y6 = (int) (start_y + point2[1]);
        // 画线
        path.moveTo(x5, y5);
        path.lineTo(start_x, start_y);
        path.lineTo(x6, y6);
        left = start_x;
        top = start_y;
        right = last_x;
        bottom = last_y;
    }

    /**
     * Turns (disX, disY) by alpha radians and scales it to arrowLength. With zoom false, or a
     * zero-length shaft (no direction to turn), it returns (0, 0).
     */
    private double[] rotateAndGetPoint(float disX, float disY, double alpha, boolean zoom, double arrowLength) {
        double[] point = new double[2];
        double rotatedX = disX * Math.cos(alpha) - disY * Math.sin(alpha);
        double rotatedY = disX * Math.sin(alpha) + disY * Math.cos(alpha);
        if (zoom && (disX != 0 || disY != 0)) {
            // Turning keeps the vector's length, so l is the shaft length and the result is
            // exactly arrowLength long.
            double l = Math.sqrt(rotatedX * rotatedX + rotatedY * rotatedY);
            point[0] = rotatedX / l * arrowLength;
            point[1] = rotatedY / l * arrowLength;
        }
        return point;
    }

    /**
     * Returns the rotated start as left/top and the rotated end as right/bottom, in a new array.
     */
    @Override
    public float[] getLocation() {
        return new float[]{left, top, right, bottom};
    }
}
