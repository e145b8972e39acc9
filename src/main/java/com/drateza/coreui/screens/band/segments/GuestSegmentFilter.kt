package com.drateza.coreui.screens.band.segments

import com.drateza.middleware.session.AppSession
import javax.inject.Inject

/**
 * Passes while nobody is signed in.
 */
class GuestSegmentFilter @Inject constructor(private val appSession: AppSession) {
    operator fun invoke(): Boolean = !appSession.isLoggedIn()
}
