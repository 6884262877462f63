/*
 * Keeps one process-wide flag saying whether a board view is set up, read and written through the
 * single instance; the field is volatile so a write on one thread is seen by reads on others.
 */
package com.cynovik.wangyi.education.doodle;

/**
 * Process-wide whiteboard state: whether a board view has been set up.
 */
public class TransactionCenter {

    private static final TransactionCenter INSTANCE = new TransactionCenter();

    private volatile boolean doodleViewInited;

    private TransactionCenter() {
    }

    public static TransactionCenter getInstance() {
        return INSTANCE;
    }

    public void setDoodleViewInited(boolean doodleViewInited) {
        this.doodleViewInited = doodleViewInited;
    }

    public boolean isDoodleViewInited() {
        return doodleViewInited;
    }
}
