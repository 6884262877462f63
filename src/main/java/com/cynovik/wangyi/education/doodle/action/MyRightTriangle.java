/*
 * Builds a right-triangle path from the drag start, the drag end and (startX, lastY), rotated
 * about the box centre. The bounds come from the first two rotated points.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyRightTriangle extends Action {

    @Override
    public void onDraw(Path path) {

        Matrix matrix = new Matrix();
        // The right angle is at the third point, (startX, lastY), below or above the start and
        // level with the end.
        float[] docs = new float[]{startX, startY, lastX, lastY,  startX, lastY};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(docs);
        path.reset();// 必须重置，否则画出来你就知道
        path.moveTo(docs[0], docs[1]);
        path.lineTo(docs[2], docs[3]);
        path.lineTo(docs[4], docs[5]);
        path.close();

        left = (docs[0] < docs[2]) ? docs[0] : docs[2];
        top = (docs[1] < docs[3]) ? docs[1] : docs[3];
        right = (docs[0] < docs[2]) ? docs[2] : docs[0];
        bottom = (docs[1] < docs[3]) ? docs[3] : docs[1];

    }
}
