// Stand-in for ChatWindowMenu of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public interface ChatWindowMenu {
    interface MenuItem {
    }
}
