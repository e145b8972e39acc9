// Stand-in for ChatUI of the Salesforce chat SDK.
package com.salesforce.android.chat.ui;

import android.content.Context;

import com.salesforce.android.chat.core.Async;

public class ChatUI {

    public static ChatUI configure(ChatUIConfiguration configuration) {
        return new ChatUI();
    }

    public Async<ChatUIClient> createClient(Context context) {
        return new Async<>(new ChatUIClient());
    }
}
