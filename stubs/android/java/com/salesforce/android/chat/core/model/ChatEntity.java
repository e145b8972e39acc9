// Stand-in for ChatEntity of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public class ChatEntity {

    public static class Builder {
        public Builder linkToTranscriptField(String transcriptFieldName) {
            return this;
        }

        public Builder showOnCreate(boolean showOnCreate) {
            return this;
        }

        public Builder addChatEntityField(ChatEntityField chatEntityField) {
            return this;
        }

        /**
         * Ignores all its settings; the chat SDK's entity keeps them.
         */
        public ChatEntity build(String salesforceObjectType) {
            return new ChatEntity();
        }
    }
}
