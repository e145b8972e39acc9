/*
 * Holds the outcome of one HTTP call, built either from a network response or from a Volley error.
 * It exposes the status, body text, parsed JSON, headers, error flag, byte counts and timing. The
 * message is recorded first, because its type decides whether the body is parsed as JSON. A call
 * counts as an error when the status is neither 200 nor 304, when the parsed JSON has a non-empty
 * "error" field, or when it was built from a VolleyError.
 */
package com.weldevex.http;

import android.text.TextUtils;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.json.DYJsonHelper;
import com.weldevex.dyutils.str.DYStrUtils;
import com.weldevex.http.messages.DYHttpBaseMsg;
import com.weldevex.http.messages.DYHttpBaseMsg.DYHttpMsgType;
import com.weldevex.http.volley.NetworkResponse;
import com.weldevex.http.volley.VolleyError;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

public class DYHttpResponse {

    private NetworkResponse mResponse;
    private String mResponseString;
    private JSONObject mResponseJson;
    private Map<String, String> mResponseHeaders;
    private int mStatusCode;
    private boolean mIsError = false;
    private String mErrorReason;
    private DYHttpBaseMsg mMsg;
    private DYHttpBaseMsg.DYHttpMsgType mMsgType;
    private int mBytesSent;
    private int mBytesRecieved;

    private long mTotalTimeMS;

    public DYHttpResponse(NetworkResponse response, DYHttpBaseMsg msg, int bytesSent){
        try {
            // setMsg must run before updateFullResponseText, since mMsgType decides whether the
            // body is parsed.
            setMsg(msg);
            if (response != null) {
                mResponse = response;
                mTotalTimeMS = response.networkTimeMs;
                mBytesSent = bytesSent;
                updateFullResponseText();
                mStatusCode = mResponse.statusCode;
                mResponseHeaders = mResponse.headers;

                // For example, 204 or 500 sets the error flag, while 304 counts as success.
                if(mStatusCode != 200 && mStatusCode != 304){
                    mIsError = true;
                }

                DYLogger.d("DYHttpResponse created: statusCode=", mStatusCode, ", totalTime=", mTotalTimeMS, ", response=", mResponse);
            }

            // mErrorReason is only filled from the JSON body, so a 200 whose JSON carries a
            // non-empty "error" field is still flagged here.
            if(!TextUtils.isEmpty(mErrorReason)){
                mIsError = true;
            }
        } catch (Throwable t) {
            DYLogger.e(t, DYStrUtils.buildStr("Error in DYHttpResponse,Exception: ", t, ", URL: ", msg.getFullUrl()));
        }
    }

    /**
     * On this path the status code stays 0 and the body, JSON and headers stay null.
     */
    public DYHttpResponse(VolleyError error, DYHttpBaseMsg msg, int bytesSent){
        try {
            setMsg(msg);
            if (error != null) {
                mTotalTimeMS = error.getNetworkTimeMs();
                mBytesSent = bytesSent;
                mIsError = true;
                mErrorReason = error.getMessage();
            }
        } catch (Throwable t) {
            DYLogger.e(t, DYStrUtils.buildStr("Error in DYHttpResponse,Exception: ", t, ", URL: ", msg.getFullUrl()));
        }
    }

    private void updateFullResponseText() {
        try {
            if (mResponse != null && mResponse.data != null) {
                // Bytes received is the raw body length before decoding, so a character that takes
                // three bytes in UTF-8 counts as 3.
                mBytesRecieved = mResponse.data.length;
                mResponseString = new String(mResponse.data, Charset.forName("UTF-8"));
            }

            if (mResponseString != null && !TextUtils.isEmpty(mResponseString.trim())) {
                // Bodies of user identifier, script and data messages are kept only as text.
                // mResponseJson stays null for them, so no error reason is read from them.
                if (mMsgType != DYHttpMsgType.MSG_USER_IDENTIFIER && mMsgType != DYHttpMsgType.MSG_GET_SCRIPTS && mMsgType != DYHttpMsgType.MSG_GET_DATA) {
                    mResponseJson = DYJsonHelper.validJsonObject(mResponseString);
                }

                if(mResponseJson != null){
                    // optString returns "" when the key is absent, and TextUtils.isEmpty treats
                    // that as no error.
                    mErrorReason = mResponseJson.optString("error");
                }
            }
        }catch (Throwable t){
            // A failure here is only logged, leaving the fields as set up to that point.
            DYLogger.d(t,"Http response exception: ",t,"ResponseString: ",mResponseString,"msgType: ",mMsgType);
        }

        DYLogger.d("Http ResponseString: ", mResponseString,", msgType: ", mMsgType);
    }

    public String getResponseString() { return mResponseString; }

    public Map<String, String> getResponseHeaders() { return mResponseHeaders; }

    public JSONObject getResponseJson() { return mResponseJson; }

    public int getStatusCode() { return mStatusCode; }

    public boolean isError() { return mIsError; }

    public String getErrorReason() { return mErrorReason; }

    public DYHttpBaseMsg getMsg() { return mMsg; }

    private void setMsg(DYHttpBaseMsg msg) {
        if (msg != null) {
            mMsg = msg;
            mMsgType = mMsg.getMsgType();
        }
    }

    /**
     * The long field is boxed to Long on return.
     */
    public Long getTotalTime() { return mTotalTimeMS; }

    public DYHttpMsgType getMsgType() {
        return mMsgType;
    }

    public int getBytesSent() { return mBytesSent; }

    public int getBytesRecieved() { return mBytesRecieved; }
}
