/*
 * Two tile layout sizes: normal, or full.
 */
package com.drateza.coreui.screens.band.sections;

public enum DyTileSize {
    NORMAL,
    FULL
}
