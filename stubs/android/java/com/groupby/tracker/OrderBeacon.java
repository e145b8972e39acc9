// Stand-in for OrderBeacon of the GroupBy tracker.
package com.groupby.tracker;

import com.groupby.tracker.model.OrderEvent;

public class OrderBeacon extends Beacon<OrderEvent> {
}
