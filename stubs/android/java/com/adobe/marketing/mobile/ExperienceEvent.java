// Stand-in for ExperienceEvent of the Adobe Experience Platform mobile SDK: an event holding its XDM data.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

public class ExperienceEvent {

    private final Map<String, Object> xdmSchema;

    private ExperienceEvent(Map<String, Object> xdmSchema) {
        this.xdmSchema = xdmSchema;
    }

    public static class Builder {
        private Map<String, Object> xdmSchema = new HashMap<>();

        public Builder setXdmSchema(Map<String, Object> xdmSchema) {
            this.xdmSchema = new HashMap<>(xdmSchema);
            return this;
        }

        public ExperienceEvent build() {
            return new ExperienceEvent(xdmSchema);
        }
    }
}
