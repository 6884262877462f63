/*
 * Draws a cylinder: one ellipse in the top third of the box, one in the bottom third, and two
 * vertical side lines joining the ellipses at their middle height. The reference points are turned
 * about the box midpoint along with the corners, and each ellipse is rebuilt as an axis-aligned
 * oval from rotated corner values.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyCylinder extends Action {

    //圆柱
    @Override
    public void onDraw(Path path) {
        //参考点
        Matrix matrix = new Matrix();
        // Thirds and sixths of the height: with height 90, the ellipses span y 0 to 30 and 60 to
        // 90, and the side lines run from y 15 to 75, the ellipses' middles.
        float w1 = startY + ((lastY - startY) / 3);
        float w2 = startY + ((lastY - startY) / 3 * 2);
        float w3 = startY + ((lastY - startY) / 3 / 2);
        float w4 = startY + ((lastY - startY) / 3 * 2) + ((lastY - startY) / 3 / 2);

        // 中心点
        float c_x = startX + (lastX - startX) / 2;
        float c_y = startY + (lastY - startY) / 2;

        float[] centerPoints = new float[]{startX, startY, lastX, lastY, lastX, w1, startX, w2, startX, w3, startX, w4, lastX, w3, lastX, w4};
        matrix.postRotate(rotation, c_x, c_y);
        matrix.mapPoints(centerPoints);

        path.reset();
        // Picks the corner order for the ovals by the rotation modulo 360: 0 uses them directly,
        // 270 swaps the y values, 180 swaps both pairs, and other angles such as 90 swap the x
        // values.
        float v = rotation % 360;
        if (v == 0) {
            path.addOval(centerPoints[0], centerPoints[1], centerPoints[4], centerPoints[5], Path.Direction.CW);
            path.addOval(centerPoints[6], centerPoints[7], centerPoints[2], centerPoints[3], Path.Direction.CW);
        } else if (v % 270 == 0) {
            path.addOval(centerPoints[0], centerPoints[5], centerPoints[4], centerPoints[1], Path.Direction.CW);
            path.addOval(centerPoints[6], centerPoints[3], centerPoints[2], centerPoints[7], Path.Direction.CW);
        } else if (v % 180 == 0) {
            path.addOval(centerPoints[4], centerPoints[5], centerPoints[0], centerPoints[1], Path.Direction.CW);
            path.addOval(centerPoints[2], centerPoints[3], centerPoints[6], centerPoints[7], Path.Direction.CW);
        } else {
            path.addOval(centerPoints[4], centerPoints[1], centerPoints[0], centerPoints[5], Path.Direction.CW);
            path.addOval(centerPoints[2], centerPoints[7], centerPoints[6], centerPoints[3], Path.Direction.CW);
        }

        path.moveTo(centerPoints[8], centerPoints[9]);
        path.lineTo(centerPoints[10], centerPoints[11]);
        path.moveTo(centerPoints[12], centerPoints[13]);
        path.lineTo(centerPoints[14], centerPoints[15]);

        // The bounds are the min and max of the rotated box corners.
        left = centerPoints[0] < centerPoints[2] ? centerPoints[0] : centerPoints[2];
        top = centerPoints[1] < centerPoints[3] ? centerPoints[1] : centerPoints[3];
        right = centerPoints[0] < centerPoints[2] ? centerPoints[2] : centerPoints[0];
        bottom = centerPoints[1] < centerPoints[3] ? centerPoints[3] : centerPoints[1];
    }
}
