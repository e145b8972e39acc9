package com.drateza.coreui.bus

/**
 * Marker classes with no fields: subscribers react to the event type alone.
 */
object RxEvents {
    class ReceiptSavedFinishEvent

    class RefreshHomepage
}
