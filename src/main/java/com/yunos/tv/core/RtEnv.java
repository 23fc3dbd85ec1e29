/*
 * Runs a task on a shared thread pool, catches anything it throws, and posts the outcome to the
 * main looper. The callback therefore runs on the main thread after the task ends, with null when
 * it finished or with the throwable when it failed.
 */
package com.yunos.tv.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread and reports its end on the main thread. */
public class RtEnv {
    /**
     * A cached pool reuses idle threads and starts new ones when none is free, so a long task
     * doesn't hold back the next one.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface TaskCallBack {
        /** @param throwable what the task threw, or null when it ran through */
        void done(Throwable throwable);
    }

    public static void doInBackground(final Runnable task, final TaskCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override public void run() {
                Throwable thrown = null;
                try {
                    task.run();
                } catch (Throwable e) {
                    thrown = e;
                }
                // The caught throwable is copied into a final local so the main-thread runnable
                // can capture it.
                final Throwable result = thrown;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        callBack.done(result);
                    }
                });
            }
        });
    }
}
