// Stand-in for Action of Firebase App Indexing: a user action on an object.
package com.google.firebase.appindexing;

public class Action {

    private Action() {
    }

    public static class Builder {
        public static final String VIEW_ACTION = "ViewAction";

        public Builder(String actionType) {
        }

        public Builder setObject(String name, String url) {
            return this;
        }

        public Builder setMetadata(Metadata.Builder metadata) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }

    public static class Metadata {
        public static class Builder {
        }
    }
}
