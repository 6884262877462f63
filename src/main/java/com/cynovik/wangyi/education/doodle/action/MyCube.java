/*
 * Draws a wireframe cube in the box spanned by the rotated start and last points: two
 * parallelogram faces offset by a fifth of the box, joined by four vertical edges.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyCube extends Action {

    //正方体
    @Override
    public void onDraw(Path path) {
        Matrix matrix = new Matrix();
        float[] points = new float[]{startX, startY, lastX, lastY};
        // Only the two corners are turned; the faces are rebuilt axis-aligned inside the new box,
        // so the cube itself never tilts.
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(points);
        float start_x = points[0];
        float start_y = points[1];
        float last_x = points[2];
        float last_y = points[3];
        // 左上点
        float sx = start_x + (last_x - start_x) / 5;
        // 右下点
        float lx = start_x + (last_x - start_x) / 5 * 4;
        // 左上点
        float sY = start_y + (last_y - start_y) / 5;
        // 右下点
        float lY = start_y + (last_y - start_y) / 5 * 4;


        path.reset();
        path.moveTo(sx, start_y);
        path.lineTo(last_x, start_y);
        path.lineTo(lx, sY);
        path.lineTo(start_x, sY);
        path.close();

        path.moveTo(sx, lY);
        path.lineTo(last_x, lY);
        path.lineTo(lx, last_y);
        path.lineTo(start_x, last_y);
        path.close();

        path.moveTo(sx, start_y);
        path.lineTo(sx, lY);

        path.moveTo(last_x, start_y);
        path.lineTo(last_x, lY);

        path.moveTo(lx, sY);
        path.lineTo(lx, last_y);

        path.moveTo(start_x, sY);
        path.lineTo(start_x, last_y);
        // The bounds are the min and max of the rotated end points.
        left = start_x < last_x ? start_x : last_x;
        top = start_y < last_y ? start_y : last_y;
        right = start_x < last_x ? last_x : start_x;
        bottom = start_y < last_y ? last_y : start_y;
    }
}
