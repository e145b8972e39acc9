// Stand-in for QueueStyle of the Salesforce chat SDK.
package com.salesforce.android.chat.ui.model;

public enum QueueStyle {
    EstimatedWaitTime
}
