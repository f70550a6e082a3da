/*
 * One shared instance runs every scheduled CommonTask on a single background thread, so tasks run
 * one at a time and a slow task delays the others.
 */
package com.taotao.core.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleManager {
    private static final ScheduleManager sInst = new ScheduleManager();
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduleManager getInst() {
        return sInst;
    }

    /**
     * Runs the task after delay ms, then every period ms.
     */
    public void startSchedule(CommonTask task, long delay, long period) {
        // Cancels any earlier schedule of the same task first, so restarting it never leaves two
        // schedules running.
        stopSchedule(task);
        task.future = mExecutor.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
    }

    public void stopSchedule(CommonTask task) {
        if (task != null && task.future != null) {
            // cancel(false) lets a run already in progress finish.
            task.future.cancel(false);
        }
    }
}
