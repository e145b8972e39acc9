/*
 * Keeps running counters of SDK activity in a JSON object that is loaded from a backup file when
 * the manager is built and rewritten after every event that changes a counter. onEvent maps each
 * handled event type to a key and passes it to incrementKey or addToKey, which update mStatistics
 * in memory. writeDataToFile then saves the whole object. Unhandled event types, and server
 * responses that carry no HTTP response, return early, so nothing is written for them.
 */
package com.weldevex.statistics;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.file.DYFileHelper;
import com.weldevex.dyutils.file.DYFilePaths;
import com.weldevex.dyutils.file.DYFileReader;
import com.weldevex.dyutils.file.DYFileWriter;
import com.weldevex.eventsdispatcher.DYAbstractEventsDispatcher;
import com.weldevex.eventsdispatcher.DYEventMsgHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts dispatched events under fixed keys in mStatistics; that object is the only state and is
 * kept in memory between events.
 */
public class DYStatisticsMgr extends DYAbstractEventsDispatcher
{
    // ===========================================================
    // Members
    // ===========================================================
    private JSONObject  mStatistics;

    // ===========================================================
    // Constructors
    // ===========================================================
    public DYStatisticsMgr()
    {
        // Loading here ensures mStatistics is non-null before any event arrives, since every other
        // method reads it without a null check.
        readDataFromFile();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public String getName()
    {
        return DYStatisticsMgr.class.getSimpleName();
    }

    /**
     * Adds one to the key, e.g. each page view raises "PageViews" from 4 to 5.
     */
    private void incrementKey(final String key)
    {
        addToKey(key, 1);
    }

    /**
     * Creates the key with value as its start, or adds value to the stored number; e.g. "msgsSent"
     * at 3 plus a batch of 2 becomes 5. If the stored value is not numeric, getInt throws, the
     * exception is swallowed, and the key keeps its old value.
     */
    private void addToKey(final String key, final int value)
    {
        try
        {
            if (mStatistics.has(key))
            {
                // Key Already exists, increment the key
                int curNum = mStatistics.getInt(key);
                mStatistics.put(key, curNum + value);
            }
            else
            {
                // Add the key
                mStatistics.put(key, value);
            }
        }
        catch (JSONException ignore)
        {
        }
    }

    /**
     * Writes the full object each time, replacing the file's previous contents rather than
     * appending.
     */
    private void writeDataToFile()
    {
        DYLogger.d("write statistics to file");
        final File statisticsFile = DYFilePaths.getBackupStatisticsFilePath();
        DYFileWriter.serializeToFile(mStatistics.toString(), statisticsFile);
    }

    private void readDataFromFile()
    {
        final File statisticsFile = DYFilePaths.getBackupStatisticsFilePath();
        try
        {
            // The cast throws if the file holds something other than a String; the catch below
            // handles that like any other read failure.
            String json = (String) DYFileReader.deserializeObjectFromFile(statisticsFile);
            // A null result is taken as no saved data, so counting starts from an empty object.
            if (json != null)
            {
                mStatistics = new JSONObject(json);
            }
            else
            {
                mStatistics = new JSONObject();
            }
        }
        catch (Throwable ex)
        {
            // On any failure (unreadable file, wrong type, malformed JSON) counting restarts from
            // empty, the error is logged and reported, and the file is deleted so the next load
            // does not fail again.
            mStatistics = new JSONObject();
            DYLogger.e(ex, "Failed to readDataFromFile " + DYStatisticsMgr.class.getSimpleName());
            DYLogger.sendErrorLogMsg(ex, "Failed to readDataFromFile " + DYStatisticsMgr.class.getSimpleName());
            DYFileHelper.removeFile(statisticsFile);
        }
    }

    // ===========================================================
    // Listener Methods
    // ===========================================================

    @SuppressWarnings("incomplete-switch")
    @Override
    public void onEvent(final DYEventMsgHolder dyEvent)
    {
        switch (dyEvent.getEventType())
        {
            case DY_PAGE_VIEW_CALLED:
                incrementKey("PageViews");
                break;
            case DY_REPORT_MSGS_SENT:
                // Adds the number of messages in the sent batch, not one per event.
                addToKey("msgsSent", dyEvent.getDYSendMsgsEventMsg().getMsgsToSend().size());
                break;
            case DY_ON_SERVER_RESPONSE:
                // Without an HTTP response there are no byte counts, so the method returns before
                // writing.
                if (dyEvent.getDYServerResponseEventMsg().getHttpResponse() != null)
                {
                    addToKey("bytesSent", dyEvent.getDYServerResponseEventMsg().getHttpResponse().getBytesSent());
                    addToKey("bytesRecieved", dyEvent.getDYServerResponseEventMsg().getHttpResponse().getBytesRecieved());
                }
                else
                {
                    return;
                }
                break;
            case DY_TRACK_EVENT_CALLED:
                incrementKey("customEventCalled");
                break;
            // Other event types change nothing, so they skip the write below.
            default:
                return;
        }

        // Reached only after a counter was updated.
        writeDataToFile();
    }
}
