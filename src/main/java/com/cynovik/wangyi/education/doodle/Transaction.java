/*
 * Turns a whiteboard step into its text record and back, holding the step as a mutable object.
 * Each make* method sets the step number and that step's fields on the instance it is called on
 * and returns it, so callers chain one onto a new Transaction. pack walks layout(step) in order
 * and renders each named field through get. unpack splits a record, lines its values up with the
 * same layout and stores each through set. Because both directions read layout, changing it
 * changes what is written and what is accepted at once.
 */
package com.cynovik.wangyi.education.doodle;

import java.util.Arrays;

/**
 * One whiteboard step. On the wire a step is the record "step:field,field,...;" (see pack): the fields of each
 * step in the order of layout(), floats as Float.toString and booleans as 0/1. Text fields travel as their sender
 * wrote them: a path with each ':' written as "@@" (receivers turn it back), a board text URL-encoded (receivers
 * decode it with StringUtil.parseSpecialChar); a leading text field may hold ','. A packet is its records followed
 * by the index marker (packIndex). Steps 15 and up are the board objects the teacher's client sends: images, page,
 * board size, shapes and texts.
 */
public class Transaction {

    /**
     * Step numbers as they appear before the ':' of a record; isPaint also counts every step from
     * 15 up as drawing.
     */
    public static final int STEP_START = 1;
    public static final int STEP_MOVE = 2;
    public static final int STEP_END = 3;
    public static final int STEP_REVOKE = 4;
    public static final int STEP_INDEX = 5;
    public static final int STEP_CLEAR_SELF = 6;
    public static final int STEP_CLEAR_ACK = 7;
    public static final int STEP_SYNC_REQUEST = 8;
    public static final int STEP_SYNC = 9;
    public static final int STEP_SYNC_PREPARE = 10;
    public static final int STEP_SYNC_PREPARE_ACK = 11;
    public static final int STEP_QUEST_PATH = 12;
    public static final int STEP_FLIP = 14;

    /** The fields of each step, in record order; a step not listed has none. */
    private static String[] layout(int step) {
        // A new array on each call, so callers may not share or keep it; the order here is the
        // order of values in the record for both pack and unpack.
        switch (step) {
            case 1: case 2: case 3: return new String[]{"x", "y", "rgb", "eraser", "size"};
            case 5: return new String[]{"index"};
            case 9: return new String[]{"accid", "index"};
            case 12: return new String[]{"path", "x", "y"};
            case 14: return new String[]{"path", "page", "totalPage", "logoHeight"};
            case 15: case 23: return new String[]{"path", "imageX", "imageY", "addIndex"};
            case 16: return new String[]{"index", "translateX", "translateY", "rate"};
            case 17: case 18: case 29: case 35: return new String[]{"index"};
            case 20: return new String[]{"page", "totalPage"};
            case 21: return new String[]{"index", "rotationSize", "imageX", "imageY"};
            case 24: return new String[]{"path", "addIndex"};
            case 25: return new String[]{"doodleWidth", "doodleHeight"};
            case 26: return new String[]{"type", "startX", "startY", "lastX", "lastY", "rgb"};
            case 28: return new String[]{"index", "translateX", "translateY", "rate", "up"};
            case 30: return new String[]{"index", "rotationSize"};
            case 33: return new String[]{"path", "x", "y", "width", "height", "size", "rgb"};
            case 34: return new String[]{"index", "x", "y", "width", "height"};
            default: return new String[0];
        }
    }

    /**
     * Decides which fields pack writes and unpack expects, through layout.
     */
    private int step;
    private float x, y, size;
    private int rgb;
    private boolean isEraser;
    private String path, accid;
    private float imageX, imageY;
    private int addIndex, index;
    /**
     * Starts at 1 so a step that does not carry rate still reports 1; only steps 16 and 28
     * overwrite it when unpacked.
     */
    private float rate = 1;
    private float translateX, translateY, rotationSize;
    private float doodleWidth, doodleHeight;
    private int page, totalPage, logoHeight;
    private int type;
    private float startX, startY, lastX, lastY;
    private float width, height;
    private boolean isUp;

    public Transaction() {
    }

    /**
     * Sets the five fields of steps 1 to 3; every other field keeps whatever an earlier call on
     * the same instance left in it.
     */
    private Transaction stroke(int step, float x, float y, int rgb, boolean isEraser, float size) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
        this.isEraser = isEraser;
        this.size = size;
        return this;
    }

    /**
     * Only the step changes; steps 4, 7, 8, 10 and 11 have empty layouts, so pack writes just the
     * number, e.g. "4:;".
     */
    private Transaction control(int step) {
        this.step = step;
        return this;
    }

    /**
     * Example: makeStartTransaction(1.5f, 2f, 255, false, 4f) packs to "1:1.5,2.0,255,0,4.0;".
     */
    public Transaction makeStartTransaction(float x, float y, int rgb, boolean isEraser, float size) {
        return stroke(STEP_START, x, y, rgb, isEraser, size);
    }

    public Transaction makeMoveTransaction(float x, float y, int rgb, boolean isEraser, float size) {
        return stroke(STEP_MOVE, x, y, rgb, isEraser, size);
    }

    public Transaction makeEndTransaction(float x, float y, int rgb, boolean isEraser, float size) {
        return stroke(STEP_END, x, y, rgb, isEraser, size);
    }

    public Transaction makeRevokeTransaction() {
        return control(STEP_REVOKE);
    }

    public Transaction makeClearAckTransaction() {
        return control(STEP_CLEAR_ACK);
    }

    public Transaction makeSyncRequestTransaction() {
        return control(STEP_SYNC_REQUEST);
    }

    public Transaction makeSyncPrepareTransaction() {
        return control(STEP_SYNC_PREPARE);
    }

    public Transaction makeSyncPrepareAckTransaction() {
        return control(STEP_SYNC_PREPARE_ACK);
    }

    /** The header of a full-state reply: whose state follows. */
    public Transaction makeSyncTransaction(String accid, int index) {
        this.step = STEP_SYNC;
        this.accid = accid;
        this.index = index;
        return this;
    }

    /** A page flip: the page's image path, the page, the page count and the logo height. */
    public Transaction makeFlipTransaction(String path, int page, int totalPage, int logoHeight) {
        this.step = STEP_FLIP;
        this.path = path;
        this.page = page;
        this.totalPage = totalPage;
        this.logoHeight = logoHeight;
        return this;
    }

    /** An image the asker puts on the board: its path and its width and height in pixels. */
    public Transaction makeQuestPathTransaction(String path, float x, float y) {
        this.step = STEP_QUEST_PATH;
        this.path = path;
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Writes the step, ':', the fields of layout(step) joined by ',', and a closing ';'; e.g. a
     * flip with path "p", page 2, totalPage 9, logoHeight 40 gives "14:p,2,9,40;".
     */
    public static String pack(Transaction t) {
        StringBuilder sb = new StringBuilder().append(t.step).append(':');
        String[] fields = layout(t.step);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(t.get(fields[i]));
        }
        return sb.append(';').toString();
    }

    /**
     * Same text pack gives for a step-5 Transaction with that index; packIndex(7) returns "5:7;".
     */
    public static String packIndex(int index) {
        return STEP_INDEX + ":" + index + ";";
    }

    /**
     * Reads one record (with or without its ';'). Returns null for an empty or malformed record.
     */
    public static Transaction unpack(String record) {
        if (record == null) {
            return null;
        }
        // Trim first so a trailing newline or space does not hide the ';' that is cut off next;
        // only one ';' is removed.
        record = record.trim();
        if (record.endsWith(";")) {
            record = record.substring(0, record.length() - 1);
        }
        // The first ':' ends the step number; encode has already turned every ':' of a text into
        // "@@", so no text field adds an earlier one.
        int colon = record.indexOf(':');
        // -1 means no ':' at all and 0 means an empty step number; both give null.
        if (colon <= 0) {
            return null;
        }
        try {
            Transaction t = new Transaction();
            t.step = Integer.parseInt(record.substring(0, colon));
            String[] fields = layout(t.step);
            String body = record.substring(colon + 1);
            // The -1 limit keeps trailing empty values, so an empty last field still counts; an
            // empty body gives zero values, which matches a step with no fields.
            String[] values = body.isEmpty() ? new String[0] : body.split(",", -1);
            // Only a step whose first field is path merges the surplus; with 4 fields and values
            // [a, b, 3, 10, 40], extra is 1, joined[0] becomes "a,b" and the last three values
            // follow.
            if (values.length > fields.length && fields.length > 0 && "path".equals(fields[0])) {
                // the ',' of a leading path or text belong to it
                int extra = values.length - fields.length;
                String[] joined = new String[fields.length];
                joined[0] = String.join(",", Arrays.copyOfRange(values, 0, extra + 1));
                System.arraycopy(values, extra + 1, joined, 1, fields.length - 1);
                values = joined;
            }
            // Too few values, or any value for a step with no fields (e.g. "4:x"), makes the
            // record malformed.
            if (values.length != fields.length) {
                return null;
            }
            for (int i = 0; i < fields.length; i++) {
                t.set(fields[i], values[i]);
            }
            return t;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Any name not listed falls to the default and renders isUp, so layout must use only these
     * names plus "up".
     */
    private String get(String field) {
        switch (field) {
            case "x": return Float.toString(x);
            case "y": return Float.toString(y);
            case "rgb": return Integer.toString(rgb);
            case "eraser": return isEraser ? "1" : "0";
            case "size": return Float.toString(size);
            case "path": return encode(path);
            case "accid": return encode(accid);
            case "imageX": return Float.toString(imageX);
            case "imageY": return Float.toString(imageY);
            case "addIndex": return Integer.toString(addIndex);
            case "index": return Integer.toString(index);
            case "rate": return Float.toString(rate);
            case "translateX": return Float.toString(translateX);
            case "translateY": return Float.toString(translateY);
            case "rotationSize": return Float.toString(rotationSize);
            case "doodleWidth": return Float.toString(doodleWidth);
            case "doodleHeight": return Float.toString(doodleHeight);
            case "page": return Integer.toString(page);
            case "totalPage": return Integer.toString(totalPage);
            case "logoHeight": return Integer.toString(logoHeight);
            case "type": return Integer.toString(type);
            case "startX": return Float.toString(startX);
            case "startY": return Float.toString(startY);
            case "lastX": return Float.toString(lastX);
            case "lastY": return Float.toString(lastY);
            case "width": return Float.toString(width);
            case "height": return Float.toString(height);
            default: return isUp ? "1" : "0"; // "up"
        }
    }

    /**
     * Text fields are stored exactly as they arrived, with any "@@" still in them; numeric fields
     * throw on bad input, which unpack catches.
     */
    private void set(String field, String v) {
        switch (field) {
            case "x": x = Float.parseFloat(v); break;
            case "y": y = Float.parseFloat(v); break;
            case "rgb": rgb = Integer.parseInt(v); break;
            // Any value other than "1", including "true", reads as false.
            case "eraser": isEraser = "1".equals(v); break;
            case "size": size = Float.parseFloat(v); break;
            case "path": path = v; break;
            case "accid": accid = v; break;
            case "imageX": imageX = Float.parseFloat(v); break;
            case "imageY": imageY = Float.parseFloat(v); break;
            case "addIndex": addIndex = Integer.parseInt(v); break;
            case "index": index = Integer.parseInt(v); break;
            case "rate": rate = Float.parseFloat(v); break;
            case "translateX": translateX = Float.parseFloat(v); break;
            case "translateY": translateY = Float.parseFloat(v); break;
            case "rotationSize": rotationSize = Float.parseFloat(v); break;
            case "doodleWidth": doodleWidth = Float.parseFloat(v); break;
            case "doodleHeight": doodleHeight = Float.parseFloat(v); break;
            case "page": page = Integer.parseInt(v); break;
            case "totalPage": totalPage = Integer.parseInt(v); break;
            case "logoHeight": logoHeight = Integer.parseInt(v); break;
            case "type": type = Integer.parseInt(v); break;
            case "startX": startX = Float.parseFloat(v); break;
            case "startY": startY = Float.parseFloat(v); break;
            case "lastX": lastX = Float.parseFloat(v); break;
            case "lastY": lastY = Float.parseFloat(v); break;
            case "width": width = Float.parseFloat(v); break;
            case "height": height = Float.parseFloat(v); break;
            default: isUp = "1".equals(v); // "up"
        }
    }

    /** null travels as an empty field and comes back as "". */
    private static String encode(String s) {
        return s == null ? "" : s.replace(":", "@@");
    }

    /**
     * True for steps 1 to 3 and for every step from 15 up, including numbers layout does not list.
     */
    public boolean isPaint() {
        return step == STEP_START || step == STEP_MOVE || step == STEP_END || step >= 15;
    }

    /**
     * Only unpack of a step-28 record sets this; no make* method does.
     */
    public boolean isUp() {
        return isUp;
    }

    public boolean isRevoke() {
        return step == STEP_REVOKE;
    }

    public boolean isClearSelf() {
        return step == STEP_CLEAR_SELF;
    }

    public boolean isClearAck() {
        return step == STEP_CLEAR_ACK;
    }

    public boolean isSyncRequest() {
        return step == STEP_SYNC_REQUEST;
    }

    public boolean isSync() {
        return step == STEP_SYNC;
    }

    public boolean isSyncPrepare() {
        return step == STEP_SYNC_PREPARE;
    }

    public boolean isSyncPrepareAck() {
        return step == STEP_SYNC_PREPARE_ACK;
    }

    public boolean isFlip() {
        return step == STEP_FLIP;
    }

    public int getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRgb() {
        return rgb;
    }

    public boolean getIsEraser() {
        return isEraser;
    }

    public float getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getAccid() {
        return accid;
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public int getAddIndex() {
        return addIndex;
    }

    public int getIndex() {
        return index;
    }

    public float getRate() {
        return rate;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getRotationSize() {
        return rotationSize;
    }

    public float getDoodleWidth() {
        return doodleWidth;
    }

    public float getDoodleHeight() {
        return doodleHeight;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getType() {
        return type;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
