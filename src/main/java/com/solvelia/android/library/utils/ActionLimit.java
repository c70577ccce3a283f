package com.solvelia.android.library.utils;

import com.solvelia.android.library.TMHandler;

/**
 * A class to prevent a function being called too often, for example, when connectivity is restored its possible
 * multiple connectivity listeners are fired. In this case, it makes sense to only make one network call rather than
 * multiple, so if multiple calls are invoking, only the last call is followed through with.
 */
public class ActionLimit {

    private final long intervalMs;
    private final Runnable work;

    private Long nextWorkTime = null;
    private final boolean rescheduleTime;

    public ActionLimit(long intervalMs, Runnable work, boolean rescheduleTime) {
        this.intervalMs = intervalMs;
        this.work = work;
        this.rescheduleTime = rescheduleTime;
    }

    public void schedule() {
        // Every read and write of nextWorkTime happens on the UI thread, so it needs no lock.
        TMHandler.getInstance().postToUiThread(new Runnable() {
            @Override
            public void run() {
                doSchedule();
            }
        });
    }

    private void doSchedule() {
        // Without rescheduling, calls made while a run is pending are dropped, and work runs
        // intervalMs after the first call.
        if (!rescheduleTime && nextWorkTime != null) {
            return;
        }

        // With rescheduling, each call pushes the deadline back. Example: interval 500 and calls
        // at 0, 200 and 400 ms give one run at about 900 ms.
        final long nextTime = System.currentTimeMillis() + intervalMs;
        nextWorkTime = nextTime;

        TMHandler.getInstance().postToUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Compares by value, and a null left by a run that already did the work matches
                // nothing. Only the most recently scheduled runnable matches.
                if (!Long.valueOf(nextTime).equals(nextWorkTime)) {
                    // there are other workers here.
                    return;
                }

                // no workers left, execute
                nextWorkTime = null;
                work.run();
                TLog.d("ActionLimit", "Doing work");
            }
        }, intervalMs);
    }

    public static class Factory {
        public static final Factory instance = new Factory();

        public ActionLimit create(long intervalMs, Runnable work, boolean rescheduleTime) {
            // Returns a new, independent ActionLimit on every call.
            return new ActionLimit(intervalMs, work, rescheduleTime);
        }
    }
}
