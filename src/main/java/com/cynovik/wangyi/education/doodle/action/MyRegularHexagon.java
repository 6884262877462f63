/*
 * Builds a regular hexagon path for the shape dragged from (startX, startY) to (lastX, lastY),
 * rotated by rotation degrees about the midpoint of that drag. The hexagon's vertices lie on a
 * circle whose diameter is the drag diagonal. Each vertex is turned by its own Matrix before it is
 * added to the path. Vertices 0, 1, 3 and 4 also write the inherited left, top, right and bottom
 * fields, and which vertex feeds which bound depends on rotation modulo 360.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyRegularHexagon extends Action {
    @Override
    public void onDraw(Path path) {
        // 矩形的中心点
        float radius = (float) Math.sqrt(Math.pow(lastX - startX, 2) + Math.pow(lastY - startY, 2)) / 2;
        float r = radius;
        float centerX = startX + (lastX - startX) / 2f;
        float centerY = startY + (lastY - startY) / 2f;
        path.reset();// 必须重置，否则画出来你就知道

        // Used only to pick the bound mapping. Exactly 0 keeps the unrotated mapping, multiples of
        // 270 come next, then multiples of 180, and every other value, 90 included, falls to the
        // last branch.
        float newRotation = rotation % 360;
        //注意：Cos和Sin的参数是弧度而不是角度，所以我们要乘上π并除以180来进行转换
        for (int i = 0; i < 6; i++) {
            // 正六边形的每个顶点
            float pointX = (float) Math.cos(60 * i * Math.PI / 180) * r + centerX;
            // Vertices step by 60 degrees from angle 0, so vertex 0 sits right of the centre.
            // Screen y grows downward, so vertices 1 and 2 lie below the centre and vertices 4 and
            // 5 lie above it.
            float pointY = (float) Math.sin(60 * i * Math.PI / 180) * r + centerY;

            //记录最左、最上、最右、最下四个点的坐标值，用于计算矩形的最左上和最右下的两个点
            if (i == 0) {
                Matrix matrix = new Matrix();
                float[] docs = new float[]{pointX, pointY};
                matrix.postRotate(rotation, centerX, centerY);
                matrix.mapPoints(docs);
                path.moveTo(docs[0], docs[1]);
                if (newRotation == 0) {
                    // With the example above and rotation 0, vertex 0 gives right = 80, vertex 1
                    // gives bottom ≈ 83.3, vertex 3 gives left = -20 and vertex 4 gives top ≈
                    // -3.3.
                    right = docs[0];
                } else if (newRotation % 270 == 0) {
                    top = docs[1];
                } else if (newRotation % 180 == 0) {
                    left = docs[0];
                } else {
                    bottom = docs[1];
                }
            } else {
                Matrix matrix = new Matrix();
                float[] docs = new float[]{pointX, pointY};
                matrix.postRotate(rotation, centerX, centerY);
                matrix.mapPoints(docs);
                path.lineTo(docs[0], docs[1]);
                if (i == 1) {
                    if (newRotation == 0) {
                        bottom = docs[1];
                    } else if (newRotation % 270 == 0) {
                        right = docs[0];
                    } else if (newRotation % 180 == 0) {
                        top = docs[1];
                    } else {
                        left = docs[0];
                    }
                } else if (i == 3) {
                    if (newRotation == 0) {
                        left = docs[0];
                    } else if (newRotation % 270 == 0) {
                        bottom = docs[1];
                    } else if (newRotation % 180 == 0) {
                        right = docs[0];
                    } else {
                        top = docs[1];
                    }
                } else if (i == 4) {
                    if (newRotation == 0) {
                        top = docs[1];
                    } else if (newRotation % 270 == 0) {
                        left = docs[0];
                    } else if (newRotation % 180 == 0) {
                        bottom = docs[1];
                    } else {
                        right = docs[0];
                    }
                }

            }
        }
        path.close();

    }
}
