// Stand-in for FirebaseUserActions of Firebase App Indexing: user actions are reported to no index.
package com.google.firebase.appindexing;

import android.content.Context;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
