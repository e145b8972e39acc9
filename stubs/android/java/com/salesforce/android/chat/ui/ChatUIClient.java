// Stand-in for ChatUIClient of the Salesforce chat SDK: no chat service here, so no session starts and no listener is called.
package com.salesforce.android.chat.ui;

import android.app.Activity;

import com.salesforce.android.chat.core.SessionInfoListener;
import com.salesforce.android.chat.core.SessionStateListener;

public class ChatUIClient {

    public void addSessionStateListener(SessionStateListener listener) {
    }

    public void removeSessionStateListener(SessionStateListener listener) {
    }

    public void addSessionInfoListener(SessionInfoListener listener) {
    }

    public void removeSessionInfoListener(SessionInfoListener listener) {
    }

    public void startChatSession(Activity activity) {
    }

    public void endChatSession() {
    }
}
