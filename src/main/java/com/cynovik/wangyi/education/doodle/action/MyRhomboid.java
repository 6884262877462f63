/*
 * Builds a parallelogram path inside the box dragged from (startX, startY) to (lastX, lastY). The
 * whole shape is rotated about the box centre. The inherited bounds come from the two rotated drag
 * corners, not from the shape's own vertices.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyRhomboid extends Action {
    @Override
    public void onDraw(Path path) {
        float bottomRightX = startX + (lastX - startX) / 3 * 2;
        float topLeftX = startX + (lastX - startX) / 3;

        Matrix matrix = new Matrix();
        // The first four values are the drag corners used only for bounds, followed by the four
        // vertices. With start (0,0) and last (90,60), the vertices are (30,0), (90,0), (60,60)
        // and (0,60).
        float[] docs = new float[]{startX, startY, lastX, lastY, topLeftX, startY, lastX, startY, bottomRightX, lastY, startX, lastY};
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
