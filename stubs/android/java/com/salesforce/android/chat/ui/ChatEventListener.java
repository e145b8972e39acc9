// Stand-in for ChatEventListener of the Salesforce chat SDK.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.model.AgentInformation;
import com.salesforce.android.chat.core.model.ChatFooterMenu;
import com.salesforce.android.chat.core.model.ChatMessage;
import com.salesforce.android.chat.core.model.ChatWindowButtonMenu;
import com.salesforce.android.chat.core.model.ChatWindowMenu;

public interface ChatEventListener {
    void transferToButtonInitiated();

    void processedOutgoingMessage(String message);

    void didSelectMenuItem(ChatWindowMenu.MenuItem menuItem);

    void didSelectFooterMenuItem(ChatFooterMenu.MenuItem menuItem);

    void agentIsTyping(boolean isTyping);

    void didSelectButtonItem(ChatWindowButtonMenu.Button button);

    void didReceiveMessage(ChatMessage message);

    void agentJoined(AgentInformation agentInformation);
}
