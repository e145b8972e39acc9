/*
 * Renders an address entry form from one immutable view-data snapshot and sends every edit, focus
 * change, click and toggle back through a listener, so the screen holds no form state of its own.
 * Each field shows its text and error as given, and the listener is expected to update the data so
 * that recomposition shows the change. The edit mode decides which fields can be typed in: only
 * CREATE_MANUAL unlocks building and address and makes the suburb open a search. City and postcode
 * always stay locked. The guest flag adds the email row, hides the default switch and delete
 * action, and relabels the save button.
 */
package nz.co.garvatia.wow.screens.addresses.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.addresses.viewdata.AddressDetailEditViewData

/**
 * Builds the form top to bottom; nothing here validates input or stores typed text. A field only
 * changes on screen after the listener returns new data with a new value.
 */
@Composable
fun AddressDetailEditScreen(
    data: AddressDetailEditViewData,
    listener: AddressDetailEditEventsListener
) {
    Column(
        modifier = Modifier
            .background(colorResource(R.color.white_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Inside a Row, each field gets weight(1f), so fields in the same row share its width
        // equally. Two fields take half the width each, and a lone field fills the row.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Next on the keyboard uses the text field's default handling, because
            // AddressTextField only overrides the Done action.
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.firstName,
                label = stringResource(id = R.string.first_name_req),
                onFocusEvent = listener::onFirstNameFocusEvent,
                onValueChange = listener::onFirstNameValueChangeEvent,
                error = data.firstNameError,
                readOnly = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.lastName,
                label = stringResource(R.string.last_name_req),
                onFocusEvent = listener::onLastNameFocusEvent,
                onValueChange = listener::onLastNameValueChangeEvent,
                error = data.lastNameError,
                readOnly = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )
        }
        // The email row exists only for guests, so a signed-in user never sees or edits an email
        // here.
        if (data.isGuest) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AddressTextField(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .weight(1f),
                    text = data.email,
                    label = stringResource(id = R.string.email_req),
                    onFocusEvent = listener::onEmailFocusEvent,
                    onValueChange = listener::onEmailValueChangeEvent,
                    error = data.emailError,
                    readOnly = false,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    )
                )
            }
        }
        // Phone keyboard for the number and plain text for the company name, both in one row with
        // equal widths.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.contactNumber,
                label = stringResource(id = R.string.contact_number_mandatory),
                onFocusEvent = listener::onContactNumberFocusEvent,
                onValueChange = listener::onContactNumberValueChangeEvent,
                error = data.contactNumberError,
                readOnly = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next
                )
            )

            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.companyName,
                label = stringResource(R.string.address_company_name),
                onFocusEvent = listener::onCompanyNameFocusEvent,
                onValueChange = listener::onCompanyNameValueChangeEvent,
                error = data.companyNameError,
                readOnly = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )
        }


        // The building row shows in CREATE_MANUAL mode even when empty, so it can be typed in. In
        // any other mode it shows only if a building is already present, for example "124", and
        // then it is locked. In EDIT mode with an empty building the row is not shown at all.
        if(
            data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL||
            data.building.isNotEmpty()
        ){
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Editable only in CREATE_MANUAL. In every other mode it is read-only and shows the
            // lock icon, so the value can be seen but not changed.
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.building,
                label = stringResource(id = R.string.address_building),
                onFocusEvent = listener::onBuildingFocusEvent,
                onValueChange = listener::onBuildingValueChangeEvent,
                error = data.buildingError,
                readOnly = data.addressDetailEditMode != AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL,
                trailingIcon = {
                    if (data.addressDetailEditMode != AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL) {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            contentDescription = "Not editable",
                            modifier = Modifier.size(32.dp),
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
        // The street address is the last typed field, so it uses Done instead of Next. Done
        // reaches the onDone handler in AddressTextField and clears focus, which hides the
        // keyboard.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Same lock rule as building: editable only in CREATE_MANUAL, otherwise read-only with
            // a lock icon.
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.address,
                label = stringResource(id = R.string.address_required),
                onFocusEvent = listener::onAddressFocusEvent,
                onValueChange = listener::onAddressValueChangeEvent,
                error = data.addressError,
                readOnly = data.addressDetailEditMode != AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL,
                trailingIcon = {
                    if (data.addressDetailEditMode != AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL) {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            contentDescription = "Not editable",
                            modifier = Modifier.size(32.dp),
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

        val mode = AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL
        // One flag drives both the suburb's search icon and its click handler, so the icon and the
        // behaviour cannot disagree.
        val suburbSearchable = data.addressDetailEditMode == mode
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The suburb can never be typed in, because readOnly is fixed to true. In
            // CREATE_MANUAL a press on the field calls onSuburbSearchSelected through
            // AddressTextField's press handling. In any other mode onClick is null, so a press
            // does nothing and the lock icon shows.
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.suburb,
                label = stringResource(id = R.string.address_suburb_required),
                onFocusEvent = listener::onSuburbFocusEvent,
                onValueChange = listener::onSuburbValueChangeEvent,
                error = data.suburbError,
                readOnly = true,
                trailingIcon = {
                    if (suburbSearchable) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_search),
                            contentDescription = "Search",
                            modifier = Modifier.size(24.dp),
                            tint = Color.Black
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.lock_locked),
                            contentDescription = "Not editable",
                            modifier = Modifier.size(32.dp),
                            tint = Color.Black
                        )
                    }
                },
                onClick = if (suburbSearchable) listener::onSuburbSearchSelected else null
            )
        }

        // City and postcode share one row at half width each.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Always read-only with a lock icon in every mode, so the only way this value changes
            // is through new view data.
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.city,
                label = stringResource(id = R.string.address_city_required),
                onFocusEvent = listener::onCityFocusEvent,
                onValueChange = listener::onCityValueChangeEvent,
                error = data.cityError,
                readOnly = true,
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.lock_locked),
                        contentDescription = "Not editable",
                        modifier = Modifier.size(32.dp),
                        tint = Color.Black
                    )
                }
            )
            // Also always locked. Its value comes only from the view data, for example after a
            // suburb search fills it in.
            AddressTextField(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                text = data.postCode,
                label = stringResource(id = R.string.address_postcode_required),
                onFocusEvent = listener::onPostCodeFocusEvent,
                onValueChange = listener::onPostCodeValueChangeEvent,
                error = data.postCodeError,
                readOnly = true,
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.lock_locked),
                        contentDescription = "Not editable",
                        modifier = Modifier.size(32.dp),
                        tint = Color.Black
                    )
                }
            )
        }

        // Both conditions must hold: data.showDefaultSwitch must be true and the user must not be
        // a guest. A guest never sees the switch, even when showDefaultSwitch is true.
        if (data.showDefaultSwitch && data.isGuest.not()) {
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.make_default_address),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp)
                )
                // The switch is controlled. It shows data.isDefault and only reports the requested
                // state, so it flips visually only after the listener updates isDefault.
                Switch(
                    checked = data.isDefault,
                    onCheckedChange = listener::onMakeDefaultAddress,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = colorResource(R.color.lick_red),
                        checkedTrackColor = colorResource(R.color.lick_red).copy(alpha = .4f),
                        uncheckedThumbColor = colorResource(R.color.lick_grey_background)
                    )
                )
            }
        }

        // The action area is padded away from the fields and centred. It holds save, then
        // optionally delete, then the EDIT-mode footer.
        Column(
            modifier = Modifier.padding(top = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Guests see the "done" string and everyone else sees "save". Both are uppercased when
            // drawn below.
            val saveButtonText =
                if (data.isGuest)
                    stringResource(id = R.string.done)
                else
                    stringResource(id = R.string.save)

            // Save always calls the listener, whatever the field errors are. Any checks that block
            // saving must happen in the handler.
            Button(
                onClick = listener::onSaveAddress,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.lick_red))
            ) {
                Text(
                    text = saveButtonText.uppercase(),
                    color = Color.White
                )
            }

            // Delete is offered only to a signed-in user editing an existing address. Guests, and
            // users in any create mode, never get it.
            if (data.isGuest.not() && data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.EDIT) {
                Text(text = stringResource(id = R.string.or))
                TextButton(
                    onClick = listener::onDeleteAddress,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .defaultMinSize(minWidth = 256.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.delete_address),
                        textDecoration = TextDecoration.Underline,
                        color = colorResource(R.color.lick_red)
                    )
                }
            }
            // The footer with its lock icon depends only on EDIT mode, so it also shows for
            // guests. This differs from the delete button, which also needs a non-guest.
            if(data.addressDetailEditMode == AddressDetailEditViewData.AddressDetailEditMode.EDIT) {
                Spacer(Modifier.height(32.dp))
                Icon(
                    painter = painterResource(id = R.drawable.lock_locked),
                    contentDescription = "Not editable",
                    modifier = Modifier.size(32.dp),
                    tint = Color.Black
                )
                Text(
                    text = stringResource(id = R.string.address_edit_footer_note),
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center
                )

            }

        }
    }
}

/**
 * A single-line text field that shows an error message under itself when one is given. It themes
 * the cursor, indicator and selection with the app's red, and can treat a press as a click for
 * read-only fields. The caller controls the text through text and onValueChange.
 */
@Composable
private fun AddressTextField(
    modifier: Modifier = Modifier,
    text: String,
    label: String,
    onFocusEvent: (focusState: FocusState) -> Unit,
    onValueChange: (value: String) -> Unit,
    error: String?,
    readOnly: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    Column(modifier = modifier) {
        // The selection background uses the same red as the handle at 40% alpha. Both are resolved
        // from resources on each composition.
        val selectionColors = TextSelectionColors(
            backgroundColor = colorResource(R.color.lick_red).copy(alpha = .4f),
            handleColor = colorResource(R.color.lick_red),
        )
        // Providing the colours through the local limits them to this field's text selection and
        // leaves the rest of the screen unchanged.
        CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
            // The focus manager is read here during composition because the onDone lambda runs
            // later, outside composition, where LocalFocusManager.current cannot be read.
            val focusManager = LocalFocusManager.current
            val focusedState = remember { mutableStateOf(false) }
            // The remembered source is passed to the TextField below, so the TextField's own
            // presses feed collectIsPressedAsState. This works on a read-only field too, which is
            // how a locked suburb field can still react to a press.
            val interactionSource = remember { MutableInteractionSource() }
            // Reading .value here recomposes this field on every press change. The new value
            // restarts the LaunchedEffect below because it is the effect's key.
            val isPressed = interactionSource.collectIsPressedAsState().value

            // The field reacts to a press as a click, e.g. to open the suburb search
            LaunchedEffect(isPressed) {
                // This runs once each time isPressed becomes true. It is not tied to a
                // release or tap gesture.
                if (isPressed && onClick != null) onClick()
            }
            // Single line with one max line, so text is never allowed to wrap. Only onDone is
            // overridden in keyboardActions, so other IME actions such as Next keep their default
            // handling.
            TextField(
                value = text,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged {
                        focusedState.value = it.isFocused
                        // Every focus change is passed to the caller's handler. The handlers for
                        // each field are where any checks on focus loss would live.
                        onFocusEvent(it)
                    },
                readOnly = readOnly,
                label = {
                    Text(
                        text = label,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                trailingIcon = trailingIcon,
                isError = error.isNullOrEmpty().not(),
                keyboardOptions = keyboardOptions,
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                singleLine = true,
                maxLines = 1,
                interactionSource = interactionSource,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = colorResource(R.color.black),
                    backgroundColor = Color.Transparent,
                    cursorColor = colorResource(R.color.lick_red),
                    focusedIndicatorColor = colorResource(R.color.lick_red),
                    focusedLabelColor = colorResource(R.color.lick_red),
                )
            )
        }

        // The same test drives isError above and this message, so the red styling and the text
        // always appear together. A null error and "" both show nothing, while a non-empty string
        // such as "Required" shows in red at 12sp under the field.
        if (error.isNullOrEmpty().not()) {
            Text(
                text = error.orEmpty(),
                modifier = Modifier.padding(start = 16.dp),
                color = colorResource(R.color.lick_red),
                fontSize = 12.sp
            )
        }
    }
}


/**
 * A listener with an empty body for every event, so the screen can be composed with static data.
 * Any edit, toggle, save or delete is dropped, and no field value ever changes.
 */
private val previewAddressDetailEditListener = object : AddressDetailEditEventsListener {
    override fun onSaveAddress() {
    }

    override fun onDeleteAddress() {
    }

    override fun onFirstNameValueChangeEvent(value: String) {
    }

    override fun onFirstNameFocusEvent(focusState: FocusState) {
    }

    override fun onLastNameValueChangeEvent(value: String) {
    }

    override fun onLastNameFocusEvent(focusState: FocusState) {
    }

    override fun onEmailValueChangeEvent(value: String) {
    }

    override fun onEmailFocusEvent(focusState: FocusState) {
    }

    override fun onContactNumberValueChangeEvent(value: String) {
    }

    override fun onContactNumberFocusEvent(focusState: FocusState) {
    }

    override fun onCompanyNameValueChangeEvent(value: String) {
    }

    override fun onCompanyNameFocusEvent(focusState: FocusState) {
    }

    override fun onBuildingValueChangeEvent(value: String) {
    }

    override fun onBuildingFocusEvent(focusState: FocusState) {
    }

    override fun onAddressValueChangeEvent(value: String) {
    }

    override fun onAddressFocusEvent(focusState: FocusState) {
    }

    override fun onSuburbValueChangeEvent(value: String) {
    }

    override fun onSuburbFocusEvent(focusState: FocusState) {
    }

    override fun onCityValueChangeEvent(value: String) {
    }

    override fun onCityFocusEvent(focusState: FocusState) {
    }

    override fun onPostCodeValueChangeEvent(value: String) {
    }

    override fun onPostCodeFocusEvent(focusState: FocusState) {
    }

    override fun onMakeDefaultAddress(checked: Boolean) {
    }

    override fun onSuburbSearchSelected() {

    }
}

/**
 * Sample data for a guest in CREATE_MANUAL mode. It shows the email row, editable building and
 * address, a searchable suburb and the "done" label, and it hides the default switch and delete.
 * Values not passed here, such as the errors and isDefault, fall back to the defaults the
 * constructor declares.
 */
private val previewAddressDetailEditViewData = AddressDetailEditViewData(
    addressDetailEditMode = AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL,
    isGuest = true,
    firstName = "Spongebob",
    lastName = "Squarepants",
    email = "sponge@bob.com",
    contactNumber = "0220987654",
    companyName = "Krabby Patty",
    building = "124",
    address = "124 Konch Street",
    city = "Bikini Bottom",
    suburb = "Pacific Ocean",
    postCode = "0987",
)
