/*
 * Base Runnable that logs a start marker with the task name, runs the subclass's onRun, and then
 * logs an end marker with the elapsed milliseconds. Any Throwable from onRun is caught and
 * reported, so it never escapes run.
 */
package com.weldevex.dyutils.threads;

import com.weldevex.dylogger.DYLogger;

abstract public class DYRunnable implements Runnable {
    private static final String ACTION_START = "+~Rn(";
    private static final String ACTION_END = "-~Rn(";
    private String mTaskName;

    public DYRunnable(String taskName) {
        mTaskName = taskName;
    }

    @Override
    public void run() {
        long totalTime;
        long startTime = System.currentTimeMillis();
        try {
            DYLogger.v(ACTION_START, mTaskName, ")");

            onRun();

        } catch (Throwable e) {
            DYLogger.sendErrorLogMsg(e, "onRun task: ", mTaskName, ", err=",
                    e.getMessage());
        } finally {

            // In finally, so the elapsed time is logged even when onRun fails.
            totalTime = System.currentTimeMillis() - startTime;
            DYLogger.v(ACTION_END, mTaskName, ")", " totalTime=", totalTime);
        }
    }

    public abstract void onRun();
}
