// Stand-in for ChatUserData of the Salesforce chat SDK: a pre-chat value passed to the agent.
package com.salesforce.android.chat.core.model;

public class ChatUserData {

    public ChatUserData(String agentLabel, String value, boolean displayToAgent) {
    }

    public ChatUserData(String agentLabel, boolean displayToAgent) {
    }
}
