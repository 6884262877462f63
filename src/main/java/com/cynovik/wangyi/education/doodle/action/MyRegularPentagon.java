/*
 * Builds a regular pentagon path on the circle whose diameter is the drag diagonal, rotated by
 * rotation degrees about the diagonal's midpoint. The drag direction sets the pentagon's
 * orientation. When lastY is greater than startY, vertex 0 points up; otherwise it points down.
 * Vertices 0, 1, 2 and 4 write the inherited left, top, right and bottom fields. The
 * vertex-to-bound mapping is chosen by both the drag direction and rotation modulo 360, with the
 * same four-way rotation test as the hexagon.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

public class MyRegularPentagon extends Action {

    @Override
    public void onDraw(Path path) {
        // 矩形的中心点
        float radius = (float) Math.sqrt(Math.pow(lastX - startX, 2) + Math.pow(lastY - startY, 2)) / 2;
        float r = radius;
        float centerX = startX + (lastX - startX) / 2f;
        float centerY = startY + (lastY - startY) / 2f;

        // Exactly 0 picks the unrotated mapping, then multiples of 270, then multiples of 180, and
        // any other value takes the final branch.
        float newRotation = rotation % 360;

        path.reset();// 必须重置，否则画出来你就知道

        //注意：Cos和Sin的参数是弧度而不是角度，所以我们要乘上π并除以180来进行转换
        for (int i = 0; i < 5; i++) {
            // 正五边形的每个顶点
            float pointX=0;
            float pointY=0;
            // A downward drag (lastY > startY) starts at -90 degrees. With screen y growing
            // downward, vertex 0 is straight above the centre, and the others follow at -18, 54,
            // 126 and 198 degrees.
            if (lastY>startY){
                pointX = (float) Math.cos((72 * i - 90)*Math.PI / 180) * r + centerX;
                pointY = (float) Math.sin((72 * i - 90)*Math.PI / 180) * r + centerY;
            }else {
                // A drag that is upward or level starts at 90 degrees, which puts vertex 0
                // straight below the centre. The others follow at 162, 234, 306 and 378 degrees,
                // so the shape is the downward one flipped vertically.
                pointX = (float) Math.cos((72*i+90)*Math.PI / 180) * r + centerX;
                pointY = (float) Math.sin((72*i+90)*Math.PI / 180) * r + centerY;
            }
            // Take r = 50, centre (30,40), a downward drag and rotation 0. Vertex 0 is (30,-10),
            // giving top = -10. Vertex 1 gives right ≈ 77.6, vertex 2 gives bottom ≈ 80.5 and
            // vertex 4 gives left ≈ -17.6.
            if (i == 0) {
                Matrix matrix = new Matrix();
                float[] docs = new float[]{pointX, pointY};
                matrix.postRotate(rotation, centerX, centerY);
                matrix.mapPoints(docs);
                path.moveTo(docs[0], docs[1]);
                if (lastY>startY){
                    if (newRotation == 0) {
                        top = docs[1];
                    } else if (newRotation % 270 == 0) {
                        left = docs[0];
                    } else if (newRotation % 180 == 0) {
                        bottom = docs[1];
                    } else {
                        right = docs[0];
                    }
                }else {
                    // In the upward case the roles flip: vertex 0 is the lowest point, vertex 1
                    // the leftmost, vertex 2 the highest and vertex 4 the rightmost.
                    if (newRotation == 0) {
                        bottom = docs[1];
                    } else if (newRotation % 270 == 0) {
                        right = docs[0];
                    } else if (newRotation % 180 == 0) {
                        top = docs[1];
                    } else {
                        left = docs[0];
                    }
                }

            } else {
                Matrix matrix = new Matrix();
                float[] docs = new float[]{pointX, pointY};
                matrix.postRotate(rotation, centerX, centerY);
                matrix.mapPoints(docs);
                path.lineTo(docs[0], docs[1]);
                // Vertex 3 is skipped for bounds. In either orientation it shares its y with
                // vertex 2 and lies on the opposite side of the centre from vertices 1 and 4, so
                // it is never an extreme.
                if (i == 1) {
                    if (lastY>startY){
                        if (newRotation == 0) {
                            right = docs[0];
                        } else if (newRotation % 270 == 0) {
                            top = docs[1];
                        } else if (newRotation % 180 == 0) {
                            left = docs[0];
                        } else {
                            bottom = docs[1];
                        }
                    }else {
                        if (newRotation == 0) {
                            left = docs[0];
                        } else if (newRotation % 270 == 0) {
                            bottom = docs[1];
                        } else if (newRotation % 180 == 0) {
                            right = docs[0];
                        } else {
                            top = docs[1];
                        }
                    }

                } else if (i == 2) {
                    if (lastY>startY){
                        if (newRotation == 0) {
                            bottom = docs[1];
                        } else if (newRotation % 270 == 0) {
                            right = docs[0];
                        } else if (newRotation % 180 == 0) {
                            top = docs[1];
                        } else {
                            left = docs[0];
                        }
                    }else {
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


                } else if (i == 4) {
                    if (lastY>startY){
                        if (newRotation == 0) {
                            left = docs[0];
                        } else if (newRotation % 270 == 0) {
                            bottom = docs[1];
                        } else if (newRotation % 180 == 0) {
                            right = docs[0];
                        } else {
                            top = docs[1];
                        }
                    }else {
                        if (newRotation == 0) {
                            right = docs[0];
                        } else if (newRotation % 270 == 0) {
                            top = docs[1];
                        } else if (newRotation % 180 == 0) {
                            left = docs[0];
                        } else {
                            bottom = docs[1];
                        }
                    }

                }

            }
        }
        path.close();


    }
}
