/*
 * Draws the address create/edit form as one column of text fields, an optional default-address
 * switch, action buttons and a footer, all read from a single AddressDetailEditViewData snapshot.
 * The screen keeps no state of its own: every value, error message and visibility flag comes from
 * the data, and every keystroke, focus change, toggle or click is only forwarded to the
 * AddressDetailEditEventsListener, so the form changes only when the caller supplies new data. The
 * edit mode and the isNzPostUnAvailable flag decide which fields are locked, and showDialog picks
 * at most one dialog, whose buttons also report back through the listener.
 */
package com.drateza.feature.addresses.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.component.TwgInputTextField
import com.drateza.coreui.component.button.ContainerTextButton
import com.drateza.coreui.component.button.GhostButton
import com.drateza.coreui.theme.TwgTheme
import com.drateza.feature.addresses.R
import com.drateza.feature.addresses.ui.dialogs.CanNotDeleteDefaultAddressDialog
import com.drateza.feature.addresses.ui.dialogs.DeleteAddressConfirmationDialog
import com.drateza.feature.addresses.ui.dialogs.NewDefaultAddressDialog
import com.drateza.feature.addresses.ui.viewdata.AddressDetailEditViewData

// No-op listener used for previews.
private val previewAddressDetailEditListener = object : AddressDetailEditEventsListener {
    // Every override in this listener is empty, so typing, toggling or pressing buttons in a
    // preview reaches no logic and the preview keeps showing the fixed sample data.
    override fun onAddressFocusEvent(focusState: FocusState) {}

    override fun onAddressValueChangeEvent(value: String) {}

    override fun onBuildingFocusEvent(focusState: FocusState) {}

    override fun onBuildingValueChangeEvent(value: String) {}

    override fun onCityValueChangeEvent(value: String) {}

    override fun onCompanyNameValueChangeEvent(value: String) {}

    override fun onContactNumberFocusEvent(focusState: FocusState) {}

    override fun onContactNumberValueChangeEvent(value: String) {}

    override fun onDeleteAddress() {}

    override fun onDeleteAddressConfirmed(addressId: String?) {}

    override fun onDismissDialog() {}

    override fun onEmailFocusEvent(focusState: FocusState) {}

    override fun onEmailValueChangeEvent(value: String) {}

    override fun onFirstNameFocusEvent(focusState: FocusState) {}

    override fun onFirstNameValueChangeEvent(value: String) {}

    override fun onLastNameFocusEvent(focusState: FocusState) {}

    override fun onLastNameValueChangeEvent(value: String) {}

    override fun onMakeDefaultAddress(isDefault: Boolean) {}

    override fun onPostCodeValueChangeEvent(value: String) {}

    override fun onSaveAddress() {}

    override fun onSuburbSearchSelected() {}

    override fun onSuburbValueChangeEvent(value: String) {}
}

// Sample data used for previews.
private val previewAddressDetailEditViewData = AddressDetailEditViewData(
    AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL,
    true,
    firstName = "Spongebob",
    lastName = "Squarepants",
    email = "preview@mail.example",
    contactNumber = "0210000000",
    companyName = "Krabby Patty",
    building = "124",
    address = "124 Konch Street",
    suburb = "Bikini Bottom",
    city = "Pacific Ocean",
    postCode = "0987"
)

/* Renders the Address detail Edit screen composables based on provided [AddressDetailEditViewData] & listen to events with
 * [AddressDetailEditEventsListener].
 *
 * This is also responsible to show the dialog as provided.
 *
 */
@Composable
fun AddressDetailEditScreen(data: AddressDetailEditViewData, listener: AddressDetailEditEventsListener) {
    // The root column has a white background, stacks its content from the top and centres it
    // horizontally; each field below adds its own horizontal padding.
    Column(
        modifier = Modifier.background(TwgTheme.colorScheme.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // showDialog chooses which dialog, if any, is composed on this pass. A dialog keeps being
        // composed for as long as the data still carries it, so closing it depends on the caller
        // replacing showDialog after onDismissDialog.
        val dialog = data.showDialog
        when (dialog) {
            is AddressDetailEditViewData.Dialog.NewDefaultAddressDialog -> {
                // On confirm, the dismiss event is sent first and then onDeleteAddressConfirmed
                // with the value this dialog hands back, so the listener sees the dialog close
                // before the follow-up action.
                NewDefaultAddressDialog(
                    uiState = dialog.uiState,
                    onConfirm = { listener.onDismissDialog(); listener.onDeleteAddressConfirmed(it) },
                    onDismiss = listener::onDismissDialog
                )
            }
            is AddressDetailEditViewData.Dialog.DeleteAddressConfirmationDialog -> {
                // The order matches the dialog above, but onDeleteAddressConfirmed is called with
                // no argument, so the default that the listener interface declares for addressId
                // is used. `also` only sequences the two calls, and its Unit result is discarded.
                DeleteAddressConfirmationDialog(
                    onConfirm = { listener.onDismissDialog().also { listener.onDeleteAddressConfirmed() } },
                    onDismiss = listener::onDismissDialog
                )
            }
            is AddressDetailEditViewData.Dialog.CanNotDeleteDefaultAddressDialog -> {
                // This dialog has only a dismiss callback and triggers no further action.
                CanNotDeleteDefaultAddressDialog(onDismiss = listener::onDismissDialog)
            }
            // A null showDialog means no dialog is composed.
            null -> {} // no-op
        }

        // isManual is true only when the mode is CREATE_MANUAL and isNzPostUnAvailable is set, and
        // it governs suburb, city and postcode. Example: CREATE_MANUAL with isNzPostUnAvailable
        // false gives editable = true but isManual = false, so building and address accept typing
        // while suburb, city and postcode stay read-only.
        val isManual =
            data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL &&
                    data.isNzPostUnAvailable
        // editable depends on the mode alone and governs building and address: any mode other than
        // CREATE_MANUAL makes them read-only with a lock icon.
        val editable = data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL

        // The two name fields share one row, and weight(1f) on both splits the row width evenly
        // after padding.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        // The accessibility label is a literal string here and on the other
                        // fields, independent of the hint resource shown to the user.
                        contentDescription = "First name"
                    },
                value = data.firstName,
                hint = stringResource(id = R.string.first_name_req),
                onFocusGain = { listener.onFirstNameFocusEvent(it) },
                onValueChanged = { listener.onFirstNameValueChangeEvent(it) },
                errorMessage = data.firstNameError,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )

            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Last name"
                    },
                value = data.lastName,
                hint = stringResource(id = R.string.last_name_req),
                onFocusGain = { listener.onLastNameFocusEvent(it) },
                onValueChanged = { listener.onLastNameValueChangeEvent(it) },
                errorMessage = data.lastNameError,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )
        }

        // Email is asked for only from guests; signed-in users never see this row or send email
        // events from this screen.
        if (data.isGuest) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                TwgInputTextField(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .weight(1f)
                        .semantics(mergeDescendants = false) {
                            contentDescription = "Email"
                        },
                    value = data.email,
                    hint = stringResource(id = R.string.email_req),
                    errorMessage = data.emailError,
                    onFocusGain = { listener.onEmailFocusEvent(it) },
                    onValueChanged = { listener.onEmailValueChangeEvent(it) },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    )
                )
            }
        }

        // Contact number and company name share a row. Company name has no focus handler, so only
        // its value changes are reported.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Contact number"
                    },
                value = data.contactNumber,
                hint = stringResource(id = R.string.contact_number_mandatory),
                onFocusGain = { listener.onContactNumberFocusEvent(it) },
                onValueChanged = { listener.onContactNumberValueChangeEvent(it) },
                errorMessage = data.contactNumberError,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next
                )
            )

            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Company name"
                    },
                value = data.companyName,
                hint = stringResource(id = R.string.address_company_name),
                onValueChanged = { listener.onCompanyNameValueChangeEvent(it) },
                errorMessage = data.companyNameError,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )
        }

        // The building row always shows in CREATE_MANUAL mode, and in other modes only when a
        // building value already exists. An EDIT with an empty building hides the row entirely, so
        // no building events can be sent.
        if (data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL || data.building.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                TwgInputTextField(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .weight(1f)
                        .semantics(mergeDescendants = false) {
                            contentDescription = "Building"
                        },
                    value = data.building,
                    hint = stringResource(id = R.string.address_building),
                    onFocusGain = { listener.onBuildingFocusEvent(it) },
                    onValueChanged = { listener.onBuildingValueChangeEvent(it) },
                    errorMessage = data.buildingError,
                    readOnly = editable.not(),
                    suffix = {
                        if (!editable) {
                            // The lock icon appears exactly when the field is read-only, because
                            // both read the same editable flag.
                            Icon(
                                painter = painterResource(id = R.drawable.lock_locked),
                                modifier = Modifier.size(32.dp),
                                contentDescription = "Not editable",
                                tint = Color.Black
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    )
                )
            }
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Address uses ImeAction.Done, unlike the Next used on the fields above it, so the
            // keyboard action here finishes input instead of moving to another field.
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Address"
                    },
                value = data.address,
                hint = stringResource(id = R.string.address_required),
                onFocusGain = { listener.onAddressFocusEvent(it) },
                onValueChanged = { listener.onAddressValueChangeEvent(it) },
                errorMessage = data.addressError,
                readOnly = editable.not(),
                suffix = {
                    if (!editable) {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            modifier = Modifier.size(32.dp),
                            contentDescription = "Not editable",
                            tint = Color.Black
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                )
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Suburb mixes both flags: readOnly follows isManual while the lock icon follows
            // editable, and a searchable suburb shows a search icon instead of any lock. Example:
            // CREATE_MANUAL with isNzPostUnAvailable false and search off gives a read-only suburb
            // with no icon.
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Suburb"
                    },
                value = data.suburb,
                hint = stringResource(id = R.string.address_suburb_required),
                onValueChanged = { listener.onSuburbValueChangeEvent(it) },
                errorMessage = data.suburbError,
                suffix = {
                    if (data.isSuburbSearchable) {
                        // The search icon takes priority over the lock: whenever
                        // isSuburbSearchable is true this branch is taken, whatever the mode.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_search),
                            modifier = Modifier.size(24.dp),
                            contentDescription = "Search",
                            tint = Color.Black
                        )
                    } else if (!editable) {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            modifier = Modifier.size(32.dp),
                            contentDescription = "Not editable",
                            tint = Color.Black
                        )
                    }
                },
                onSuffixClick = {
                    if (data.isSuburbSearchable) {
                        // Suffix taps reach the listener only while the suburb is searchable, so
                        // tapping a lock icon does nothing.
                        listener.onSuburbSearchSelected()
                    }
                },
                readOnly = !isManual
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // City and postcode share a row and both lock on !isManual, so each field's read-only
            // state and its lock icon always agree.
            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "City"
                    },
                value = data.city,
                hint = stringResource(id = R.string.address_city_required),
                onValueChanged = { listener.onCityValueChangeEvent(it) },
                errorMessage = data.cityError,
                readOnly = !isManual,
                suffix = {
                    if (!isManual) {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            modifier = Modifier.size(32.dp),
                            contentDescription = "Not editable",
                            tint = Color.Black
                        )
                    }
                }
            )

            TwgInputTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Postcode"
                    },
                value = data.postCode,
                hint = stringResource(id = R.string.address_postcode_required),
                onValueChanged = { listener.onPostCodeValueChangeEvent(it) },
                errorMessage = data.postCodeError,
                readOnly = !isManual,
                suffix = {
                    if (!isManual) {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            modifier = Modifier.size(32.dp),
                            contentDescription = "Not editable",
                            tint = Color.Black
                        )
                    }
                }
            )
        }

        // The default switch needs three conditions together: showDefaultSwitch set, a non-guest
        // user, and isNzPostUnAvailable false. Guests never get it.
        if (data.showDefaultSwitch && !data.isGuest && !data.isNzPostUnAvailable) {
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label takes all the width the switch leaves, through weight(1f).
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    text = stringResource(id = R.string.make_default_address),
                    letterSpacing = 0.sp
                )
                // The switch is fully controlled: checked comes from data.isDefault, and a toggle
                // only notifies onMakeDefaultAddress, so it flips on screen only when new data
                // arrives with the changed value.
                Switch(
                    checked = data.isDefault,
                    onCheckedChange = { listener.onMakeDefaultAddress(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = colorResource(id = R.color.lick_red),
                        checkedTrackColor = colorResource(id = R.color.lick_red).copy(alpha = 0.4f),
                        uncheckedThumbColor = TwgTheme.colorScheme.grey300
                    )
                )
            }
        }

        // The actions column sits 32 dp below the form.
        Column(
            modifier = Modifier.padding(top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // One button serves both cases. Its label reads done for guests and save otherwise,
            // but the click always goes to onSaveAddress and the accessibility label stays "Done
            // button".
            ContainerTextButton(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        contentDescription = "Done button"
                    },
                text = if (data.isGuest) stringResource(id = R.string.done)
                    .uppercase() else stringResource(id = R.string.save).uppercase(),

                onClick = { listener.onSaveAddress() }
            )

            // Delete is offered only to non-guests in EDIT mode. In either create mode, or for
            // guests, neither the separator text nor the delete button is composed.
            if (!data.isGuest && data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.EDIT) {
                Text(
                    text = stringResource(id = R.string.or)
                )
                // defaultMinSize keeps the button at least 256 dp wide while still letting it grow
                // to fit its label.
                GhostButton(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .defaultMinSize(minWidth = 256.dp)
                        .semantics(mergeDescendants = false) {
                            contentDescription = "Delete button"
                        },
                    onClick = listener::onDeleteAddress
                ) {
                    Text(text = stringResource(id = R.string.delete).uppercase())
                }
            }

            // The lock icon and footer note follow EDIT mode alone, so guests in EDIT mode see
            // them even though they get no delete button.
            if (data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.EDIT) {
                Spacer(modifier = Modifier.height(32.dp))
                Icon(
                    painter = painterResource(id = R.drawable.lock_locked),
                    modifier = Modifier.size(32.dp),
                    contentDescription = "Not editable",
                    tint = Color.Black
                )
                // The note is centred with a fixed 16 sp line height and wraps inside its 16 dp
                // padding.
                Text(
                    modifier = Modifier.padding(16.dp),
                    text = stringResource(id = R.string.address_edit_footer_note),
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
            }
        }
    }
}
