/*
 * Adapts a message to a Volley string request. The constructor takes the method and URL from the
 * message and adds conditional and content-type headers. getBody serializes the JSON body and
 * records its size, and getHeaders merges these headers with the superclass's. On success Volley
 * calls parseNetworkResponse, which builds the DYHttpResponse. deliverResponse and deliverError
 * then move onto one static single-thread executor shared by all instances. There, onResponse and
 * onError log stats and call the message's completeFunc, so completion callbacks for all requests
 * run one at a time in delivery order.
 */
package com.weldevex.http;

import android.text.TextUtils;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.str.DYStrUtils;
import com.weldevex.dyutils.threads.DYRunnable;
import com.weldevex.dyutils.threads.DYThreadFactry;
import com.weldevex.eventsdispatcher.msgs.DYDownloadFileMsg;
import com.weldevex.http.messages.DYHttpBaseMsg;
import com.weldevex.http.messages.DYHttpBaseMsg.DYHttpMsgType;
import com.weldevex.http.volley.NetworkResponse;
import com.weldevex.http.volley.Request;
import com.weldevex.http.volley.Response;
import com.weldevex.http.volley.TimeoutError;
import com.weldevex.http.volley.VolleyError;
import com.weldevex.http.volley.toolbox.HttpHeaderParser;
import com.weldevex.http.volley.toolbox.StringRequest;
import com.weldevex.state.DYStateHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DYHttpStringRequest extends StringRequest {
    /**
     * Static, so every request instance shares this one thread.
     */
    private static ExecutorService mSerialExecutor = Executors.newSingleThreadExecutor(new DYThreadFactry("DYHttpStringRequest"));


    private JSONObject mJsonBody;
    private Map<String, String> mRespondHeaders = new HashMap<>();
    private Map<String, String> mRequestHeaders = new HashMap<>();
    private DYHttpResponse mHttpResponse;
    private DYHttpBaseMsg mMsg;
    private int mBytesSent;

    public DYHttpStringRequest(DYHttpBaseMsg msg, JSONObject body) {
        // No listeners are passed to StringRequest, because delivery is handled by the overridden
        // deliver methods.
        super(msg.getHTTPMethod(), msg.getFullUrl(), null, null);

        DYLogger.d("init DYHttpStringRequest,fullURL: ", msg.getFullUrl(),", msgType: ",msg.getMsgType(),",DYTime: ",DYLogger.getTimeSinceStartImMillis());
        mMsg = msg;
        mJsonBody = body;

        DYHttpMsgType msgType = mMsg.getMsgType();
        // For script and data downloads, the stored modification value for the named file is sent,
        // when non-empty, under If-Modified-Since or hashedExps. The message must then be a
        // DYDownloadFileMsg, or the cast in setHeaders fails.
        switch (msgType) {
            case MSG_GET_SCRIPTS:
                setHeaders( "If-Modified-Since", msg);
                break;
            case MSG_GET_DATA:
                setHeaders( "hashedExps", msg);
                break;
        }

        if (msg.getHTTPMethod() == Request.Method.POST) {
            mRequestHeaders.put("Content-Type", "application/json");
        }
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;
        try {
            if (mJsonBody != null) {
                // Encodes with the platform default charset. mBytesSent is set here, before any
                // response, and is later passed into DYHttpResponse.
                result = mJsonBody.toString().getBytes();
                mBytesSent = result.length;
            }
        } catch (Throwable t) {
            DYLogger.sendErrorLogMsg(t, DYStrUtils.buildStr("DYHttpStringRequest error in getBody(), msgType=", (mMsg != null ? mMsg.getMsgType() : null)));
            mBytesSent = 0;
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> originalHeaders = super.getHeaders();
        // putAll runs last, so superclass entries overwrite same-named custom headers. The same
        // map is modified and returned on every call.
        mRequestHeaders.putAll(originalHeaders);
        return mRequestHeaders;
    }

    private void setHeaders( String headerType, DYHttpBaseMsg msg) {
        DYDownloadFileMsg getScriptsMsg = (DYDownloadFileMsg) msg;
        String fileModification = DYStateHandler.getState().getFileModification(getScriptsMsg.getName());
        if (!TextUtils.isEmpty(fileModification)) {
            mRequestHeaders.put(headerType, fileModification);
        }
    }

    @Override
    public void deliverError(final VolleyError error) {
        DYRunnable responseRunnable = new DYRunnable("DYHttpStringRequest onError") {
            @Override
            public void onRun() {
                DYHttpStringRequest.this.onError(error);
            }
        };

        mSerialExecutor.execute(responseRunnable);
    }

    public void onError(VolleyError error) {
        // mBytesSent is still 0 if the body was never built. This replaces any response built
        // earlier by parseNetworkResponse.
        mHttpResponse = new DYHttpResponse(error, mMsg, mBytesSent);
        DYLogger.w("error while talking to server: ",getStats(mHttpResponse.getErrorReason()));
        mMsg.completeFunc(mHttpResponse);
    }

    private void volleyErrorLog(VolleyError error) {
        // Reports only when the log level is at least 1, and adds a "-timeout" suffix to the text
        // for timeout errors.
        if (1 <= DYLogger.getLogLevel()) {
            StringBuilder logDetails = new StringBuilder("Volley network error");
            if (error.getClass().equals(TimeoutError.class) || (error instanceof TimeoutError)) {
                logDetails.append("-timeout");
            }

            DYLogger.sendErrorLogMsg(new Throwable(logDetails.toString()), error.getMessage());
        }
    }

    @Override
    protected void deliverResponse(final String response) {
        DYRunnable responseRunnable = new DYRunnable("DYHttpStringRequest onResponse") {
            @Override
            public void onRun() {
                DYHttpStringRequest.this.onResponse(response);
            }
        };

        mSerialExecutor.execute(responseRunnable);
    }

    /**
     * Uses mHttpResponse set by parseNetworkResponse, which Volley runs before delivering. For
     * downloads, a fixed note is logged in place of the body. For other types, the raw response
     * text is logged.
     */
    public void onResponse(String response) {
        String errorReason = null;

        DYHttpMsgType msgType = mMsg.getMsgType();
        switch (msgType) {
            case MSG_GET_SCRIPTS:
            case MSG_GET_DATA:
                errorReason = DYStrUtils.buildStr("file download ended");
                break;
            default:
                DYLogger.developer(msgType.toString(), " returned OK: ", !mHttpResponse.isError());
                errorReason = mHttpResponse.getResponseString();
                break;
        }

        DYLogger.d(getStats(errorReason));

        mMsg.completeFunc(mHttpResponse);
    }

    private String getStats(String errorReason) {
        // Shows "error" when no response was built; otherwise it shows the status code as text.
        String result = mHttpResponse == null ? "error" : DYStrUtils.buildStr(mHttpResponse.getStatusCode());

        String body = "";
        // Data message bodies are not logged
        switch (mMsg.getMsgType()) {
            case MSG_GET_DATA:
            case MSG_GET_SCRIPTS:
            case MSG_GET_RECOMMENDATION:
            case MSG_ERROR_LOG:
                body = "data body, not printed";
                break;
            default:
                body = (mJsonBody == null ? "nullBody" : mJsonBody.toString());
                break;
        }

        return DYStrUtils.buildStr("DYTime: ",DYLogger.getTimeSinceStartImMillis(),", Http call got - result: ", result,
                ", msg: ", mMsg.getMsgType(),
                ", Time took: ", (mHttpResponse == null ? -1 : mHttpResponse.getTotalTime()), "ms",
                ", url:", mMsg.getFullUrl(),
                ",Body: ",body,
                ", response from server: ", errorReason,
                "\n respond headers: ", (mRespondHeaders == null ? null : mRespondHeaders.toString()),
                "\n Request Header: ", (mRequestHeaders == null ? null : mRequestHeaders.toString())
        );
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Runs before delivery, so mBytesSent already holds the body size. The response headers
        // are kept only for the stats log.
        mHttpResponse = new DYHttpResponse(response, mMsg, mBytesSent);
        mRespondHeaders = response.headers;
        return Response.success(mHttpResponse.getResponseString(), HttpHeaderParser.parseCacheHeaders(response));
    }
}
