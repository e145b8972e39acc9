/*
 * Two camera directions; $ENTRIES holds their values as a Kotlin EnumEntries list.
 */
package nz.co.garvatia.wow.screens.scan.client.camera.open;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraFacing {
    BACK,
    FRONT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
