// Stand-in for GbCallback of the GroupBy tracker.
package com.groupby.tracker;

public interface GbCallback {
    void onSuccess();

    void onFailure(GbException exception, int statusCode);
}
