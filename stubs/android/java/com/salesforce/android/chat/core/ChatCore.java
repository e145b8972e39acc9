// Stand-in for ChatCore of the Salesforce chat SDK: there is no agent service here, so agent availability is Unknown.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.AvailabilityState;

public class ChatCore {

    public static AgentAvailabilityClient configureAgentAvailability(ChatConfiguration configuration, boolean checkEstimatedWaitTime) {
        return new AgentAvailabilityClient();
    }

    public static class AgentAvailabilityClient {
        public Async<AvailabilityState> check() {
            return new Async<>(new AvailabilityState(AvailabilityState.Status.Unknown, 0));
        }
    }
}
