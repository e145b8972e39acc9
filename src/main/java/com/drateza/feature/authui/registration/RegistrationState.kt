package com.drateza.feature.authui.registration

import com.drateza.coreui.screens.band.BandSection

/**
 * What [RegistrationScreen] shows: the form values with their errors (null means no error), the
 * preferred store names, the promo-email opt-in, the footer text with its two link texts, and the
 * bands shown above the form.
 */
data class RegistrationState(
    val firstName: String = "",
    val firstNameError: String? = null,
    val lastName: String = "",
    val lastNameError: String? = null,
    val email: String = "",
    val emailError: String? = null,
    val password: String = "",
    val passwordError: String? = null,
    val passwordNote: String = "",
    val preferredStoresNames: List<String> = emptyList(),
    val isOptInForPromoEmails: Boolean = false,
    val termsAndConditionsVisible: Boolean = false,
    val footerText: String = "",
    val footerTermsAndConditionsText: String = "",
    val footerPrivacyPolicyText: String = "",
    val bands: List<BandSection?> = emptyList(),
)
