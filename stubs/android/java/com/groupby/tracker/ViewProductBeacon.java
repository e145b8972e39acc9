// Stand-in for ViewProductBeacon of the GroupBy tracker.
package com.groupby.tracker;

public class ViewProductBeacon {
}
