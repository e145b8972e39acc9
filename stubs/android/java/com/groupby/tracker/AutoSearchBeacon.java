// Stand-in for AutoSearchBeacon of the GroupBy tracker.
package com.groupby.tracker;

import com.groupby.tracker.model.AutoSearchEvent;

public class AutoSearchBeacon extends Beacon<AutoSearchEvent> {
}
