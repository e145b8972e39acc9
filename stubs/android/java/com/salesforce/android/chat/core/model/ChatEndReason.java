// Stand-in for ChatEndReason of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public enum ChatEndReason {
    NoAgentsAvailable,
    EndedByClient,
    EndedByAgent
}
