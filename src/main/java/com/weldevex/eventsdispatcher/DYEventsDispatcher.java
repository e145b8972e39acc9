/*
 * Fans events out to registered listeners. onEvent first filters a message by the user's consent
 * state, then queues one loop on a single-threaded pausable executor. That loop hands the same
 * message object to every listener's own executor. startWorking resumes the serial executor.
 * pauseAndClear pauses it, drops queued loops and forgets every listener, so listeners must be
 * registered again before events reach them.
 */
package com.weldevex.eventsdispatcher;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.threads.DYRunnable;
import com.weldevex.dyutils.threads.DYThreadFactry;
import com.weldevex.dyutils.threads.PausableExecutorService;
import com.weldevex.state.DYOptConsent;
import com.weldevex.state.DYStateHandler;
import com.weldevex.state.DYStateItf;

import java.util.ArrayDeque;

public class DYEventsDispatcher {


    /**
     * push inserts at the head, so the dispatch loop visits listeners from newest to oldest.
     */
    private ArrayDeque<DYAbstractEventsDispatcher> mListeners;
    private PausableExecutorService mSerialExecutor;

    public DYEventsDispatcher() {
        mListeners = new ArrayDeque<>();
        // A single thread keeps fan-out loops in submission order. Each loop only enqueues tasks,
        // so when each listener actually handles an event depends on that listener's executor.
        mSerialExecutor = new PausableExecutorService(1, new DYThreadFactry("DYEventsDispatcherThread"), Boolean.TRUE);
    }

    public void register(DYAbstractEventsDispatcher listener) {
        DYLogger.d("DYTime: ",DYLogger.getTimeSinceStartImMillis(),",size: ", mListeners.size());
        // The listener receives its back-reference before it joins the deque. Some listeners act
        // on it at once, such as the gesture handler, which registers its sensor listener.
        listener.setEventDispatcher(this);
        mListeners.push(listener);
    }

    public void startWorking(){
        if(mSerialExecutor != null){
            mSerialExecutor.resume();
        }
    }

    public void pauseAndClear(){
        if(mSerialExecutor != null){
            mSerialExecutor.pause();
            // Clearing after pausing drops loops that were scheduled but have not yet run.
            mSerialExecutor.clear();
        }

        if(mListeners != null){
            mListeners.clear();
        }
    }

    public String getName(){
        return "DYEventsDispatcher";
    }

    public void onEvent(final DYEventMsgHolder msg) {
        if (!shouldSubmit(msg)) {
            return;
        }

        DYRunnable dispatcherLoop = new DYRunnable("dispatcherLoop") {
            @Override
            public void onRun() {
                // Each listener gets its own task wrapping the same msg instance, so handlers run
                // on their own executors rather than on the dispatcher thread.
                for (final DYAbstractEventsDispatcher handler : mListeners) {
                    DYLogger.v("Notifying ", handler.getName(), " for ", msg.getEventType().toString());
                    DYRunnable dispatcherTask = new DYRunnable("dispatcherTask") {
                        @Override
                        public void onRun() {
                            handler.onEvent(msg);
                        }
                    };
                    handler.getExecutor().execute(dispatcherTask);
                }
            }
        };
        mSerialExecutor.schedule(dispatcherLoop);
    }

    /**
     * Returns true whenever the state reports OPT_IN. A null state counts as no consent. Without
     * consent, the listed tracking and reporting types are dropped and every other type passes.
     * For example, DY_ACTIVITY_LIFE_CYCLE_CHANGED still reaches listeners without consent, while
     * DY_PAGE_VIEW_CALLED does not.
     */
    private boolean shouldSubmit(DYEventMsgHolder msg) {
        DYStateItf state = DYStateHandler.getState();
        if (state != null && state.getOptConsent() == DYOptConsent.OPT_IN) {
            return true;
        }

        // Without opt-in consent these events are dropped
        DYEvents eventType = msg.getEventType();
        // The trailing "? false : true" negates the chained comparison, so a match means the event
        // is not submitted.
        return eventType == DYEvents.DY_TRACK_SMART_ACTION ||
                eventType == DYEvents.DY_REPORT_SCRIPT_DATA_TO_SERVER ||
                eventType == DYEvents.DY_PUSH_NOTIFICATION_ID ||
                eventType == DYEvents.DY_PUSH_NOTIFICATION_SUBSCRIPTION ||
                eventType == DYEvents.DY_SET_AFFINITIES ||
                eventType == DYEvents.DY_SEND_MSGS_TO_SERVER ||
                eventType == DYEvents.DY_TRACK_EVENT_CALLED ||
                eventType == DYEvents.DY_TRACK_UNIT_CALLED ||
                eventType == DYEvents.DY_PAGE_VIEW_CALLED ||
                eventType == DYEvents.DY_TRACK_RCOM_EVENT ? false : true;
    }


}
