/*
 * Builds a plain-text block that starts with three blank lines and a dashed rule, then adds the
 * app version, device details and session details, one per line.
 */
package nz.co.garvatia.wow.utils

import android.os.Build

import com.drateza.middleware.session.AppSession

fun getEmailText(appSession: AppSession): String {
    val emailText = StringBuilder("\n\n\n")
    emailText.append("----------------------------------------------")
    emailText.append("\n")
    emailText.append("App Version: ")
        .append("13.6.1")
        .append("-")
        .append(250972257)
        .append("\n")
    // If any session read throws, the catch keeps everything appended so far, so later lines may
    // be missing instead of the whole text failing.
    try {
        if (appSession.isLoggedIn) {
            emailText.append("Login: ").append(appSession.userName).append("\n")
        }
        emailText.append("Device: ").append(
            Build.VERSION.SDK_INT).append(" | ")
            .append(Build.MANUFACTURER)
            .append(" | ")
            .append(Build.MODEL)
            .append("\n")

        // A null id still adds an empty line, so the line count stays fixed.
        val salesforceCustomerId : String? = appSession.salesforceCustomerId
            emailText.append(salesforceCustomerId ?: "").append("\n")


        val loyaltyId : String? = appSession.loyaltyId
            emailText.append(loyaltyId ?: "").append("\n")
    } catch (e: Exception) {
        // Session details are optional in the email text
    }

    return emailText.toString()
}
