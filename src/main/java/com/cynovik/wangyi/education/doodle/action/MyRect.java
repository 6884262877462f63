/*
 * Draws the rectangle spanned by the start and last drag points, turned by rotation degrees about
 * its centre, and stores left, top, right and bottom.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyRect extends Action {

    //矩形
    @Override
    public void onDraw(Path path) {
        Matrix matrix = new Matrix();
        // Slots 0 to 3 are the two drag corners, used for the bounds; slots 4 to 11 are the four
        // outline corners in drawing order: start, (lastX, startY), last, (startX, lastY).
        float[] docs = new float[]{startX, startY, lastX, lastY, startX, startY, lastX, startY, lastX, lastY, startX, lastY};
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(docs);

        path.reset();
        // Traces the turned outline corner to corner; close adds the fourth side back to the
        // start.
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
