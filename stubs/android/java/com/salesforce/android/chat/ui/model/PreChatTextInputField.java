// Stand-in for PreChatTextInputField of the Salesforce chat SDK: a pre-chat form field.
package com.salesforce.android.chat.ui.model;

public class PreChatTextInputField {

    public interface Validator {
        boolean isValid(String value);
    }

    public static class Builder {
        public Builder required(boolean required) {
            return this;
        }

        public Builder initialValue(String initialValue) {
            return this;
        }

        public Builder validator(Validator validator) {
            return this;
        }

        public Builder inputType(int inputType) {
            return this;
        }

        public Builder maxValueLength(int maxValueLength) {
            return this;
        }

        public Builder mapToChatTranscriptFieldName(String transcriptFieldName) {
            return this;
        }

        /**
         * Drops all settings, so no validator or length limit applies; the chat SDK keeps them.
         */
        public PreChatTextInputField build(String agentLabel, String displayLabel) {
            return new PreChatTextInputField();
        }
    }
}
