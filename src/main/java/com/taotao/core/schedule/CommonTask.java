package com.taotao.core.schedule;

import java.util.concurrent.ScheduledFuture;

/**
 * A task that ScheduleManager runs again and again on its timer thread until it is stopped.
 */
public abstract class CommonTask implements Runnable {
    /**
     * Set by ScheduleManager in this package; null until first scheduled.
     */
    ScheduledFuture<?> future;

    protected abstract void doTask();

    @Override
    public void run() {
        // An exception from doTask ends the schedule: a periodic future runs no more after one.
        doTask();
    }

    public boolean isRunning() {
        return future != null && !future.isDone();
    }
}
