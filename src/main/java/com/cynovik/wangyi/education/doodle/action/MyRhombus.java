/*
 * Builds a diamond path whose vertices are the midpoints of the dragged box's edges. The shape is
 * rotated about the box centre, and the inherited bounds are taken from the two rotated drag
 * corners.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyRhombus extends Action {
    @Override
    public void onDraw(Path path) {
        float centerX = startX + (lastX - startX) / 2;
        float centerY = startY + (lastY - startY) / 2;

        Matrix matrix = new Matrix();
        // The drag corners come first and are used only for the bounds, then the edge midpoints
        // follow. With start (0,0) and last (80,40), the vertices are (40,0), (80,20), (40,40) and
        // (0,20).
        float[] docs = new float[] { startX, startY, lastX, lastY,  centerX, startY, lastX, centerY,  centerX, lastY, startX, centerY };
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(docs);

        path.reset();// 必须重置，否则画出来你就知道

        path.moveTo(docs[4], docs[5]);
        path.lineTo(docs[6], docs[7]);
        path.lineTo(docs[8], docs[9]);
        path.lineTo(docs[10], docs[11]);
        path.close();

        left = (docs[0] < docs[2]) ? docs[0] : docs[2];
        top = (docs[1] < docs[3]) ? docs[1] : docs[3];
        right = (docs[0] < docs[2]) ? docs[2] : docs[0];
        bottom = (docs[1] < docs[3]) ? docs[3] : docs[1];

    }
}
