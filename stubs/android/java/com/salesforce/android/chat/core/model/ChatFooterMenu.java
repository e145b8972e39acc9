// Stand-in for ChatFooterMenu of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public interface ChatFooterMenu {
    interface MenuItem {
    }
}
