/*
 * Draws a scrolling registration form in Compose whose field values, errors, note and footer
 * strings all come from RegistrationState, while every user action goes back out through a
 * callback, so the caller owns all state except whether the password is shown. The column stacks,
 * in order, an optional embedded Android view for bands, the name, email and password inputs, a
 * preferred-stores row, an optional promo-email switch, the register button, a footer with two
 * tappable links and a sign-in button. The footer is built as an AnnotatedString whose link ranges
 * are found by searching the footer text for each link's text. A remembered click handler maps a
 * tap offset back to the matching link callback.
 */
package com.drateza.feature.authui.registration

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.drateza.coreui.component.TwgInputTextField
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.component.button.ContainerTextButton
import com.drateza.coreui.component.button.GhostButton
import com.drateza.feature.authui.R

/**
 * The caller must feed each value-change callback back into a new RegistrationState, because the
 * fields only display what the state holds. The nullable slots and callbacks are optional: a null
 * slot renders nothing, and a null factory draws a spacer instead of the embedded view.
 */
@Composable
fun RegistrationScreen(
    registrationState: RegistrationState,
    showPromoEmails: Boolean,
    preferredStoresHeader: @Composable (() -> Unit)? = null,
    promoEmailsHeader: @Composable (() -> Unit)? = null,
    bandsViewFactory: ((Context) -> View)? = null,
    onBandsChanged: ((List<BandSection?>) -> Unit)? = null,
    onFirstNameFocusEvent: (FocusState) -> Unit,
    onFirstNameValueChangeEvent: (String) -> Unit,
    onLastNameFocusEvent: (FocusState) -> Unit,
    onLastNameValueChangeEvent: (String) -> Unit,
    onEmailFocusEvent: (FocusState) -> Unit,
    onEmailValueChangeEvent: (String) -> Unit,
    onPasswordFocusEvent: (FocusState) -> Unit,
    onPasswordValueChangeEvent: (String) -> Unit,
    onEditPreferredStoresClicked: () -> Unit,
    onPromoEmailsChanged: ((Boolean) -> Unit)? = null,
    onTermsAndConditionsClicked: () -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onRegisterClicked: () -> Unit,
    onSignInClicked: () -> Unit,
) {
    // The only state held locally is whether the password is shown. Plain remember keeps it across
    // recompositions but not across activity recreation, so the password goes back to masked after
    // a configuration change.
    var showPassword by remember { mutableStateOf(false) }

    // With verticalScroll the column gets unbounded height, so its children must size to their
    // content rather than fill the height.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .semantics {
                contentDescription = "Scrollable container"
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (bandsViewFactory != null) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Compose calls the factory once to create the View. The update block ignores that
                // View and only reports registrationState.bands to onBandsChanged. Because the
                // block is remembered and keyed on the state and the callback, a new lambda exists
                // only when either changes, so the bands are reported again on those changes and
                // not on every recomposition.
                AndroidView(
                    factory = bandsViewFactory,
                    modifier = Modifier.fillMaxWidth(),
                    update = remember(registrationState, onBandsChanged) {
                        { _: View ->
                            onBandsChanged?.invoke(registrationState.bands)
                        }
                    }
                )
            }
        } else {
            // With no embedded view, this spacer keeps a top gap above the first row of fields.
            Spacer(modifier = Modifier.height(16.dp))
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both name fields use weight(1F), so they split the row evenly after padding. Words
            // capitalization starts each word uppercase, and ImeAction.Next moves the keyboard on
            // to the next field.
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1F)
                    .semantics {
                        contentDescription = "First name"
                    },
                value = registrationState.firstName,
                hint = stringResource(R.string.first_name_req),
                errorMessage = registrationState.firstNameError,
                onFocusGain = onFirstNameFocusEvent,
                onValueChanged = onFirstNameValueChangeEvent,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
            )

            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1F)
                    .semantics {
                        contentDescription= "Last name"
                    },
                value = registrationState.lastName,
                hint = stringResource(R.string.last_name_req),
                errorMessage = registrationState.lastNameError,
                onFocusGain = onLastNameFocusEvent,
                onValueChanged = onLastNameValueChangeEvent,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // As the only child with weight(1F), the email field takes the full row width. The
            // Email keyboard type only changes which keyboard layout is offered.
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1F)
                    .semantics {
                        contentDescription = "Email"
                    },
                value = registrationState.email,
                hint = stringResource(R.string.email_req),
                errorMessage = registrationState.emailError,
                onFocusGain = onEmailFocusEvent,
                onValueChanged = onEmailValueChangeEvent,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Done is the IME action on this field because it is the last text input on the form.
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1F)
                    .semantics {
                        contentDescription = "Password"
                    },
                value = registrationState.password,
                hint = stringResource(R.string.password_req),
                errorMessage = registrationState.passwordError,
                onFocusGain = onPasswordFocusEvent,
                onValueChanged = onPasswordValueChangeEvent,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                suffix = {
                    IconButton(
                        modifier = Modifier
                            .semantics {
                                contentDescription = "Toggle show password button"
                            }
                            .testTag("password_toggle_button"),
                        onClick = { showPassword = !showPassword }
                    ) {
                        Text(if (showPassword) "Hide" else "Show")
                    }
                },
                visualTransformation =
                    if (showPassword) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    }
            )
        }

        // The note is hidden whenever passwordError holds any non-empty text, so the guidance line
        // and an error never show at the same time. A null or empty error both count as no error.
        if (registrationState.passwordError.isNullOrEmpty()) {
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .semantics {
                        contentDescription = "Password note"
                    },
                text = registrationState.passwordNote,
                fontSize = 12.sp,
                letterSpacing = 0.sp,
                lineHeight = 14.sp,
                color = colorResource(id = R.color.lick_grey_dark)
            )
        }

        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No values are provided here, so this only composes the caller's header content in
            // place, at the start of the row.
            preferredStoresHeader?.let { CompositionLocalProvider(content = it) }

            Column(
                modifier = Modifier.padding(8.dp).weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.my_preferred_stores),
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.sp
                )

                // An empty list shows the add prompt instead. Otherwise the names are joined, for
                // example ["North", "South"] gives "North, South", and maxLines = 1 with Ellipsis
                // clips a long list to one line.
                val storeNames = registrationState.preferredStoresNames
                Text(
                    modifier = Modifier
                        .semantics {
                            contentDescription = "Preferred stores text"
                        },
                    text =
                        if (storeNames.isEmpty()) {
                            stringResource(id = R.string.add_preferred_stores)
                        } else {
                            storeNames.joinToString(", ")
                        },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    letterSpacing = 0.sp,
                    color = colorResource(id = R.color.lick_grey_dark)
                )
            }

            GhostButton(
                modifier = Modifier
                    .semantics {
                        contentDescription = "Edit preferred stores button"
                    },
                onClick = onEditPreferredStoresClicked) {
                // The label uses the same emptiness check as the summary text: ADD when no stores
                // are chosen, EDIT once at least one is.
                Text(
                    text = if (registrationState.preferredStoresNames.isEmpty()) {
                        stringResource(id = R.string.add).uppercase()
                    } else {
                        stringResource(id = R.string.edit).uppercase()
                    }
                )
            }
        }

        // 0.5f.dp gives a hairline separator between the stores row and the sections below it.
        Divider(
            modifier = Modifier.padding(horizontal = 8.dp).fillMaxWidth().height(0.5f.dp),
            color = colorResource(id = R.color.grey_divider)
        )

        // showPromoEmails only decides whether the section appears. Whether the user has opted in
        // is read separately from registrationState.isOptInForPromoEmails.
        if (showPromoEmails) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                promoEmailsHeader?.let { CompositionLocalProvider(content = it) }

                Column(
                    modifier = Modifier.padding(8.dp).weight(1F),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.promotional_emails_title),
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.sp
                    )

                    Text(
                        text = stringResource(R.string.promotional_emails_description),
                        color = colorResource(id = R.color.lick_grey_dark),
                        letterSpacing = 0.sp
                    )
                }

                // The switch draws whatever isOptInForPromoEmails says. A tap only calls
                // onPromoEmailsChanged, so the caller must update the state for the switch to
                // move. A null callback makes the Material Switch non-interactive.
                Switch(
                    modifier = Modifier.semantics {
                        contentDescription = "Promo emails switch"
                    },
                    checked = registrationState.isOptInForPromoEmails,
                    onCheckedChange = onPromoEmailsChanged,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = colorResource(id = R.color.lick_red),
                        uncheckedThumbColor = colorResource(id = R.color.lick_grey)
                    )
                )
            }
        }

        // The screen only forwards the tap. Nothing here checks the field values before
        // onRegisterClicked runs.
        ContainerTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .semantics {
                    contentDescription = "Register button"
                },
            text = stringResource(id = R.string.register).uppercase(),
            onClick = onRegisterClicked
        )

        val footerTermsAndConditionsText = registrationState.footerTermsAndConditionsText
        val footerPrivacyPolicyText = registrationState.footerPrivacyPolicyText
        // Both link texts are located by indexOf inside footerText, which matches their first
        // occurrence. For example, with footer "Read Terms and Privacy", "Terms" gives the range 5
        // to 10 and "Privacy" gives 15 to 22, with ends exclusive.
        val footerText =
            with(
                AnnotatedString.Builder(),
            ) {
                val termsAndConditionsSpan =
                    SpanStyle(
                        color = Color.Black
                    )
                val termsAndConditionsTextStartIndex =
                    registrationState.footerText.indexOf(footerTermsAndConditionsText)
                val termsAndConditionsTextEndIndex =
                    termsAndConditionsTextStartIndex + footerTermsAndConditionsText.length
                val privacyPolicyTextStartIndex =
                    registrationState.footerText.indexOf(footerPrivacyPolicyText)
                val privacyPolicyTextEndIndex =
                    privacyPolicyTextStartIndex + footerPrivacyPolicyText.length

                // This style is pushed before the text is appended and never popped, so it covers
                // the whole footer and makes every character black, links included.
                this.pushStyle(termsAndConditionsSpan)
                append(registrationState.footerText)
                // Each link is underlined and tagged with its own text so clicks can be matched
                addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    termsAndConditionsTextStartIndex,
                    termsAndConditionsTextEndIndex
                )
                // The link's own text is used as both the annotation tag and its item. The click
                // handler compares tags against the same two strings to tell the links apart.
                addStringAnnotation(
                    footerTermsAndConditionsText,
                    footerTermsAndConditionsText,
                    termsAndConditionsTextStartIndex,
                    termsAndConditionsTextEndIndex
                )
                // Underlining is the only visual mark that separates the privacy link from the
                // surrounding black text.
                addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    privacyPolicyTextStartIndex,
                    privacyPolicyTextEndIndex
                )
                addStringAnnotation(
                    footerPrivacyPolicyText,
                    footerPrivacyPolicyText,
                    privacyPolicyTextStartIndex,
                    privacyPolicyTextEndIndex
                )

                this.toAnnotatedString()
            }

        // AnnotatedString compares by content, so rebuilding footerText with the same text and
        // ranges on a recomposition does not create a new handler. A new one is created only when
        // a key or callback really changes.
        val onTermsAndPrivacyPolicyTextClicked: (Int) -> Unit =
            remember(
                footerText,
                footerTermsAndConditionsText,
                footerPrivacyPolicyText,
                onTermsAndConditionsClicked,
                onPrivacyPolicyClicked
            ) {
                { offset: Int ->
                    footerText
                        .getStringAnnotations(offset, offset)
                        .getOrNull(0)
                        ?.let {
                            // The terms check runs first, so if both link texts were identical, a
                            // tap on either range would only call onTermsAndConditionsClicked.
                            if (it.tag == footerTermsAndConditionsText) {
                                onTermsAndConditionsClicked()
                            } else if (it.tag == footerPrivacyPolicyText) {
                                onPrivacyPolicyClicked()
                            }
                        }
                }
            }

        // ClickableText reports the character offset under the tap, which the handler above
        // resolves to a link.
        ClickableText(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .semantics {
                    contentDescription = "Footer text"
                },
            text = footerText,
            onClick = onTermsAndPrivacyPolicyTextClicked,
        )

        Text(
            modifier = Modifier.padding(8.dp),
            text = "OR",
            color = colorResource(id = R.color.lick_grey_dark)
        )

        // Signing in is handled entirely by the caller. This button only invokes onSignInClicked.
        GhostButton(
            modifier = Modifier
                .semantics {
                    contentDescription = "Sign in button"
                },
            onClick = onSignInClicked
        ) {
            Text("SIGN IN")
        }
    }
}
