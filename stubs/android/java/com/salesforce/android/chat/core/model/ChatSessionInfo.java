// Stand-in for the session info of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public interface ChatSessionInfo {
    String getSessionId();

    String getVisitorId();
}
