// Stand-in for GbTrackerInitializer of the GroupBy tracker: nothing to set up without the GroupBy beacon service.
package com.groupby.tracker;

import android.app.Application;

public class GbTrackerInitializer {
    public void create(Application application) {
    }
}
