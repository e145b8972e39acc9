// Stand-in for ChatUIConfiguration of the Salesforce chat SDK.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.ui.model.QueueStyle;

public class ChatUIConfiguration {

    public static class Builder {
        public Builder chatConfiguration(ChatConfiguration chatConfiguration) {
            return this;
        }

        public Builder defaultToMinimized(boolean defaultToMinimized) {
            return this;
        }

        public Builder queueStyle(QueueStyle queueStyle) {
            return this;
        }

        public Builder chatEventListener(ChatEventListener chatEventListener) {
            return this;
        }

        /**
         * Drops every setting, the listener included; the chat SDK's configuration keeps them.
         */
        public ChatUIConfiguration build() {
            return new ChatUIConfiguration();
        }
    }
}
