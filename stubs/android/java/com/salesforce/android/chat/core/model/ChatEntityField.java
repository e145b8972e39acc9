// Stand-in for ChatEntityField of the Salesforce chat SDK.
package com.salesforce.android.chat.core.model;

public class ChatEntityField {

    public static class Builder {
        public Builder doFind(boolean doFind) {
            return this;
        }

        public Builder isExactMatch(boolean isExactMatch) {
            return this;
        }

        public Builder doCreate(boolean doCreate) {
            return this;
        }

        /**
         * Drops all its settings; the chat SDK's field keeps them.
         */
        public ChatEntityField build(String fieldName, ChatUserData chatUserData) {
            return new ChatEntityField();
        }
    }
}
