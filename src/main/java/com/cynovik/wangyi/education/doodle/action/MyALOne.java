/*
 * Draws a straight line from the start point to the last point with a two-stroke arrowhead at the
 * last point, after turning both points about the box midpoint by the rotation. The head's size
 * follows the shaft length, and the helper turns the shaft direction by plus and minus alpha to
 * give each stroke's offset from the tip.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyALOne extends Action {

    //单向箭头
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
        // Short shafts get a head scaled to them and longer ones a fixed head. For example, l =
        // 120 gives a = 30 and b = 20, so the strokes are sqrt(1300) ≈ 36 long at atan(2/3) ≈ 34°
        // off the shaft; any l of 160 or more gives strokes sqrt(2225) ≈ 47 long at about 32°.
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
        // The rotated end points are stored as they are, not as min and max, so an arrow drawn
        // leftward has left greater than right.
        left = start_x;
        top = start_y;
        right = last_x;
        bottom = last_y;
    }

    /**
     * Turns (disX, disY) by alpha radians and scales it to arrowLength. With zoom false, or
     * equal start and last points (no direction to turn), it returns (0, 0).
     */
    private double[] rotateAndGetPoint(float disX, float disY, double alpha, boolean zoom, double arrowLength) {
        double[] point = new double[2];
        double rotatedX = disX * Math.cos(alpha) - disY * Math.sin(alpha);
        double rotatedY = disX * Math.sin(alpha) + disY * Math.cos(alpha);
        if (zoom && (disX != 0 || disY != 0)) {
            double l = Math.sqrt(rotatedX * rotatedX + rotatedY * rotatedY);
            point[0] = rotatedX / l * arrowLength;
            point[1] = rotatedY / l * arrowLength;
        }
        return point;
    }
}
