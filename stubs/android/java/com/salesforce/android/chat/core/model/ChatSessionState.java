// Stand-in for ChatSessionState of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public enum ChatSessionState {
    Initializing,
    InQueue,
    Connected
}
