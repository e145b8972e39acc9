package com.drateza.coreui.screens.band.segments

import com.drateza.middleware.session.AppSession
import javax.inject.Inject

/**
 * Passes while a user is signed in.
 */
class RegisteredSegmentFilter @Inject constructor(private val appSession: AppSession) {
    operator fun invoke(): Boolean = appSession.isLoggedIn()
}
