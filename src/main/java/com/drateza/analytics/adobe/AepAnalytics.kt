package com.drateza.analytics.adobe

import android.app.Application
import com.adobe.marketing.mobile.EdgeCallback
import com.drateza.analytics.Tracker

interface AepAnalytics : Tracker {
    fun init(application: Application, appId: String, isDebug: Boolean, isCdpEnabled: Boolean)
    /**
     * Sends an XDM event; the callback gets the edge's answer.
     */
    fun trackEvent(xdmData: Map<String, Any?>, callback: EdgeCallback? = null)
    /**
     * Sends a commerce event of eventType with its product list.
     */
    fun trackEvent(eventType: String, commerce: Map<String, Any?>, productListItems: List<Map<String, Any?>>? = null)
    /**
     * Stores the id of a type; a null or blank id removes it.
     */
    fun setId(type: String, id: String?)
}
