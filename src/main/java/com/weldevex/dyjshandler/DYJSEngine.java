/*
 * Hosts a Rhino JavaScript runtime that runs downloaded SDK scripts and exposes their functions to
 * Java. resetJsScope builds a fresh top-level scope with browser stubs. Load then defines the DY
 * object, evaluates the script files with static.bin first, wires Java helpers into the script
 * globals and marks the engine ready. After that, the bridge methods call named functions on DY,
 * DYO or DYMobile and convert the results to Java strings or org.json values. Each bridge and
 * lifecycle method that evaluates script enters a Rhino context on the calling thread and exits it
 * in a finally block, and all of them share the single scope held in mJsScope. Failures are logged
 * and turned into null, default or unchanged return values rather than thrown.
 */
package com.weldevex.dyjshandler;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.str.DYStrUtils;
import com.weldevex.org.mozilla.javascript.ConsString;
import com.weldevex.org.mozilla.javascript.Context;
import com.weldevex.org.mozilla.javascript.Function;
import com.weldevex.org.mozilla.javascript.NativeArray;
import com.weldevex.org.mozilla.javascript.NativeJSON;
import com.weldevex.org.mozilla.javascript.Scriptable;
import com.weldevex.org.mozilla.javascript.ScriptableObject;
import com.weldevex.state.DYExperimentsState;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Internal Use Only - This class operates the js engine object
 */
public class DYJSEngine {

    /**
     * Top-level scope that every script evaluation and bridge call runs in; replaced by
     * resetJsScope and dropped by deleteScope.
     */
    private Scriptable mJsScope;

    /**
     * Names of the script globals the bridge looks up; DY is created by this class, while DYO and
     * DYMobile are not created here and must come from the loaded script files.
     */
    private static final String DY = "DY";
    private static final String DYMOBILE = "DYMobile";
    private static final String DYO = "DYO";
    private static final String STATIC_FILE = "static.bin";
    private static final String GET_DYNAMIC_VARIABLE_VALUE = "getDynamicVariableValue";
    private static final String OVERRIDE_OVERLAY_PARAMS = "overideOverlayParams";
    private static final String SET_VARIATION = "setVariation";
    private static final String SEQS = "Seqs";
    private static final String PAGE_LOAD = "pageLoad";

    // We need the engine to be ready before start running on the
    //  readyQueue when the SDK configuration is started from scratch (new page/new section)
    private boolean mReady = false;

    DYJSEngine() {

    }

    /**
     * True only after a Load in which no exception reached Load itself; cleared again by
     * resetJsScope and deleteScope.
     */
    boolean isReady() {
        return mReady;
    }

    void deleteScope() {
        mReady = false;
        if (mJsScope != null) {
            // Each SDK global is deleted separately and a failure on one key is ignored, so the
            // remaining keys are still removed before the scope reference is dropped.
            for (String key : new String[]{DY,DYO,DYMOBILE}) {
                try {
                    mJsScope.delete(key);
                } catch (Exception ignored) {
                }
            }

            mJsScope = null;
        }
    }

    /**
     * Reads the file at fileName line by line, rejoins the lines with newlines and evaluates the
     * whole text as one script under the label prettyName, so script errors show that label rather
     * than the file path. Read and evaluation errors propagate to loadFiles; the finally block
     * only closes the stream.
     */
    private void loadScriptFromFile(String fileName, String prettyName, Context jsContext) throws IOException {
        DYLogger.d("Loading JS file=",prettyName);
        InputStream lib = null;
        try {
            lib = new FileInputStream(fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(lib));
            String line;
            StringBuilder buff = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buff.append(line);
                buff.append("\n");
            }
            in.close();
            jsContext.evaluateString(mJsScope, buff.toString(), prettyName, 0, null);
        }
        finally {
            try {
                if (lib != null) {
                    lib.close();
                }
            }
            catch (IOException ignored){}
        }
    }

    private boolean loadFiles(HashMap<String, String> scriptFiles, Context jsContext) {
        DYLogger.d("Start loading js files");
        // fileName starts as static.bin so the error report names that file if the first load
        // fails, and it is updated before each further file.
        String fileName = STATIC_FILE;
        boolean jsFilesLoadSucess;
        try {
            // static.bin is always evaluated before the others. Removing it from the caller's map
            // keeps the loop from evaluating it twice, and also leaves the caller's map without
            // that entry. The remaining files run in HashMap iteration order, which is
            // unspecified.
            loadScriptFromFile(scriptFiles.get(STATIC_FILE), STATIC_FILE, jsContext);
            scriptFiles.remove(STATIC_FILE);
            for (Map.Entry<String, String> entry : scriptFiles.entrySet()) {
                fileName = entry.getKey();
                loadScriptFromFile(entry.getValue(), fileName, jsContext);
            }
            jsFilesLoadSucess = true;
        }
        catch (Throwable err) {
            // Any Throwable stops the loop, so files after the failing one are never evaluated;
            // live and runnable thread totals are added to the report as context.
            int threadsNum = getNumberOfThreads();
            int activeThreads = getNumberOfActiveThreads();
            String errMsg = "Error loading javaScript filename=" + fileName + ", err=" + err.getMessage()
                    + ", threadsNum=" + threadsNum + ", activeThreads=" + activeThreads;
            DYLogger.sendErrorLogMsg(err, errMsg);
            DYLogger.e(err, errMsg);
            jsFilesLoadSucess = false;
        }
        DYLogger.d("Loading js files done success=", jsFilesLoadSucess);
        return jsFilesLoadSucess;
    }

    private int getNumberOfThreads(){
        // Counts every live thread known to the JVM at this moment.
        return Thread.getAllStackTraces().keySet().size();
    }

    private int getNumberOfActiveThreads(){
        int activeThreads = 0;
        Iterator<Thread> iter = Thread.getAllStackTraces().keySet().iterator();
        while (iter.hasNext()) {
            Thread curThead = iter.next();
            // Only threads in the RUNNABLE state count as active; blocked, waiting and sleeping
            // threads are excluded.
            if (curThead.getState() == Thread.State.RUNNABLE) {
                activeThreads++;
            }
        }
        return activeThreads;
    }

    /**
     * Creates a new scope holding the standard JavaScript objects plus stub window and console
     * objects. It must run before Load, which evaluates everything into this scope. Readiness is
     * cleared first, and a failure is logged and reported as false.
     */
    boolean resetJsScope() {
        mReady = false;
        mJsScope = null;
        boolean success;
        try {
            Context jsContext = openJsContext();
            mJsScope = jsContext.initStandardObjects();
            jsContext.evaluateString(mJsScope, "window = { }", null, 1, null);
            // console.log forwards each message to DYLogger.d through Rhino's Java package access,
            // prefixed with 'JSLogger: '.
            jsContext.evaluateString(mJsScope,"console = { log : function(msg) {\n" +
                    "com.weldevex.dylogger.DYLogger.d('JSLogger: ' + msg);\n" +
                    "} }",null, 1, null);
            success = true;
            DYLogger.d("JS scope was reset");
        }
        catch (Throwable err) {
            DYLogger.sendErrorLogMsg(err, DYStrUtils.buildStr("Error in resetJsScope"));
            DYLogger.e(err, DYStrUtils.buildStr("Falid to reset sEngine err=", err.getMessage()));
            success = false;
        }
        finally {
            closeJsContext();
        }
        return success;
    }

    /**
     * The steps must run in this order: DY has to exist before the scripts run, and setup needs
     * the objects the scripts create, so setup runs only when every file loaded. mReady is set
     * only when no exception reaches this method; errors thrown inside a script function called by
     * executeFunction are swallowed there and do not block it.
     */
    void Load(HashMap<String, String> jsFiles, String sectionID) {
        try {
            Context jsContext = openJsContext();
            initDyObject(jsContext,sectionID);
            if (loadFiles(jsFiles, jsContext)) {
                setupObjectsAndCompileFunctions(jsContext);
                callSetupFunctions(jsContext);
                mReady = true;
            }
        }
        catch (Throwable err) {

            DYLogger.sendErrorLogMsg(err, DYStrUtils.buildStr("Error in loading javascript files sectionId=", sectionID));
            DYLogger.e(err, DYStrUtils.buildStr("Falid to Load jsEngine err=", err.getMessage()));
        }
        finally {
            closeJsContext();
        }
    }

    private void initDyObject(Context jsContext,String sectionId) {
        // Defines DY with scsec holding sectionId inserted verbatim as a script literal, e.g.
        // sectionId 8765 gives scsec : 8765. It also defines an API function that appends each
        // call's arguments object to DY.API.actions, creating the array on the first call.
        String scriptStr = String.format("DY = {scsec : %s ,API: function(){(DY.API.actions = DY.API.actions || []).push(arguments)}};",sectionId);

        jsContext.evaluateString(mJsScope, scriptStr, null, 1, null);
    }

    private void setupObjectsAndCompileFunctions(Context jsContext) {
        // Stub document and location objects let script code that reads these browser properties
        // run without a DOM.
        jsContext.evaluateString(mJsScope, "document = { location: '' }", null, 1, null);
        jsContext.evaluateString(mJsScope, "location = { href: '' }", null, 1, null);
        jsContext.evaluateString(mJsScope, "window.DY = DY", null, 1, null);
        // Exposes the DYMobileBridge Java class to scripts as DYO.MobileBridge; this statement
        // throws if the loaded scripts did not create DYO.
        jsContext.evaluateString(mJsScope, "DYO.MobileBridge = com.weldevex.dyjshandler.DYMobileBridge;", null, 1, null);

        // Storage wiring assumes DYO.StorageUtils and DY.StorageUtils already exist as objects
        // created by the loaded scripts.
        compileStorageUtils(jsContext,DYO);
        compileStorageUtils(jsContext,DY);

        // add gateway timeout functions
        ScriptableObject.putProperty(mJsScope,"gateway", Context.javaToJS(new DYJSTimeoutUtils(mJsScope), mJsScope));
        jsContext.evaluateString(mJsScope, DYJSConstants.TIME_OUT_FUNCTIONS, null, 1, null);
        // add detectors.
        Scriptable currentDY = (Scriptable) ScriptableObject.getProperty(mJsScope, DY);
        // DY.Detectors starts as an empty placeholder object; DYJSDetectors is then registered as
        // a host class in the scope, and a registration failure leaves only the placeholder.
        ScriptableObject.putProperty(currentDY, "Detectors", new DYJSEmptyObject());
        try {
            ScriptableObject.defineClass(mJsScope, DYJSDetectors.class);
        }
        catch (Throwable err) {
            // A failure to define the detectors class is ignored
        }
    }

    private void callSetupFunctions(Context jsContext) {
        Scriptable dyo = (Scriptable) ScriptableObject.getProperty(mJsScope, DYO);

        Scriptable seqs = (Scriptable) ScriptableObject.getProperty(dyo, SEQS);
        // DYO.Seqs.loadSequences(-1) runs only while the experiment state is DY_NOT_READY; in any
        // other state no setup function is called.
        if (DYJSHandler.getInstance().getExpState() == DYExperimentsState.DY_NOT_READY) {
            executeFunction("loadSequences", new Object[]{-1}, jsContext, seqs);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Compile storage utils functions">
    private void compileStorageUtils(Context jsContext, String windowName) {
        // Each statement installs a script wrapper that forwards its arguments to the matching
        // static method of DYJSStorageUtils; the same five statements run once for DYO and once
        // for DY.
        jsContext.evaluateString(mJsScope, windowName + ".StorageUtils.get = function(name,storage,options) {\n" +
                "return com.weldevex.dyjshandler.DYJSStorageUtils.get(name,storage,options);\n" +
                "};", "", 1, null);

        jsContext.evaluateString(mJsScope, windowName + ".StorageUtils.set = function(name,value,storage,options) {\n" +
                "com.weldevex.dyjshandler.DYJSStorageUtils.set(name,value,storage,options);\n" +
                "};", "", 1, null);

        jsContext.evaluateString(mJsScope, windowName + ".StorageUtils.set = function(name,value,storage) {\n" +
                "com.weldevex.dyjshandler.DYJSStorageUtils.set(name,value,storage);\n" +
                "};", "", 1, null);

        jsContext.evaluateString(mJsScope, windowName + ".StorageUtils.remove = function(name,storage,options) {\n" +
                "com.weldevex.dyjshandler.DYJSStorageUtils.remove(name,storage,options);\n" +
                "};", "", 1, null);

        jsContext.evaluateString(mJsScope, windowName + ".StorageUtils.forceCookies = function(force) {\n" +
                "com.weldevex.dyjshandler.DYJSStorageUtils.forceCookies(force);\n" +
                "};", "", 1, null);
    }
    //</editor-fold>

    private Context openJsContext(){
        // Context.enter binds a Rhino context to the current thread, so each call must be matched
        // by closeJsContext on the same thread, which every caller does in a finally block.
        Context jsContext = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of compiling them to JVM bytecode.
        jsContext.setOptimizationLevel(-1);
        // With primitive wrapping off, Java strings and numbers handed to scripts arrive as
        // JavaScript primitives rather than wrapped Java objects.
        jsContext.getWrapFactory().setJavaPrimitiveWrap(false);
        return jsContext;
    }

    private void closeJsContext(){
        // Rhino counts nested enter calls per thread, so exit must be called exactly once for each
        // openJsContext.
        Context.exit();

    }

    private Object executeFunction(String funcName, Object[] args, Context jsContext, Scriptable parentObject) {
        // The lookup runs outside the try, so a missing name or a non-function property fails the
        // cast and surfaces in the calling bridge method. Errors thrown while the function runs
        // are logged here instead and give null.
        Function func = (Function) parentObject.get(funcName, parentObject);
        Object result = null;

        try {
            // The function runs with mJsScope as its scope and parentObject as this, so a method
            // such as DYO.setVariation sees its owning object as this.
            result = func.call(jsContext, mJsScope, parentObject, args);

        } catch (Throwable e) {
            DYLogger.e(e, DYStrUtils.buildStr("Error executing JS function err=" ,e.getMessage()));
        }

        return result;
    }

    /*------------------------------------------------------------------------------------------------
    **** JS API BRIDGE 
    ------------------------------------------------------------------------------------------------*/

    // #1 getDynamicVariableValue

    Object getDynamicVariableValue(Object[] args) {
        // Returns the raw script value of DYO.getDynamicVariableValue without conversion, or null
        // on any failure.
        Object jsResults = null;
        try {
            Context jsContext = openJsContext();
            Scriptable dyo = (Scriptable) ScriptableObject.getProperty(mJsScope, DYO);
            jsResults = executeFunction(GET_DYNAMIC_VARIABLE_VALUE, args, jsContext, dyo);
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call getDynamicVariableValue err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return jsResults;
    }

    // #2 get Experiments

    String getExperiments(Object[] args) {
        // A result that is neither a String nor a ConsString fails the cast in
        // safeStringConversion, and the method then returns null.
        String jsonString = null;
        try {
            Context jsContext = openJsContext();
            Scriptable scope = getLastNestedFunctionScpoe("DY.Experiments");
            String jsString = safeStringConversion(executeFunction("getExperiments",args,jsContext,scope));

            jsonString = jsString;
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call getExperiments err=",err.getMessage(),", jsonString=", null));
        } finally {
            closeJsContext();
        }
        return jsonString; //@todo return json.
    }

    private String safeStringConversion(Object str) {
        // Rhino builds concatenated strings lazily as ConsString, which is not a java.lang.String,
        // so it is flattened with Context.toString; null passes through the cast unchanged.
        if (str instanceof ConsString){
            return Context.toString(str);
        }

        return (String) str;
    }

    private Scriptable getLastNestedFunctionScpoe(String funcPath){
        if (funcPath == null){
            return null;
        }

        // Walks the dotted path one property at a time from mJsScope, e.g. "DY.Experiments" reads
        // DY from the scope and then Experiments from DY; the single-segment branch gives the same
        // result as the loop.
        String[] functionFullPath = funcPath.split("\\.");

        Scriptable scpoe = mJsScope;

        if (functionFullPath.length == 1){
            scpoe = (Scriptable) ScriptableObject.getProperty(scpoe, functionFullPath[0]);
        }
        else {
            for (String level : functionFullPath) {
                scpoe = (Scriptable) ScriptableObject.getProperty(scpoe, level);
            }
        }

        return scpoe;
    }

    // #3 sanitizeOverlayParams

    JSONObject sanitizeOverlayParams(JSONObject params) {

        // params is reassigned only after the whole round trip succeeds, so any failure returns
        // the caller's object unchanged.
        try {
            Context jsContext = openJsContext();
            Scriptable dyo = (Scriptable) ScriptableObject.getProperty(mJsScope, DYO);
            Object[] args = new Object[1];
            // The JSON text is parsed into a native script object so the script function receives
            // a real object rather than a string; NullCallable is passed as the reviver argument.
            args[0] = NativeJSON.parse(jsContext, mJsScope, params.toString(), new NullCallable());

            Object result = executeFunction(OVERRIDE_OVERLAY_PARAMS, args, jsContext, dyo);
            // The script result is serialized to JSON text and parsed again with org.json, giving
            // the caller a Java object detached from the script object.
            String jsonString = (String) NativeJSON.stringify(jsContext, mJsScope, result, null, null);

            params = new JSONObject(jsonString);
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call sanitizeOverlayParams err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return params;
    }

    // #4 setVariation

    public void setVariation(Object[] args) {
        try {
            Context jsContext = openJsContext();
            Scriptable dyo = (Scriptable) ScriptableObject.getProperty(mJsScope, DYO);
            executeFunction(SET_VARIATION, args, jsContext, dyo);
            // executeFunction swallows errors thrown inside the script function, so this line is
            // logged even when setVariation failed in script.
            DYLogger.d("setVariation called with no errors");
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call setVariation err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
    }

    // #5 get dynamic param Object

    JSONObject getSmartObject(Object[] args) {
        String name = "smartObject";
        // Stays null when the call, the serialization or the org.json parse fails.
        JSONObject params = null;
        try {

            Context jsContext = openJsContext();
            Scriptable dyo = (Scriptable) ScriptableObject.getProperty(mJsScope, DYO);
            Object result = executeFunction(name, args, jsContext, dyo);

            String jsonString = (String) NativeJSON.stringify(jsContext, mJsScope, result, null, null);
            params = new JSONObject(jsonString);

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return params;
    }

    // #6 getSesLoadSeq

    String getSesLoadSeq() {
        String name = "smartObject";
        // "-1" is returned when reading the property throws.
        String sesLoadSeq = "-1";
        try {
            Context jsContext = openJsContext();
            Scriptable scope = getLastNestedFunctionScpoe("DYO.Seqs");
            // sesLoadSeq is read as a plain property of DYO.Seqs, not called as a function.
            Object jsSesLoadSeq = scope.get("sesLoadSeq", scope);

            if (jsSesLoadSeq instanceof String) {
                sesLoadSeq =  (String) jsSesLoadSeq;
            }
            else{
                // Non-string values are formatted with String.valueOf, e.g. a Double 3.0 becomes
                // "3.0".
                sesLoadSeq =  String.valueOf(jsSesLoadSeq);
            }

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return sesLoadSeq;
    }

    // #7 setUserConditions

    void setUserConditions(Object[] args) {
        // Forwards args unchanged to DYMobile.setUserConditionsState; errors are logged and
        // otherwise ignored.
        String name = "setUserConditionsState";
        try {
            Context jsContext = openJsContext();
            Scriptable DYMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            executeFunction(name, args, jsContext, DYMobile);

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ","setUserConditions", " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
    }

    // #8 setUserInitData

    void setUserInitData(Object[] args) {
        // Forwards args unchanged to DYMobile.setUserInitData; errors are logged and otherwise
        // ignored.
        String name = "setUserInitData";
        try {

            Context jsContext = openJsContext();
            Scriptable DyMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            executeFunction(name, args, jsContext, DyMobile);

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
    }

    // #9 getAudiences

    JSONArray getAudiences() {
        String name = "getAudiences";
        // Starts as an empty array, so callers get an empty array rather than null when the script
        // call or the conversion fails, including when executeFunction returned null.
        JSONArray audiences = new JSONArray();
        try {
            Context jsContext = openJsContext();
            Scriptable DyMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            NativeArray nativeArray = (NativeArray) executeFunction("getAudiencesToReport", new Object[0], jsContext, DyMobile);
            // Elements are copied into the JSONArray in script array order, as the values Rhino
            // returns for them.
            Object[] jsObjects = nativeArray.toArray();

            if (jsObjects != null){
                for (Object audience : jsObjects){
                    audiences.put(audience);
                }
            }


        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return audiences;
    }

    // #10 fireEvent

    void fireEvent(Object[] args) {
        // Forwards args unchanged to DYMobile.fireEvent; errors are logged and otherwise ignored.
        String name = "fireEvent";
        try {
            Context jsContext = openJsContext();
            Scriptable DyMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            executeFunction(name, args, jsContext, DyMobile);

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
    }

    // #11 logVariations

    JSONObject logVariations(Object[] args) {
        String name = "logVariations";
        JSONObject jsonObject = null;
        try {
            Context jsContext = openJsContext();
            // var array = [{
            // varID: 10,
            // varName: 'varName',
            // weight: 22
            // }]
            Object[] varArray = (Object[]) args[4];
            args[4] = jsContext.newArray(mJsScope,varArray);
            Scriptable scope = getLastNestedFunctionScpoe("DY.Experiments");
            Object jsObject = executeFunction(name, args, jsContext, scope);
            // The returned script object is serialized and parsed with org.json; any failure
            // leaves the result null.
            String jsonString = (String) NativeJSON.stringify(jsContext, mJsScope, jsObject, null, null);
            jsonObject = new JSONObject(jsonString);
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return jsonObject;
    }

    // #12 spv

    String getSpv(Object[] args) {
        String name = "spv";
        String jsString;
        try {
            Context jsContext = openJsContext();
            Scriptable scope = getLastNestedFunctionScpoe("DY.DataCollection");
            // A non-string result fails the cast; the return in the catch block then gives null
            // while finally still exits the context.
            jsString = (String) executeFunction(name, args, jsContext, scope);
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call ",name, " err=",err.getMessage()));
            return null;
        } finally {
            closeJsContext();
        }
        return jsString;
    }

    // #13 pageLoad

    void pageLoad(String screenName) {
        String name = PAGE_LOAD;
        try {
            Context jsContext = openJsContext();
            Scriptable DyMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            // Without a screen name the script function receives no arguments; otherwise it gets
            // one JSON string such as {"screenId":"Home"}, not an object.
            Object[] args = new Object[0];

            if (screenName != null) {
                args = new Object[1];
                JSONObject arg = new JSONObject().putOpt("screenId", screenName);
                args[0] = arg.toString();
            }

            executeFunction(name, args, jsContext, DyMobile);

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call pageLoad err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
    }

    // #14 getWidgetById

    JSONObject getWidgetById(Object[] args) {
        JSONObject jsonObject = null;
        try {
            Context jsContext = openJsContext();
            Scriptable DYMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            Object jsObject = executeFunction("getWidgetById", args, jsContext, DYMobile);
            // A Boolean result is treated as no widget and gives null; any other value is
            // serialized and parsed into a JSONObject.
            if (!(jsObject instanceof Boolean)){
                String jsString = (String) NativeJSON.stringify(jsContext, mJsScope, jsObject, null, null);
                jsonObject = new JSONObject(jsString);
            }
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call getWidgetById err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return jsonObject;
    }

    // #15 getScriptVersion

    double getScriptVersion() {
        double version = -1.0;
        try {
            Context jsContext = openJsContext();
            Scriptable dyo = (Scriptable) ScriptableObject.getProperty(mJsScope, DYO);
            // DYO.version is read as a property and must be a Double; otherwise the cast fails and
            // -1.0 is returned.
            version = (Double)dyo.get("version",dyo);
            DYLogger.d(DYStrUtils.buildStr("getScriptVersion returnd id=",version));
        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call getScriptVersion err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return version;
    }

    // #16 getProductActivityDataRequest

    JSONObject getProductActivityDataRequest(Object[] args) {
        String name = "getProductActivityData";
        JSONObject jsonObject = null;
        try {
            Context jsContext = openJsContext();
            Scriptable DyMobile = (Scriptable) ScriptableObject.getProperty(mJsScope, DYMOBILE);
            Object jsObject = executeFunction(name, args, jsContext, DyMobile);
            // The script must return JSON text as a String; any other result fails the cast or the
            // parse, and null is returned.
            String jsString = (String) jsObject;
            jsonObject = new JSONObject(jsString);

        } catch (Throwable err) {
            DYLogger.e(err, DYStrUtils.buildStr("Failed to call getProductActivityDataRequest err=",err.getMessage()));
        } finally {
            closeJsContext();
        }
        return jsonObject;
    }
}
