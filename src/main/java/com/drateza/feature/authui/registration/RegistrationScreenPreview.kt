/*
 * Shows RegistrationScreen in the Compose preview with a filled-in RegistrationState, on a 393 by
 * 852 dp, 460 dpi canvas with a background. Two slots get edit-icon images and one argument is
 * null. Every other callback is an empty lambda, so nothing in the preview reacts to input.
 */
package com.drateza.feature.authui.registration

import androidx.compose.foundation.Image
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.drateza.feature.authui.R

@Preview(
    showBackground = true,
    device = "spec:width=393dp,height=852dp,dpi=460",
)
@Composable
private fun RegistrationScreenPreview() {
    Surface {
        // The arguments are positional, so their order must match RegistrationScreen's parameter
        // list. Adding or reordering parameters there changes which one each value or lambda here
        // binds to.
        RegistrationScreen(
            RegistrationState(
                firstName = "John",
                lastName = "Doe",
                email = "user@mail.example",
                password = "password",
                preferredStoresNames = listOf("Glenfield", "Albany", "Silverdale", "Henderson", "Botany", "Manukau",
                    "Mt Wellington", "Sylvia Park", "Pukekohe", "Hamilton", "Tauranga", "Rotorua"),
                termsAndConditionsVisible = true,
                footerText = "AppName is committed to respecting your privacy. By continuing you are accepting our Terms and Conditions, and our Privacy Policy.",
                footerTermsAndConditionsText = "Terms and Conditions",
                footerPrivacyPolicyText = "Privacy Policy",
                passwordNote = "Your password must be at least 10 characters in length and contain uppercase and lowercase letters, at least one number and one special character."
            ),
            true,
            {
                // Both image slots reuse the edit drawable; only the content descriptions differ.
                Image(
                    painter = painterResource(id = R.drawable.ic_action_edit),
                    contentDescription = "Store Icon"
                )
            },
            {
                Image(
                    painter = painterResource(id = R.drawable.ic_action_edit),
                    contentDescription = "Marketing Icon"
                )
            },
            null,
            // No-op handlers for the preview
            {}, {}, {}, {}, {}, {}, {}, {}, {},
            {},
            {},
            {}, {}, {}, {},
        )
    }
}
