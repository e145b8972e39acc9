// Stand-in for ExoPlayerFactory, removed from ExoPlayer after 2.11: builds the player through the served 2.14.2.
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
