// Stand-in for ChatConfiguration of the Salesforce chat SDK.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEntity;

import java.util.List;

public class ChatConfiguration {

    /**
     * Every builder argument is dropped; the SDK's configuration keeps them.
     */
    public static class Builder {
        public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
        }

        public Builder chatUserData(List<?> chatUserData) {
            return this;
        }

        public Builder chatEntities(List<ChatEntity> chatEntities) {
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration();
        }
    }
}
