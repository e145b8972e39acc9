/*
 * Runs a JavaScript rules engine for experiments. A singleton event handler loads the cached
 * script files into the engine, feeds it user conditions and answers queries through it. An init
 * event loads the script files on disk, and when the engine fails to become ready a timer retries
 * up to four times. Server responses for script and data downloads count down the pending files,
 * then reload the engine if any download succeeded, or else mark the state as needing no update.
 * User conditions live in one JSON object that device, location, page view and evaluator events
 * update, and the whole object is pushed to the engine each time. Each public engine wrapper
 * returns a fallback unless the engine reports ready; most engine calls hold the handler's
 * monitor, and the conditions object is guarded by its own monitor.
 */
package com.weldevex.dyjshandler;

import com.weldevex.dyapi.DYApiResults.DYCompletionHandler;
import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.file.DYFileHelper;
import com.weldevex.dyutils.file.DYFilePaths;
import com.weldevex.dyutils.str.DYStrUtils;
import com.weldevex.dyutils.threads.DYRunnable;
import com.weldevex.eventsdispatcher.DYAbstractEventsDispatcher;
import com.weldevex.eventsdispatcher.DYEventMsgHolder;
import com.weldevex.eventsdispatcher.DYEvents;
import com.weldevex.eventsdispatcher.msgs.DYBatteryChangeMsg;
import com.weldevex.eventsdispatcher.msgs.DYCustomHttpMsg;
import com.weldevex.eventsdispatcher.msgs.DYEventsMsg;
import com.weldevex.eventsdispatcher.msgs.DYExperimentsReadyMsg;
import com.weldevex.eventsdispatcher.msgs.DYNetworkTypeChangeMsg;
import com.weldevex.eventsdispatcher.msgs.DYOnNewLocationEventMsg;
import com.weldevex.eventsdispatcher.msgs.DYProductActivityDataMsg;
import com.weldevex.eventsdispatcher.msgs.DYServerResponseEventMsg;
import com.weldevex.eventsdispatcher.msgs.DYSetEvaluatorMsg;
import com.weldevex.eventsdispatcher.msgs.DYStateChangedMsg;
import com.weldevex.eventsdispatcher.msgs.DYTrackCustomEventMsg;
import com.weldevex.http.DYHttpResponse;
import com.weldevex.location.DYLocationHandler;
import com.weldevex.os.info.DYDeviceAndOs;
import com.weldevex.settings.DYSettingsGetterItf;
import com.weldevex.settings.DYSettingsHandler;
import com.weldevex.state.DYExperimentsState;
import com.weldevex.state.DYStateHandler;
import com.weldevex.userdata.DYUserDataHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the events dispatcher base, so events arrive through onEvent and results go out through
 * the inherited mEventsDispatcher.
 */
public class DYJSHandler extends DYAbstractEventsDispatcher
{
   
    /**
     * Version reported by the loaded script. It is static and stays -1 until a load leaves the
     * engine ready.
     */
    private static double SCRIPT_VERSION = -1;
    /* Timer states */
    private int TIMER = 1;
    /**
     * TIMER and NO_TIMER are the two values of loadFilesIfPossible's timerState. With TIMER a
     * failed engine load schedules a retry; with NO_TIMER it does not.
     */
    private int NO_TIMER = 0;
    /* Timer for files loading.
     * to avoid case when some of js files missing.
     */
    private Timer mTimer;
    
    /**
     * Counts timer retries since the last success. A successful load resets it to 0, and so does a
     * retry that finds it above 3, which also stops the chain.
     */
    private int mRetryCount;
    /* Experiments ready state */
    private DYExperimentsState mExpState;
    /* The number of scripts that must be downloaded */
    private int mScriptUrlsCount;
    /* Flag that indicates if the downloaded script files should be processed.
     * Set to true when a file download succeeds.
     */
    private boolean mShouldProcessFiles;

    /**
     * Every call into the engine in this class is made only after its isReady() check passes.
     */
    private DYJSEngine mJsEngine;

    
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach the
     * handler.
     */
    private static DYJSHandler INSTANCE = new DYJSHandler();
    
    /* User conditions passed to the js engine as one stringified json object. */
    private final JSONObject mUserConditions;
    
    /* Hold the previewData data. Used when engine returns dynamic variable response */
    private JSONObject mSmartVariablePreviewData;
    
    /**
     * Previous getAudiences result, kept only so developerLogAudiences can tell whether the
     * audiences changed.
     */
    private JSONArray mLastAudiences;
    

    /**
     * Starts not ready with no pending downloads. mShouldProcessFiles starts true and is first
     * cleared when loadFilesIfPossible runs.
     */
    private DYJSHandler()
    {
        super();
        mRetryCount = 0;
        mExpState = DYExperimentsState.DY_NOT_READY;
        mScriptUrlsCount = 0;
        mShouldProcessFiles = true;
        mJsEngine = new DYJSEngine();
        mUserConditions = new JSONObject();
        mTimer = new Timer();
     }
     
    public static DYJSHandler getInstance() { return INSTANCE; }
    
    /** @return Current experiments state */
    public DYExperimentsState getExpState()
    {
        return mExpState;
    }

    @Override
    public void shutDownNow()
    {
        super.shutDownNow();
        // java.util.Timer rejects new tasks with IllegalStateException after cancel, so no retry
        // can be scheduled once this has run.
        mTimer.cancel();
        // The engine scope is deleted under the handler lock, so it waits for any engine call
        // already running in a synchronized wrapper.
        closeEngine();
    }

    private void closeEngine()
    {
        synchronized (this)
        {
            if (mJsEngine != null) mJsEngine.deleteScope();
        }
    }

    /** @return true if the experiments state is not DY_NOT_READY */
    public boolean isReady()
    {
        // DY_READY_LOCAL_CACHE, DY_READY_AND_UPDATED and DY_READY_NO_UPDATE_NEEDED all count as
        // ready; loadFilesIfPossible sets DY_NOT_READY again at its start.
        synchronized (this)
        {
            return mExpState != DYExperimentsState.DY_NOT_READY;
        }
    }

    /**
     * Schedules one retry of loadFilesIfPossible with TIMER, 1200 ms later. A retry that fails
     * schedules the next one, forming a chain. The count goes 0 to 1, 2, 3 and 4 over four
     * retries; the fifth firing sees 4 > 3, resets it to 0 and stops. So at most four retries
     * follow the first attempt.
     */
    private void startLoadingTimer(final boolean isUpdated)
    {
        synchronized (this)
        {
            TimerTask task =new TimerTask() {
                @Override public void run() {
                    // The TimerTask only hands the work to the base dispatcher's executor, so the
                    // load does not run on the Timer thread.
                    getExecutor().execute(new DYRunnable("JsFilesTimerLoading") {
                        @Override public void onRun() {
                            synchronized (this) {
                                // The retry is dropped when the engine became ready in the
                                // meantime (for example through a download-driven reload) or when
                                // the retry limit has passed.
                                if (isReady() || mRetryCount > 3) {
                                    mRetryCount = 0;
                                    DYLogger
                                        .d(
                                            "Not firing JS file loading timer");
                                    return;
                                }
                                ++mRetryCount;
                                DYLogger.d(
                                    "Incresing file loading retry count=",
                                    mRetryCount);
                            }
                            DYLogger.d("Timer fired trying to load JS files");
                            // Passes the original isUpdated along, so a success reached through a
                            // retry gets the same state the first attempt would have set.
                            loadFilesIfPossible(TIMER, isUpdated);
                        }
                    });
                }
            };
            mTimer.schedule(task, 1200);
        }
    }
    
    /** Check if js files exists on device and set them to script.
     * @param timerState TIMER to start the retry timer if loading fails,
     *                   NO_TIMER otherwise.
     * @param isUpdated true to set experiemnt state to updated.
     */
    private void loadFilesIfPossible(int timerState, boolean isUpdated)
    {
        // Readiness and mShouldProcessFiles are cleared before anything else. Until a load
        // succeeds isReady() is false, and later download responses must set the flag again. The
        // method returns early with no retry scheduled when there are no script URLs, the folder
        // can't be read or is empty, there are more URLs than files, there is no section id, or a
        // URL key has no file of that name.
        synchronized(this)
        {
            mExpState = DYExperimentsState.DY_NOT_READY;
            mShouldProcessFiles = false;
        }
        
        HashMap<String,String> scriptUrls = DYStateHandler.getState().getScriptUrls();
        // Keys are the bare file names in the scripts folder and values are full canonical paths.
        // The script URL map's keys are matched against these names below.
        HashMap<String,String> scriptFiles = readCacheFilesEntrys(DYFilePaths.getScriptsFolder());
        
        /* If any of ScriptUrls and scriptFiles are null, there are no files or
         * there are more urls than files then return and don't start timer */
        if (scriptUrls == null || scriptFiles == null) {
            DYLogger.d("ScriptUrls= ",scriptUrls," scriptFiles=",scriptFiles,
                       ", not loading files");
            return;
        }
        final int fileCount = scriptFiles.size();
        if (fileCount == 0) {
            DYLogger.d("No js files to load");
            return;
        }
        // For example, 3 URLs and 2 files returns here. 2 URLs and 3 files passes, but each URL
        // key must still be found among the file names.
        if (scriptUrls.size() > fileCount) {
            DYLogger.d("There are more script download urls than files " +
                "on disk, not loading files");
            return;
        }
        
        final String sectionID = DYUserDataHandler.getInnerUserData().getSectionID();
        if (sectionID == null)
        {
            DYLogger.d("There is no section id, not loading files and starting timer");
            return;
        }
        
        /* Check that all files exists */
        for (String url : scriptUrls.keySet())
        {
            // A single missing file ends the attempt, and no retry is scheduled.
            if (!scriptFiles.containsKey(url))
                return;
        }
        
        
        
        DYLogger.d ("All files exsists");
        
        synchronized (this)
        {
            // Load runs only when the scope reset succeeds; otherwise the engine stays not ready
            // and only the timer branch below can still apply.
            if(mJsEngine.resetJsScope())
            {
            	mJsEngine.Load(scriptFiles, sectionID);
                
            
                // Each of the calls below checks isReady() itself, so they take effect only once
                // Load has left the engine ready. Run earlier, they would do nothing.
                if(mJsEngine.isReady())
                {

                    /* User data from init */
                    JSONObject dataFromInit = DYStateHandler.getState().getInitData();
                
                    /* Set data based on init */
                    setDataFromInit(dataFromInit);

                    /* User conditions on init */
                    processUserConditionsFromInit(dataFromInit);

                    /* Set all user conditions (add also device data) */
                    updateUserConditions(null);
                    // Runs after init data and all user conditions have been pushed, so the
                    // engine's first page load, with a null id, sees the full set.
                    mJsEngine.pageLoad(null);

                    // Get the script version
                    SCRIPT_VERSION = mJsEngine.getScriptVersion();
                    DYLogger.d("script version: ", SCRIPT_VERSION);
                    
                    mRetryCount = 0;
                   
                    // A download-driven reload (isUpdated true) gives DY_READY_AND_UPDATED. The
                    // init and timer paths (false) give DY_READY_LOCAL_CACHE.
                    DYExperimentsState state = (isUpdated ? DYExperimentsState.DY_READY_AND_UPDATED : 
                        DYExperimentsState.DY_READY_LOCAL_CACHE);
                    mExpState = state;
                    // The ready event carries the new state to the dispatcher. With no dispatcher
                    // set, only the field changes.
                    if (mEventsDispatcher != null)
                    {
                        DYLogger.d("sending experimentsState: ",state);
                        mEventsDispatcher.onEvent(
                        new DYEventMsgHolder(
                        DYEvents.DY_ON_EXPERIMENTS_READY, 
                        new DYExperimentsReadyMsg(mExpState)));
                    }
                }
            }
        
            // A retry is scheduled only when the engine load left the state not ready and the
            // caller passed TIMER. Download-driven reloads (NO_TIMER) never retry, and the early
            // returns above never reach this point.
            if ((!isReady()) & ((timerState == TIMER) ? true : false) )
            {
                startLoadingTimer(isUpdated);
            }
        }
    }
    
    /**
     * Returns null for a null folder or when its canonical path can't be resolved, and
     * loadFilesIfPossible treats either as having no files. An empty folder gives an empty map. A
     * file "a.js" maps to the canonical folder path joined with "a.js" by appendPath.
     */
    private HashMap<String,String> readCacheFilesEntrys(File dir)
    {
        if (dir == null) {return null;}
        
        String canonicalPath = null;
        
        try
        {
            canonicalPath = dir.getCanonicalPath();
        }
        catch (IOException e)
        {
            DYLogger.e(e, "Failed to get canonical path for folder");
        }
        
        if (canonicalPath != null)
        {
            ArrayList<String> fileNamesList = DYFileHelper
                    .getFolderContent(dir);
            HashMap<String, String> files = new HashMap<String, String>();

            for (String fileEntry : fileNamesList)
                files.put(fileEntry,
                        DYFileHelper.appendPath(
                                canonicalPath, fileEntry));

            return files;
        }
        return null;
    }
    
    /** getSmartObject function wrapper */
    public synchronized JSONObject getSmartObjectRes(String type, JSONObject extras)
    {
        // Returns null when the engine isn't ready or extras is null. Otherwise the engine gets
        // the type plus extras as a JSON string.
        JSONObject smartObj = null;
        if(mJsEngine.isReady())
        {
            DYLogger.d("getSmartObject called: jsEngine is ready");

            if (extras != null ) 
            {
                Object[] params =  new Object[] { type, extras.toString() };
                smartObj = mJsEngine.getSmartObject(params);
            }
        }
        return smartObj;
    }
    
    /** getSmartObject function wrapper */
    public synchronized JSONObject getSmartObjectData(String type, JSONObject extras)
    {
        // Makes the same engine call as getSmartObjectRes but skips its extras null check and log
        // line.
        JSONObject smartObj = null;
        if(mJsEngine.isReady())
        {
            Object[] params =  new Object[] { type, extras.toString() };
            smartObj = mJsEngine.getSmartObject(params);
        }
        return smartObj;
    }
    
    /** Report smart variable request to the server. */
    private void reportSmartVariable(String name, Object value, Object defaultValue)
    {
        // Every value is sent as a string: value and default go through String.valueOf, so a null
        // default becomes "null", and the timestamp is epoch milliseconds.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("name", name);
        params.put("value", String.valueOf(value));
        params.put("defValue", String.valueOf(defaultValue));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        
        DYSettingsGetterItf sett = DYSettingsHandler.getSettings();
        String host = sett.getRestHost();
        String scheme = sett.getBackendScheme();
        String url = sett.getDynamicVarAddress();
        
        // The target URL is built from the scheme, rest host and dynamic-variable address, in that
        // order.
        url = DYStrUtils.buildStr(scheme,host,url);
        
        DYCustomHttpMsg dngMsg = new DYCustomHttpMsg(url, params);
        
        // The request is not sent here. It is handed through the dispatcher to whatever handles
        // DY_SEND_MSGS_TO_SERVER.
        DYEventMsgHolder msgHolder = new DYEventMsgHolder(DYEvents.DY_SEND_MSGS_TO_SERVER, dngMsg);
        
        mEventsDispatcher.onEvent(msgHolder);
        
        
    }
    
    /** Deliver experiments request to JS parser.
     * @return null if the engine is not ready, otherwise the engine's result.
     */
    public String getExperiments()
    {
        String expJson = null;
        synchronized(this)
        {
            if(mJsEngine.isReady())
            {
                // The engine receives a single boolean true argument, and its string result is
                // returned as given.
                Object[] params = {true};
                expJson = mJsEngine.getExperiments(params);
                DYLogger.d("Experiments=",expJson);
            }
        }
        return expJson;
    }

    /** getSanitizedOverlayParams wrapper
     * @param params the params to sanitize
     * @return the given params if the engine is not ready or params is null,
     * otherwise the sanitized params
     * */
    public JSONObject sanitizeOverlayParams(JSONObject params)
    {
        JSONObject result;

        synchronized(this)
        {
            result = params;
            if (mJsEngine.isReady() && params != null)
            {
                result = mJsEngine.sanitizeOverlayParams(result);
                DYLogger.d("sanitizeOverlayParams result= ", result);
            }
        }
        return result;
    }
    
    /** DYSmartVariable value request wrapper.
     * @param varName the variable name to get
     * @param defValue the value to return if the engine has no value
     * @return null if engine is not ready or the actual value.
     */
    public Object getSmartVariableValue(String varName, Object defValue)
    {
        // There are three outcomes. If the engine isn't ready the result is null, not defValue. If
        // the engine returns null the result is defValue and nothing is reported. If it returns a
        // value, that value is returned and reported together with defValue.
        Object res = null;
        synchronized(this)
        {
            if(mJsEngine.isReady())
            {
                Object[] params;
                // Preview data is present only after a developer-mode smart-variable update. It is
                // passed as a second, JSON-string argument so the engine can use the previewed
                // variation.
                if (mSmartVariablePreviewData != null)
                {
                    params = new Object[] {varName, mSmartVariablePreviewData.toString()};
                }
                else
                    params = new Object[] {varName};
                res = mJsEngine.getDynamicVariableValue(params);

                // The report is dispatched while the handler lock is held, before the method
                // returns.
                if (res != null)
                {
                    /* Report smart variable */
                    reportSmartVariable(varName, res, defValue);
                }
                else 
                    res = defValue;

                DYLogger.d("Dynamic variable value is: ", res, "for variable=",varName);
            }
        }
        return res;
    }

    public String getSesLoadSeq()
    {
        // "-1" is the fallback returned while the engine isn't ready.
        String result = "-1";
        synchronized (this)
        {
            if (mJsEngine.isReady())
            {
                DYLogger.d("getSesLoadSeq called: jsEngine is ready");
                result = mJsEngine.getSesLoadSeq();
                DYLogger.d (DYStrUtils.buildStr("getSesLoadSeq returned=", result));
            }
        }
        return result;
    }

    /** Logs experiments events.
     * @param experimentsData json whose relevant fields are sent to the JS parser.
     * @param type the log type passed to the JS parser.
     * @return the engine result with the given data under "propsData", or null.
     */
    public JSONObject logVariation(JSONObject experimentsData, String type)
    {
        if(experimentsData == null) {return null;}
        
        Object[] params = null;
        
        /* Prepare the params we send to engine */
        try
        {
            // All four keys must be present. getString throws JSONException on a missing key,
            // which is logged, leaves params null, and makes the method return null without
            // calling the engine.
            String expId = experimentsData.getString("expId");
            String versionData = experimentsData.getString("versionData");
            String attributionProps = experimentsData.getString("attributionProps");
            // varId is passed to the engine wrapped in a one-element array as its last argument.
            String varId = experimentsData.getString("varId");
            /* type, expId, versionData, attributionProps and the variation ids */
            params = new Object[] {type, expId, versionData, attributionProps, new Object[] {varId}};
        }
        catch (JSONException e)
        {
            DYLogger.e(e, "logVariation crashed1");
        }
        
        /* jsEngine return null for invalid params */
        JSONObject result = null;
        if (params != null)
        {
            synchronized(this)
            {
                if (mJsEngine.isReady())
                {
                    DYLogger.d("logVariation called: jsEngine is ready");
                    result = mJsEngine.logVariations(params);
                }
            }
            if (result != null)
            {
                try
                {
                    // The caller's whole input object is attached to the engine result under
                    // propsData.
                    result.put("propsData", experimentsData);
                } 
                catch (JSONException e)
                {
                    DYLogger.e(e, "logVariation crashed2");
                }
            }

            DYLogger.d(DYStrUtils.buildStr ("getLogVariation ExpsData for ", params, " returned json=", result));
        }
        return result;
    }

    /**
     * Takes the user conditions from init response and set it in mUserConditions
     */
    private void processUserConditionsFromInit(JSONObject initResponse)
    {
        // Only geoData and weatherData are taken from the init response; optJSONObject skips
        // absent or non-object values, and earlier values under those keys stay. The push still
        // happens when other keys, such as evaluators or device data, are already present.
        synchronized (mUserConditions)
        {
            try
            {
                if (initResponse != null)
                {
                    JSONObject geoData = initResponse.optJSONObject("geoData");
                    JSONObject weatherData = initResponse.optJSONObject("weatherData");

                    if (geoData != null)
                    {
                        mUserConditions.put("geoData", geoData);
                    }
                    if (weatherData != null)
                    {
                        mUserConditions.put("weatherData", weatherData);
                    }
                }
            }
            catch (JSONException e)
            {
                DYLogger.e(e, DYStrUtils.buildStr("Error creating jsonProps for setUserCondition err=", e.getMessage()));
            }

            // Empty conditions mean nothing to push; setUserConditions would skip them anyway.
            if (mUserConditions.length() == 0)
            {
                DYLogger.d("No conditions to set, returning");
            }
            else
            {
                setUserConditions();
            }
        }
    }

    /** Sets the user conditions on the JS engine if there are any and the engine is ready. */
    private void setUserConditions()
    {
        // Holds only the conditions monitor, not the handler's, while calling the engine. The
        // whole object is sent as one JSON string, so the engine always receives the complete
        // current set rather than a change.
        synchronized (mUserConditions)
        {
            if (mUserConditions.length() > 0)
            {
                if (mJsEngine.isReady())
                {
                    DYLogger.d("setUserConditions called: jsEngine is ready");
                    Object[] params = { mUserConditions.toString() };
                    mJsEngine.setUserConditions(params);
                    DYLogger.d("setUserConditions for ", mUserConditions.toString());
                }
            }

        }
    }

    /** getAudiences function wrapper. */
    public JSONArray getAudiences()
    {
        JSONArray result = null;
        synchronized (this)
        {
            if (mJsEngine.isReady())
            {
                DYLogger.d("getAudiences called: jsEngine is ready");
                result = mJsEngine.getAudiences();
                DYLogger.d (DYStrUtils.buildStr("getAudiences returned: ", result));

                // Runs under the handler lock, which keeps the mLastAudiences comparisons in call
                // order.
                developerLogAudiences(result);
            }
        }
        return result;
    }

    /**
     * Logs only when developer logs are on and the result differs from the last one. That means
     * the first call, any returned id absent from the previous result, or every id present but
     * fewer returned. With previous [a,b,c], both [a,b] and [c,d] are logged and [a,b,c] is not.
     */
    private void developerLogAudiences(JSONArray audiences)
    {
        if (DYLogger.isDeveloperLogsOn())
        {
            // Despite the names, the first flag ends false when a returned id is missing from the
            // previous result, and the second ends false when the result is a strict subset of it.
            boolean prevAudiencesInResultsAudiences = true;
            boolean resultsAudiencesInPrevAudiences = true;

            /* Check whether every returned audience was already in the previous result.
             */
            if (mLastAudiences != null)
            {
                try
                {
                    for (int i = 0; i < audiences.length(); ++i)
                    {
                        String id = audiences.getString(i);
                        boolean contains = false;
                        for (int j = 0; j < mLastAudiences.length(); ++j)
                        {
                            if (id.equals(mLastAudiences.getString(j)))
                            {
                                contains = true;
                                break;
                            }
                        }

                        if (!contains)
                        {
                            prevAudiencesInResultsAudiences = false;
                            break;
                        }
                    }
                }
                catch (Throwable e)
                {
                    DYLogger.e(e, "developerLogAudiences crashed");
                }
            }

            if (mLastAudiences != null && prevAudiencesInResultsAudiences && audiences.length() < mLastAudiences.length())
                resultsAudiencesInPrevAudiences = false;

            if (!prevAudiencesInResultsAudiences || !resultsAudiencesInPrevAudiences || mLastAudiences == null)
            {
                DYLogger.developer(DYStrUtils.buildStr("Audiences returned: ", audiences));
            }

            // Stored whether or not anything was logged, so the next comparison is against the
            // latest result.
            mLastAudiences = audiences;
        }
    }

    /** getSPV function wrapper */
    public String getSpv()
    {
        String spv = null;
        synchronized(this)
        {
            if(mJsEngine.isReady())
            {
                DYLogger.d("getSpv called: jsEngine is ready");
                // The engine's spv call takes no arguments, so an empty array is passed.
                Object[] params =  new Object[] { };
                spv = mJsEngine.getSpv(params);
                DYLogger.d (DYStrUtils.buildStr("getSpv return ", params));
            }
        }
        return spv;
    }
    
    /** getWidgetById wrapper */
    public JSONObject getWidgetById(String id)
    {
        JSONObject reco = null;
        synchronized(this)
        {
            if(mJsEngine.isReady())
            {
                DYLogger.d("getWidgetById called: jsEngine is ready");
                Object[] params = {id};
                reco = mJsEngine.getWidgetById(params);
                DYLogger.d(DYStrUtils.buildStr("getWidgetById returned: ", reco));
            }
        }
        return reco;
    }
    
    @Override
    public String getName(){ return "DYJSHandler";}

    @Override
    public void onEvent(DYEventMsgHolder eventMsg)
    {
        switch (eventMsg.getEventType())
        {
            case DY_INIT_CALLED:
                handleInitCalled();
                break;
            case DY_ON_SERVER_RESPONSE:
                handleServerResponse(eventMsg.getDYServerResponseEventMsg());
                break;
            case DY_TRACK_EVENT_CALLED:
                handleTrackEvent(eventMsg.getDYTrackCustomEventMsg());
                break;
            case DY_PAGE_VIEW_CALLED:
                // Conditions are updated before pageLoad so the page load sees the page view's
                // recommendation context.
                updateUserConditions(eventMsg);
                handlePageView(eventMsg.getDYPageViewEventMsg().getUniqueID());
                break;
            case DY_STATE_CHANGED:
                handleStateChange(eventMsg.getDYStateChanged());
                break;
            case DY_SET_EVALUATOR:
                handleSetEvaluator(eventMsg.getDYSetEvaluatorMsg());
                break;
            // These events only change user conditions. A recommendation request makes no engine
            // call here beyond pushing its context.
            case DY_BATTERY_CHANGE:
            case DY_CONNECTIVITY_CHANGE:
            case DY_ON_NEW_LOCATION:
            case DY_GET_RECOMMENDATION:
                updateUserConditions(eventMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Evaluators go into the conditions before loading, so the conditions pushed by a successful
     * load include them. This is the only event path that passes TIMER and can start a retry
     * chain.
     */
    private void handleInitCalled()
    {
        /* NOTE: If not ready timer will start. */
        initSets();
        loadFilesIfPossible(TIMER, false);
    }

    /**
     * Copies evaluators from stored state into the conditions without pushing them. They reach the
     * engine the next time the conditions are sent.
     */
    private void initSets()
    {
        /* Init sets. */
        synchronized (mUserConditions)
        {
            JSONObject jsonSets = DYStateHandler.getState().getEvaluators();

            if (jsonSets != null && jsonSets.length() > 0)
            {
                try
                {
                    mUserConditions.put("evaluators", jsonSets);
                }
                catch (JSONException e)
                {
                    DYLogger.e(e, "handleInitCalled crashed");
                }
            }
        }
    }

    /**
     * A null event writes the device baseline: language, manufacturer, platform "1", OS name and
     * version, battery and network. An event writes only the key it carries. Any Throwable, JSON
     * errors included, is logged and reported, and skips the push.
     */
    private void updateUserConditions(DYEventMsgHolder eventMsg)
    {
        synchronized (mUserConditions)
        {
            try
            {
                boolean callSetUserCond = true;
                if (eventMsg != null)
                {
                    switch (eventMsg.getEventType())
                    {
                    case DY_PAGE_VIEW_CALLED:
                        // A page view or recommendation request with a null or empty context keeps
                        // the previous recommendationContext and skips the push. Battery, network
                        // and location events always push.
                        callSetUserCond = setRecommendationCtx(eventMsg
                            .getDYPageViewEventMsg().getContext());
                        break;
                    case DY_GET_RECOMMENDATION:
                        callSetUserCond = setRecommendationCtx(eventMsg
                            .getDYGetRecommendationMsg().getContext());
                        break;
                    case DY_BATTERY_CHANGE:
                        DYBatteryChangeMsg batMsg = eventMsg
                            .getDYBatteryChangeMsg();
                        mUserConditions.put("batteryPercent",
                                            batMsg.getBatteryLeft());
                        break;
                    case DY_CONNECTIVITY_CHANGE:
                        DYNetworkTypeChangeMsg nwMsg = eventMsg
                            .getDYNetworkTypeChangeMsg();
                        mUserConditions.put("currentNetwork",
                                            nwMsg.getCurrentType());
                        break;
                    case DY_ON_NEW_LOCATION:
                        DYOnNewLocationEventMsg locMsg = eventMsg
                            .getDYOnNewLocationEventMsg();
                        mUserConditions.put("deviceLocation",
                                DYLocationHandler
                                        .getJsonAddressFromLocation(locMsg
                                                .getLocation()));
                        break;
                    default:
                        break;
                    }
                }
                else
                {
                    String language = DYUserDataHandler.getInnerUserData()
                            .getLanguage();
                    String manufacturer = DYUserDataHandler.getInnerUserData()
                            .getManufacturer();
                    String osName = DYUserDataHandler.getInnerUserData()
                            .getOsName();
                    String osVersion = DYUserDataHandler.getInnerUserData()
                            .getOsVersion();
                    int battPcnt = DYDeviceAndOs.getRemainingBatteryPercentage();
                    int netType = DYDeviceAndOs.getNetworkType();
                    
                    mUserConditions.put("language", language);
                    mUserConditions.put("manufacturer", manufacturer);
                    mUserConditions.put("platform", "1");
                    mUserConditions.put("osName", osName);
                    mUserConditions.put("osVersion", osVersion);
                    mUserConditions.put("batteryPercent",battPcnt);
                    mUserConditions.put("currentNetwork",netType);
                }
                
                if (callSetUserCond) {setUserConditions();}
                
            }
            catch (Throwable e)
            {
                DYLogger.d(DYStrUtils.buildStr("Failed to update user conditions err=", e.getMessage()));
                DYLogger.sendErrorLogMsg(e, "Failed to update user conditions err=");
            }
        }
    }

    /**
     * Returns whether the context was stored, and the caller uses that to decide whether to push
     * the conditions.
     */
    private boolean setRecommendationCtx(JSONObject recommendationContext) throws JSONException
    {
        synchronized (mUserConditions)
        {
            if (recommendationContext != null && recommendationContext.length() != 0)
            {
                mUserConditions.put("recommendationContext", recommendationContext);
                return true;
            }
        }
        return false;
    }

    /**
     * Merges one evaluator under its id, replacing any earlier entry with that id; null params
     * become an empty array. For example, {e1:[1]} plus e2 with null params gives {e1:[1], e2:[]}.
     * The completion handler fires after the push, even if the engine wasn't ready or the put
     * failed.
     */
    private void handleSetEvaluator(DYSetEvaluatorMsg evaluatorMsg)
    {
        synchronized (mUserConditions)
        { /* Get the evaluators json object, creating it if missing */
            JSONObject jsonEvaluators = mUserConditions.optJSONObject("evaluators");
            if (jsonEvaluators == null) {jsonEvaluators = new JSONObject();}
    
            JSONArray evaluatorParams = evaluatorMsg.getParams();
            if (evaluatorParams == null) {evaluatorParams = new JSONArray();}
    
            try
            {
                jsonEvaluators.put(evaluatorMsg.getEvaluatorID(), evaluatorParams);
                mUserConditions.put("evaluators", jsonEvaluators);
            }
            catch (JSONException e)
            {
                DYLogger.e(e, "handleSetEvaluator crashed");
            }
    
            /* Set the user conditions. */
            setUserConditions();
            if (evaluatorMsg.getCompetionHandler() != null) {evaluatorMsg.getCompetionHandler().sendResult();}
        }
    }

    private void handleStateChange (DYStateChangedMsg stateChanged)
    {
        // Only developer-mode updates and disconnects affect this handler; other state changes are
        // ignored.
        switch (stateChanged.getStateEnum())
        {
            case DEV_MODE_UPDATED :
                handleDevModeUpdate(stateChanged);
                break;
            case DEV_MODE_DISCONNECTED :
                handleDevModeDisconnected();
                break;
            default :
                break;
        }
    }
        
    private void handleDevModeDisconnected()
    {
        // Dropping the preview data sends smart variable lookups back to the single-argument
        // engine call.
        synchronized (this)
        {
            mSmartVariablePreviewData = null;
        }
    }
    
    private void smartVariablePreviewUpdate(JSONObject stateData)
    {
        // Expects a "variation" object. If it is missing, the exception is logged and any earlier
        // preview data is kept.
        try
        {
            synchronized (this)
            {
                mSmartVariablePreviewData = stateData.getJSONObject("variation");
            }
        }
        catch(Throwable e)
        {
            DYLogger.e(e, "Error setting variation for smart variable preview");
        }
    }

    private void handleDevModeUpdate(DYStateChangedMsg stateChanged)
    {
        // Expects changeData.varToPreview.objectType. Only "smartVariable" previews are applied;
        // other types are ignored, and missing keys throw and are logged.
        JSONObject changeData = stateChanged.getChangeData();
        try
        {
            JSONObject stateData = changeData.getJSONObject("varToPreview");
            String objectType = stateData.getString("objectType");
            if (objectType == null)
            {
                DYLogger.e(null, "Got preview update but objectType is null");
                return;
            }
            
            if ("smartVariable".equals(objectType))
            {
                smartVariablePreviewUpdate(stateData);
            }
        }
        catch (Throwable e)
        {
            DYLogger.e(e, "handleDevModeUpdate crashed");
        }
    }

    private void handleTrackEvent(DYTrackCustomEventMsg trackEvent)
    {
        // Builds {name, properties}, with an empty properties object when the event has none. An
        // event that arrives while the engine isn't ready is dropped, not queued.
        JSONObject jsonEvent = new JSONObject();
        try
        {
            jsonEvent.put("name", trackEvent.getEventName());
            JSONObject jsonProps = trackEvent.getProps();
            jsonEvent.put("properties", jsonProps == null ? new JSONObject() : jsonProps);
        } 
        catch (JSONException e)
        {
            DYLogger.e(e, "handleTrackEvent crashed");
        }

        synchronized (this)
        {
            if (mJsEngine.isReady())
            {
                DYLogger.d("fireEvent called: jsEngine is ready");
                Object[] params = {jsonEvent.toString()};

                mJsEngine.fireEvent(params);
                DYLogger.d(DYStrUtils.buildStr("fireEvent for ", params));
                
                // These audiences are only written to the debug log; mLastAudiences is not
                // updated.
                DYLogger.d(DYStrUtils.buildStr("fireEvent auds ", mJsEngine.getAudiences()));
            }
        }
    }
    
    private void handlePageView(String uniqueId)
    {
        synchronized(this)
        {
            // A page view that arrives while the engine isn't ready is not replayed later.
            if (mJsEngine.isReady())
            {
                mJsEngine.pageLoad(uniqueId);
            }
        }
    }
    
    private void handleServerResponse(DYServerResponseEventMsg serverMsg)
    {
        // Messages with no HTTP response are ignored. Script and data downloads both go through
        // the same countdown.
        DYHttpResponse response = serverMsg.getHttpResponse();
        if(response != null)
        {
            switch (response.getMsgType())
            {
            case MSG_INIT:
                handleInitResponse(response);
                break;
            case MSG_GET_SCRIPTS:
            case MSG_GET_DATA:
                handleScriptUpdate(response);
                break;
            case MSG_CUSTOM_EVENT:
                DYLogger.d("ss");
                break;
            case MSG_EVENTS:
                handleEventsReturned((DYEventsMsg) response.getMsg());
                break;
            default:
                break;
            }
        }
    }

    private void handleEventsReturned(DYEventsMsg eventsResponse)
    {
        // Runs each non-null completion handler of the returned events batch, in list order.
        for (DYCompletionHandler handler : eventsResponse.getTrackResultsCompletion())
        {
            if (handler != null) {handler.sendResult();}
        }
    }

    /** Handle init response when it return. */
    private void handleInitResponse(DYHttpResponse initResponse)
    {
        // The pending download count is set first, so the script and data responses that follow
        // count down from this init's URLs. Init data and conditions reach the engine here only if
        // it is already ready; otherwise the conditions stay in mUserConditions for the next
        // successful load.
        if (initResponse != null)
        {
            JSONObject dataFromInit = initResponse.getResponseJson();
            if (dataFromInit != null)
            {
                /* Update the number of pending script files from the init response */
                updateScriptCountFromInit(dataFromInit);
                
                /* Set data based on init */
                setDataFromInit(dataFromInit);
                
                /* Process the user conditions from init */
                processUserConditionsFromInit(dataFromInit);
            }
        }
    }
    



    private void updateScriptCountFromState()
    {
        // The count is the number of stored script URLs plus the number of data URLs; 2 scripts
        // and 1 data URL give 3.
        HashMap<String, String> scriptsUrl = DYStateHandler.getState().getScriptUrls();
        HashMap<String,String > dataUrl = DYStateHandler.getState().getDataUrls();
        
        if (scriptsUrl != null) {mScriptUrlsCount = scriptsUrl.size();}
        if (dataUrl != null) {mScriptUrlsCount += dataUrl.size();}
        
        DYLogger.d("mScriptUrlsCount FromState is: ",mScriptUrlsCount);
    }
    
    private void updateScriptCountFromInit(JSONObject initData)
    {
        // Counts the entries of the init response's scriptsURL and dataURL objects, in the same
        // way as updateScriptCountFromState.
        JSONObject scriptsUrl = initData.optJSONObject("scriptsURL");
        JSONObject dataUrl = initData.optJSONObject("dataURL");
        
        if (scriptsUrl != null ) {mScriptUrlsCount = scriptsUrl.length();}
        if (dataUrl != null ) {mScriptUrlsCount += dataUrl.length();}

        DYLogger.d("mScriptUrlsCount FromInit is: ",mScriptUrlsCount);
    }

    /** Handle script file loading.
     * Note: check experiment state so the timer wont be started
     */
    private void handleScriptUpdate(DYHttpResponse scriptResponse)
    {
        /* Reduce number of pending script files to load from server */
        DYLogger.d("mScriptUrlsCount is: ",--mScriptUrlsCount);
              
        /* If no file was downloaded mShouldProcessFiles remains false and the
         * state will update to DY_READY_NO_UPDATE_NEEDED.
         */
        
        if(scriptResponse != null && scriptResponse.getStatusCode() ==  200)
        {
            // The count is decremented inside the log call above, so every script or data response
            // lowers it whatever its status. Any 200 response in the batch sets the flag, and it
            // stays set until loadFilesIfPossible clears it.
            DYLogger.d("mScriptUrlsCount mShouldProcessFiles = true");
            mShouldProcessFiles = true;
        }
        
        /* If all files get loaded from server or just completed (data / script
         * or both files updated) execute this part
         */
        if (mScriptUrlsCount == 0)
        {
            // Reached only on the response that brings the count exactly to 0. With a count of 3,
            // responses of 200 then two non-200 go 2, 1, 0 and reload as updated; if all three are
            // non-200 the else branch runs.
            if (mShouldProcessFiles)
            {
                /* The only state we will have here is DY_READY_AND_UPDATED */
                loadFilesIfPossible(NO_TIMER, true);
            }
            else
            {
                // A no-update event is sent only if the handler was already running from the local
                // cache; in other states only the field below changes.
                if (mExpState == DYExperimentsState.DY_READY_LOCAL_CACHE && mEventsDispatcher != null)
                {
                    /* Algorithm already running so send message that no update
                     * is needed, and send to dispatch
                     */
                    mEventsDispatcher.onEvent(new DYEventMsgHolder(
                        DYEvents.DY_ON_EXPERIMENTS_READY,
                        new DYExperimentsReadyMsg(DYExperimentsState.DY_READY_NO_UPDATE_NEEDED)));
                }

                // Set in every case, so isReady() becomes true here and a pending timer retry
                // stops at its next firing.
                mExpState = DYExperimentsState.DY_READY_NO_UPDATE_NEEDED;

            }
            
            /* Reset the pending script count from the current state */
            updateScriptCountFromState();
        }
    }
    
    /** getProductActivityDataRequest function wrapper. */
    public JSONObject getProductActivityDataRequest(DYProductActivityDataMsg msgParams)
    {
        // Null or empty skus return null before the lock is taken. Timeframe is passed as a JSON
        // string or null, and the two include flags are passed as given.
        JSONArray skusJsonArray = msgParams.getSkus();
        if (skusJsonArray == null || skusJsonArray.length() == 0)
        {
            DYLogger.d("getProductActivityDataRequest called: skus is null or empty");
            return null;
        }
        
        JSONObject result = null;

        synchronized (this)
        {
            if (mJsEngine.isReady())
            {
                DYLogger.d("getProductActivityDataRequest called: jsEngine is ready");
                JSONArray timeframeArray = msgParams.getTimeframe();
                Object timeframeCompatibleObject = null;
                if(timeframeArray != null)
                {
                    timeframeCompatibleObject = timeframeArray.toString();
                }
                Object[] params = {
                        skusJsonArray.toString(),
                        timeframeCompatibleObject, 
                        msgParams.getIncludeProductInterest(), 
                        msgParams.isIncludeProductData()};
                result = mJsEngine.getProductActivityDataRequest(params);
            }
        }
        return result;
    }
    
    
    /** Set user data from init response. */
    private void setDataFromInit(JSONObject dataFromInit)
    {
        // The whole init JSON goes to the engine as one string, and nothing is sent while the
        // engine isn't ready.
        if(dataFromInit == null){return;}
        DYLogger.d("setDataFromInit dataFromInit: = " + dataFromInit.toString());
        synchronized (this)
        {
            if(mJsEngine.isReady())
            {
                DYLogger.d("setDataFromInit called: jsEngine is ready");
                Object[] params =  new Object[] { dataFromInit.toString() };
                mJsEngine.setUserInitData(params);
            }
        }
    }
 
}
