// Stand-in for AvailabilityState of the Salesforce chat SDK: the answer of an agent availability check.
package com.salesforce.android.chat.core.model;

public class AvailabilityState {

    public enum Status {
        Unknown,
        AgentsAvailable,
        NoAgentsAvailable
    }

    private final Status status;
    private final int estimatedWaitTime;

    public AvailabilityState(Status status, int estimatedWaitTime) {
        this.status = status;
        this.estimatedWaitTime = estimatedWaitTime;
    }

    public Status getStatus() {
        return status;
    }

    /** In seconds. */
    public int getEstimatedWaitTime() {
        return estimatedWaitTime;
    }
}
