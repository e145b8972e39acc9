// Stand-in for ChatMessage of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public interface ChatMessage {
    String getText();
}
