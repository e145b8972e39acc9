// Stand-in for AgentInformation of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public interface AgentInformation {
    String getAgentId();

    String getAgentName();
}
