// Stand-in for ChatWindowButtonMenu of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public interface ChatWindowButtonMenu {
    interface Button {
    }
}
