// Stand-in for Yoga's YogaMeasureOutput: packs a measured width and height into one long (width's float bits
// high, height's low).
package com.facebook.yoga;

public class YogaMeasureOutput {
    public static long make(int width, int height) {
        return ((long) Float.floatToRawIntBits(width)) << 32 | (Float.floatToRawIntBits(height) & 0xffffffffL);
    }

    public static float getWidth(long measureOutput) {
        return Float.intBitsToFloat((int) (measureOutput >>> 32));
    }

    public static float getHeight(long measureOutput) {
        return Float.intBitsToFloat((int) measureOutput);
    }
}
