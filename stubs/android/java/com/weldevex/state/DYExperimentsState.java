// Stand-in for DYExperimentsState of the personalisation SDK.
package com.weldevex.state;

public enum DYExperimentsState {
    DY_NOT_READY,
    DY_READY_NO_UPDATE_NEEDED
}
