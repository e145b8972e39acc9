// Stand-in for AddToCartBeacon of the GroupBy tracker.
package com.groupby.tracker;

import com.groupby.tracker.model.AddToCartEvent;

public class AddToCartBeacon extends Beacon<AddToCartEvent> {
}
