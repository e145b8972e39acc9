/*
 * Holds pending HTTP messages in FIFO order behind the queue's own lock. Java monitors are
 * reentrant, so getFromQueue(int) and isInitFirst can call other locked methods inside their own
 * lock. An init message jumps ahead of everything queued, which lets isInitFirst report whether
 * init is next. Messages leave through getFromQueue, singly or in a batch, while checkFirstObject
 * only peeks.
 */
package com.weldevex.http.messages;

import com.weldevex.dylogger.DYLogger;

import java.util.ArrayDeque;

public class DYMsgQueue {
    private ArrayDeque<DYHttpBaseMsg> mMsgQueue;

    public DYMsgQueue() {
        mMsgQueue = new ArrayDeque<>();
    }

    public void addToQueue(DYHttpBaseMsg msg) {
        synchronized (this) {
            // A later init goes ahead of earlier ones, e.g. [A, B] plus init gives [init, A, B].
            // On an empty queue both branches give the same result.
            if (msg.getMsgType() == DYHttpBaseMsg.DYHttpMsgType.MSG_INIT && mMsgQueue.size() != 0) {
                mMsgQueue.addFirst(msg);
            } else {
                mMsgQueue.add(msg);
            }
            DYLogger.d(msg.getMsgType(), " added to queue, queue size: ", size());
        }
    }

    public DYHttpBaseMsg getFromQueue() {

        DYHttpBaseMsg msg = null;
        synchronized (this) {
            if (mMsgQueue.size() > 0) {
                // Returns null when the queue is empty.
                msg = mMsgQueue.remove();
            }
        }
        return msg;
    }

    public ArrayDeque<DYHttpBaseMsg> getFromQueue(int amount) {

        // Removes up to amount oldest messages in order. An amount of zero or less, or an empty
        // queue, gives an empty deque.
        ArrayDeque<DYHttpBaseMsg> msgs = new ArrayDeque<>();
        synchronized (this) {
            int i = 0;
            DYLogger.v("Sending: ");
            DYHttpBaseMsg msg;
            while (i < amount && (mMsgQueue.size() != 0)) {

                {

                    msg = getFromQueue();
                    DYLogger.v("msg number: ", i, " Type: ", msg.getMsgType());

                    msgs.add(msg);
                }
                i++;
            }
        }
        return msgs;
    }

    public DYHttpBaseMsg checkFirstObject() {
        DYHttpBaseMsg msg = null;
        synchronized (this) {
            if (mMsgQueue.size() > 0) {
                msg = mMsgQueue.getFirst();
            }
        }
        return msg;
    }

    public boolean isInitFirst() {
        boolean init = false;
        synchronized (this) {
            if (size() > 0) {
                DYLogger.d(checkFirstObject().getMsgType(), " is first.");
                init = checkFirstObject().getMsgType() == DYHttpBaseMsg.DYHttpMsgType.MSG_INIT;
            }
        }
        return init;

    }

    public int size() {
        synchronized (this) {
            return mMsgQueue.size();
        }
    }

}
