/*
 * Draws a cone in the box: an apex at the top centre, a base ellipse filling the bottom third, and
 * two side lines from the apex to the ellipse's left and right ends. All reference points are
 * turned about the box midpoint together, then the ellipse is rebuilt as an axis-aligned oval from
 * its rotated corners.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyCone extends Action {

    //圆锥
    @Override
    public void onDraw(Path path) {
        float l_w1_x = startX;
        float l_w1_y = startY + ((lastY - startY) / 3 * 2);
        float r_w1_x = lastX;
        float r_w1_y = lastY;

        float v_w1_x = startX + ((lastX - startX) / 2);
        float v_w1_y = startY;

        float l_w2_x = startX;
        // Five sixths of the height is the middle of the base ellipse: with height 90, the ellipse
        // spans y 60 to 90 and the side lines end at y 75.
        float l_w2_y = startY + ((lastY - startY) / 3 * 2) + ((lastY - startY) / 3 / 2);
        float r_w2_x = lastX;
        float r_w2_y = startY + ((lastY - startY) / 3 * 2) + ((lastY - startY) / 3 / 2);

        //旋转
        Matrix matrix = new Matrix();
        float[] centerPoints = new float[]{startX, startY, lastX, lastY, l_w1_x, l_w1_y, r_w1_x, r_w1_y, v_w1_x, v_w1_y, l_w2_x, l_w2_y, r_w2_x, r_w2_y};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(centerPoints);

        path.reset();
        // Picks which rotated corner values become left/top/right/bottom: 0 uses them directly,
        // 270 swaps the y values, 180 swaps both pairs, and other angles such as 90 swap the x
        // values.
        if (rotation == 0 || rotation % 360 == 0) {
            path.addOval(centerPoints[4], centerPoints[5], centerPoints[6], centerPoints[7], Path.Direction.CW);
        } else if (rotation % 270 == 0) {
            path.addOval(centerPoints[4], centerPoints[7], centerPoints[6], centerPoints[5], Path.Direction.CW);
        } else if (rotation % 180 == 0) {
            path.addOval(centerPoints[6], centerPoints[7], centerPoints[4], centerPoints[5], Path.Direction.CW);
        } else {
            path.addOval(centerPoints[6], centerPoints[5], centerPoints[4], centerPoints[7], Path.Direction.CW);
        }

        path.moveTo(centerPoints[8], centerPoints[9]);
        path.lineTo(centerPoints[10], centerPoints[11]);
        path.moveTo(centerPoints[8], centerPoints[9]);
        path.lineTo(centerPoints[12], centerPoints[13]);

        // The bounds are the min and max of the rotated box corners.
        left = centerPoints[0] < centerPoints[2] ? centerPoints[0] : centerPoints[2];
        top = centerPoints[1] < centerPoints[3] ? centerPoints[1] : centerPoints[3];
        right = centerPoints[0] < centerPoints[2] ? centerPoints[2] : centerPoints[0];
        bottom = centerPoints[1] < centerPoints[3] ? centerPoints[3] : centerPoints[1];
    }
}
