/*
 * Creates threads that first set their own Android process-level priority, then run the given
 * task. A failure to set the priority is printed and the task still runs.
 */
package com.cynovik.easeim.manager;

import java.util.concurrent.ThreadFactory;

public class BackgroundThreadFactory implements ThreadFactory {

    private final int mThreadPriority;

    public BackgroundThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    public Thread newThread(Runnable r) {
        Runnable wrapperRunnable = new Runnable() {
            public void run() {
                try {
                    // Must run inside the new thread, because setThreadPriority applies to the
                    // calling thread.
                    android.os.Process.setThreadPriority(mThreadPriority);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                r.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
