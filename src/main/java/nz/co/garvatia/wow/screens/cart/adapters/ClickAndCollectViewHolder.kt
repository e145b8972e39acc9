/*
 * Binds the click-and-collect cart section. It fills the pickup person's name, email and phone
 * fields and the chosen store from the section's draft, and builds a coloured message estimating
 * when items can be collected. Typing in a text field passes the current text to the cart event
 * listener as a draft. Leaving a field runs that field's ValidationHelper check and shows its
 * message as the field error. A ValidationPayload delivered through setPayloads runs every check
 * together, and the SMS switch changes the contact check, because mobile prefixes are required
 * only when text updates are on.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.widget.ImageViewCompat

import com.google.android.material.textfield.TextInputLayout
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.models.domain.StoreLocation

import java.util.Locale

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.extensions.afterTextChanged
import nz.co.garvatia.wow.extensions.errorMessage
import nz.co.garvatia.wow.infrastructure.helpers.PhoneNumberHelper
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.models.CartSection
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.common.NetworkState
import nz.co.garvatia.wow.shared.Constants

/**
 * One holder per row: listeners are wired once in init, while bind fills the fields each time the
 * row is reused; configManager supplies the field length limits, the mobile prefixes and the
 * same-day pickup messages.
 */
class ClickAndCollectViewHolder(view: View,
                                iCartEventListener: ICartEventListener,
                                private val configManager: ConfigManager) : CartSectionViewHolder(view, iCartEventListener) {

    /**
     * The last store reported to analytics; onStoreLocationSelected compares against it so that
     * rebinding the same store does not send the event again.
     */
    private var currentStore: StoreLocation? = null

    /**
     * The store field is not typed into: a click opens the picker, and its tag holds the
     * StoreLocation last shown in it.
     */
    private val store: TextInputLayout = view.findViewById(R.id.store)
    /**
     * Shown only when the delivery times have loaded; a click asks the listener for the per-store
     * availability list.
     */
    private val storeShipmentAvailabilityContainer: View = view.findViewById(R.id.store_shipment_availability)
    private val storeShipmentAvailabilityClockImage: ImageView = view.findViewById(R.id.iv_estimated_delivery_time)
    private val storeShipmentAvailabilityText: TextView = view.findViewById(R.id.tv_selected_store_estimated_availability)
    private val firstName: TextInputLayout = view.findViewById(R.id.first_name)
    private val lastName: TextInputLayout = view.findViewById(R.id.last_name)
    private val contactNumber: TextInputLayout = view.findViewById(R.id.contact_number)
    /**
     * The switch's tag holds the last known opt-in value as a Boolean?, which is null until bind
     * sets it.
     */
    private val smsNotificationSwitch: Switch = view.findViewById(R.id.sms_order_updates_switch)
    private val email: TextInputLayout = view.findViewById(R.id.email)

    init {
        this.firstName.editText?.let {
            // The length filter cuts off text beyond the configured maximum, so the length checks
            // in ValidationHelper run against input that is already capped.
            it.filters = arrayOf(InputFilter.LengthFilter(configManager.fieldValidations.maxFirstNameLength))
            it.afterTextChanged {
                saveFirstName()
            }
            // Checking on focus loss, rather than on every keystroke, keeps an error from showing
            // while the user is still typing.
            it.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateFirstName()
                }
            }
        }
        this.lastName.editText?.let {
            it.filters = arrayOf(InputFilter.LengthFilter(configManager.fieldValidations.maxLastNameLength))
            it.afterTextChanged {
                saveLastName()
            }
            it.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateLastName()
                }
            }
        }
        this.email.editText?.let {
            it.filters = arrayOf(InputFilter.LengthFilter(configManager.fieldValidations.maxEmailLength))
            it.afterTextChanged {
                saveEmail()
            }
            it.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateEmail()
                }
            }
        }
        this.contactNumber.editText?.let {
            it.filters = arrayOf(InputFilter.LengthFilter(configManager.fieldValidations.maxContactNumberLength))
            it.afterTextChanged {
                saveContact()
            }
            it.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateContact()
                }
            }
        }
        // The keyboard is hidden first so it does not stay open over the store picker.
        this.store.editText?.setOnClickListener {
            iCartEventListener.hideKeyboard()
            iCartEventListener.showStorePicker()
        }
        this.smsNotificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            // The tag holds the last known preference, so only real changes are saved
            if (smsNotificationSwitch.tag as Boolean? != isChecked) {
                smsNotificationSwitch.tag = isChecked
                iCartEventListener.saveSmsNotificationOptInPreference(isChecked)
            }
            // Runs on every toggle because turning SMS updates on adds the mobile-prefix rule to
            // the contact check.
            validateContact()
        }
        this.storeShipmentAvailabilityContainer.setOnClickListener {
            iCartEventListener.showStoresWithProductEstimatedClickAndCollectAvailabilities()
        }
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)
        val stores = cartSection.storeLocationsContainer?.stores
        val cartDraft = cartSection.draftDto
        // With no branch in the draft, no store list or no match, storeMatch is null and bind
        // leaves the store field as it already is.
        val storeMatch = if (cartDraft?.branchId != null && stores != null) {
            stores.find { it.branchId == cartDraft.branchId }
        } else {
            null
        }
        // A null name or email gives the field empty text.
        this.firstName.editText?.setText(cartDraft?.pickupPerson?.firstName)
        this.lastName.editText?.setText(cartDraft?.pickupPerson?.lastName)
        this.email.editText?.setText(cartDraft?.pickupPerson?.email)
        if (cartSection.showClickAndCollectEmailInput) {
            this.email.show()
        } else {
            this.email.hide()
        }
        // The number is set only when the draft has a home phone; otherwise the field keeps
        // whatever text it already holds.
        cartDraft?.pickupPerson?.homePhone?.let {
            this.contactNumber.editText?.setText(it.phoneNumberUnFormatted)
        }
        // The tag is set before isChecked so the change listener compares against the new value.
        // With opt-in true, the tag and the switch agree and nothing is saved. With opt-in null,
        // the tag is null and the switch is set to false; if the row was checked before, the
        // listener fires and saves false.
        smsNotificationSwitch.tag = cartSection.isSmsNotificationOptIn
        smsNotificationSwitch.isChecked = cartSection.isSmsNotificationOptIn == true
        // A matched store that cannot do click and collect only gets an error message; it is not
        // shown in the field and no analytics event is sent.
        storeMatch?.let {
            if (it.availableForClickAndCollect) {
                onStoreLocationSelected(it)
            } else {
                this.store.errorMessage(itemView.context.getString(R.string.selected_store_cnc_unavailable))
            }
        }
        val deliveryMethodTimes = cartSection.deliveryMethodTimes
        // Any state other than LOADED, including null delivery times, hides the availability line.
        if (deliveryMethodTimes?.state == NetworkState.LOADED) {
            storeShipmentAvailabilityContainer.show()
            val ssb = SpannableStringBuilder()
            // This colour is used for the trailing " See details" text in all three message
            // branches.
            val boldTextColor = ContextCompat.getColor(itemView.context, R.color.lick_red)
            when (deliveryMethodTimes.getClickAndCollectDeliveryType()) {
                ClickAndCollectDeliveryType.TODAY -> {
                    val textColor = ContextCompat.getColor(itemView.context, R.color.green_600)
                    val todayMessage = configManager.sameDayClickAndCollect?.pickupTodayMessage
                    val todayTime = configManager.sameDayClickAndCollect?.pickupTodayTime
                    if(todayMessage != null && todayTime != null) {
                        // The configured message takes the time as its format argument, and the
                        // first occurrence of that time is then made bold and coloured. For
                        // example, "Ready by %s" with "4pm" gives "Ready by 4pm", spanning indices
                        // 9 to 12.
                        ssb.append(todayMessage.format(todayTime))
                        val spanStartIndex = ssb.indexOf(todayTime)
                        val spanEndIndex = ssb.indexOf(todayTime) + todayTime.length
                        ssb.setSpan(ForegroundColorSpan(textColor), spanStartIndex, spanEndIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(StyleSpan(Typeface.BOLD), spanStartIndex, spanEndIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // Without both configured values, a fixed sentence is used, with the bold
                        // coloured time taken from clickAndCollectTime.
                        ssb
                                .append("We estimate that all items will be ready for collection ")
                                .color(textColor) {
                                    bold {
                                        append(deliveryMethodTimes.clickAndCollectTime)
                                    }
                                }
                                .append(".")
                    }

                    // The clock icon takes the same green as the time so that the icon and the
                    // text match.
                    ImageViewCompat.setImageTintList(storeShipmentAvailabilityClockImage, ColorStateList.valueOf(textColor))
                    ssb
                            .color(boldTextColor) {
                                bold {
                                    append(" See details")
                                }
                            }
                    // The asterisk marks that the cart holds pre-order items and comes after " See
                    // details".
                    if (deliveryMethodTimes.hasPreOrderItems) {
                        ssb.append("*")
                    }
                    storeShipmentAvailabilityText.text = ssb
                }

                // Same layout as TODAY, but using the tomorrow message and time from config.
                ClickAndCollectDeliveryType.TOMORROW -> {
                    val normalTextColor = ContextCompat.getColor(itemView.context, R.color.green_600)
                    val tomorrowMessage = configManager.sameDayClickAndCollect?.pickupTomorrowMessage
                    val tomorrowTime = configManager.sameDayClickAndCollect?.pickupTomorrowTime

                    if(tomorrowMessage != null && tomorrowTime != null) {
                        ssb.append(tomorrowMessage.format(tomorrowTime))
                        val spanStartIndex = ssb.indexOf(tomorrowTime)
                        val spanEndIndex = ssb.indexOf(tomorrowTime) + tomorrowTime.length
                        ssb.setSpan(ForegroundColorSpan(normalTextColor), spanStartIndex, spanEndIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(StyleSpan(Typeface.BOLD), spanStartIndex, spanEndIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        ssb
                                .append("We estimate that all items will be ready for collection ")
                                .color(normalTextColor) {
                                    bold {
                                        append(deliveryMethodTimes.clickAndCollectTime)
                                    }
                                }
                                .append(".")
                    }


                    ssb
                            .color(boldTextColor) {
                                bold {
                                    append(" See details")
                                }
                            }


                    if (deliveryMethodTimes.hasPreOrderItems) {
                        ssb.append("*")
                    }
                    storeShipmentAvailabilityText.text = ssb
                    ImageViewCompat.setImageTintList(storeShipmentAvailabilityClockImage, ColorStateList.valueOf(normalTextColor))
                }

                else -> {
                    val textColor = ContextCompat.getColor(itemView.context, R.color.orange_800)
                    ssb.append("Please note that some items will take between ")
                            .color(textColor) {
                                bold { append(deliveryMethodTimes.clickAndCollectTime) }
                            }
                            .append(" before they can be collected in ${deliveryMethodTimes.currentClickAndCollectStoreName}.")
                            .color(boldTextColor) {
                                bold {
                                    append(" See details")
                                }
                            }
                    if (deliveryMethodTimes.hasPreOrderItems) {
                        ssb.append("*")
                    }
                    storeShipmentAvailabilityText.text = ssb
                    ImageViewCompat.setImageTintList(storeShipmentAvailabilityClockImage, ColorStateList.valueOf(textColor))
                }
            }
        } else {
            storeShipmentAvailabilityContainer.hide()
        }
    }

    /**
     * The whole item view is returned as the container.
     */
    override fun getShakableContainer() = itemView

    /**
     * Each ValidationPayload in the list runs all five checks, so two such payloads run them
     * twice. The contact check runs last and may also show a toast.
     */
    override fun setPayloads(payloads: List<Any>) {
        super.setPayloads(payloads)
        for (payload in payloads) {
            if (payload is ValidationPayload) {
                validateFirstName()
                validateLastName()
                validateStoreSelection()
                validateEmail()
                validateContact()
            }
        }
    }

    /**
     * A null store is ignored. The field text and tag are always refreshed, but the analytics
     * event is sent only when the store differs from currentStore, labelled branchId:name; for
     * example, branch 12 named Central gives "12:Central", with a value of 0.
     */
    private fun onStoreLocationSelected(storeLocation: StoreLocation?) {
        storeLocation?.let {
            this.store.tag = it
            this.store.editText?.setText(it.name)
            if (currentStore != it) {
                currentStore = it
                val selectedStoreInfo = "${it.branchId}:${it.name}"
                WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("Checkout", "Selected Store", selectedStoreInfo, 0L)
            }
        }
    }

    private fun validateStoreSelection() {
        // The check reads the field's displayed text, not the StoreLocation in the tag.
        this.store.errorMessage(ValidationHelper.validateStore(this.store.editText?.text.toString()).message)
    }

    private fun saveFirstName() {
        val firstName = this.firstName.editText?.text.toString()
        // Each call sends the whole current text as the draft, not just the change.
        this.iCartEventListener?.saveFirstNameDraft(firstName)
    }

    private fun validateFirstName() {
        this.firstName.errorMessage(ValidationHelper.validateFirstName(this.firstName.editText?.text.toString()).message)
    }

    private fun saveLastName() {
        val lastName = this.lastName.editText?.text.toString()
        this.iCartEventListener?.saveLastNameDraft(lastName)
    }

    private fun validateLastName() {
        this.lastName.errorMessage(ValidationHelper.validateLastName(this.lastName.editText?.text.toString()).message)
    }

    private fun saveEmail() {
        val email = this.email.editText?.text.toString()
        this.iCartEventListener?.saveEmailDraft(email)
    }

    private fun validateEmail() {
        // The same configured maximum that limits typing is passed as the check's length limit.
        this.email.errorMessage(ValidationHelper.validateEmail(
                email = this.email.editText?.text.toString(),
                maxLength = configManager.fieldValidations.maxEmailLength).message)
    }

    private fun saveContact() {
        val contactNumber = this.contactNumber.editText?.text.toString()
        this.iCartEventListener?.saveContactDraft(contactNumber)
    }

    private fun validateContact() {
        // Whether mobile prefixes are enforced follows the switch's current state, not the saved
        // preference.
        val result = ValidationHelper.validateContact(
                contactNumber = this.contactNumber.editText?.text.toString(),
                shouldValidateMobile = this.smsNotificationSwitch.isChecked,
                mobileNumberPrefixes = configManager.mobileNumberPrefixes,
                maxLength = configManager.fieldValidations.maxContactNumberLength)
        this.contactNumber.errorMessage(result.message)
        // Only the invalid-number result raises the prefix toast; a blank, too-long or non-mobile
        // number shows just the field error.
        if (result == ValidationHelper.ContactValidationResult.ERROR_INVALID_PHONE_NUMBER) {
            showContactNumberError()
        }
    }

    private fun showContactNumberError() {
        // The toast lists PhoneNumberHelper.PHONE_PREFIXES joined by ", "; a list of x and y reads
        // "Contact number should start with either of x, y".
        val phonePrefixes = String.format(
                "Contact number should start with either of %s",
                TextUtils.join(", ", PhoneNumberHelper.PHONE_PREFIXES)
        )
        // No toast is shown if the item view has no context.
        itemView.context?.let {
            Toast.makeText(it, phonePrefixes, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stateless checks. Each returns an enum whose message is null for VALID, and callers pass
     * that message straight to errorMessage.
     */
    object ValidationHelper {

        /**
         * Uses isNullOrEmpty without trimming, so a name made only of spaces still counts as a
         * selected store.
         */
        fun validateStore(storeName: String?) = if (storeName.isNullOrEmpty()) {
            StoreValidationResult.ERROR_INVALID_STORE
        } else {
            StoreValidationResult.VALID
        }

        /**
         * Input is trimmed first, so whitespace-only names are rejected like empty ones.
         */
        fun validateFirstName(firstName: String?) = if (firstName?.trim().isNullOrBlank()) {
            FirstNameValidationResult.ERROR_INVALID_FIRST_NAME
        } else {
            FirstNameValidationResult.VALID
        }

        fun validateLastName(lastName: String?) = if (lastName?.trim().isNullOrBlank()) {
            LastNameValidationResult.ERROR_INVALID_LAST_NAME
        } else {
            LastNameValidationResult.VALID
        }

        fun validateEmail(email: String?, maxLength: Int): EmailValidationResult {
            val trimmedEmail = email?.trim()
            // The checks run in order and the first failure wins: blank, then too long, then the
            // Constants.rfc2822 pattern on the lower-cased text. An 81-character address with a
            // maxLength of 80 returns ERROR_LENGTH_TOO_LONG without reaching the pattern.
            return when {
                trimmedEmail.isNullOrBlank() -> EmailValidationResult.ERROR_NULL_OR_BLANK
                trimmedEmail.length > maxLength -> EmailValidationResult.ERROR_LENGTH_TOO_LONG
                !Constants.rfc2822.matcher(trimmedEmail.toLowerCase(Locale.getDefault())).matches() -> EmailValidationResult.ERROR_INVALID_EMAIL
                else -> EmailValidationResult.VALID
            }
        }

        fun validateContact(contactNumber: String?, shouldValidateMobile: Boolean, mobileNumberPrefixes: List<String>, maxLength: Int): ContactValidationResult {
            val contact = contactNumber?.trim()
            // The order decides which message appears: blank, too long, shorter than 9 characters
            // after trimming, bad general prefix, and only then the mobile prefix when SMS updates
            // are on. For example, "021 234" is 7 characters and gives ERROR_INVALID_PHONE_NUMBER.
            return when {
                contact.isNullOrBlank() -> ContactValidationResult.ERROR_NULL_OR_BLANK
                contact.length > maxLength -> ContactValidationResult.ERROR_LENGTH_TOO_LONG
                contact.length < 9 -> ContactValidationResult.ERROR_INVALID_PHONE_NUMBER
                !PhoneNumberHelper.isValidPhonePrefix(contact) -> ContactValidationResult.ERROR_INVALID_PHONE_NUMBER
                shouldValidateMobile && !PhoneNumberHelper.isValidMobileNumberPrefix(contactNumber, mobileNumberPrefixes) -> ContactValidationResult.ERROR_INVALID_MOBILE_FOR_SMS_UPDATES
                else -> ContactValidationResult.VALID
            }
        }

        /**
         * In every result enum the VALID entry carries a null message, and each error entry
         * carries the text shown under the field.
         */
        enum class StoreValidationResult(val message: String?) {
            VALID(null),
            ERROR_INVALID_STORE("Please select a store.")
        }

        enum class FirstNameValidationResult(val message: String?) {
            VALID(null),
            ERROR_INVALID_FIRST_NAME("Please enter first name.")
        }

        enum class LastNameValidationResult(val message: String?) {
            VALID(null),
            ERROR_INVALID_LAST_NAME("Please enter last name.")
        }

        enum class EmailValidationResult(val message: String?) {
            VALID(null),
            ERROR_NULL_OR_BLANK("Please enter email."),
            ERROR_LENGTH_TOO_LONG("Should be less than 80 characters."),
            ERROR_INVALID_EMAIL("Email format is not valid.")
        }

        /**
         * ERROR_INVALID_PHONE_NUMBER covers both the too-short case and the bad-prefix case, and
         * is the only result that triggers the prefix toast.
         */
        enum class ContactValidationResult(val message: String?) {
            VALID(null),
            ERROR_NULL_OR_BLANK("Please enter phone number."),
            ERROR_LENGTH_TOO_LONG("Phone number too long."),
            ERROR_INVALID_PHONE_NUMBER("Invalid phone number"),
            ERROR_INVALID_MOBILE_FOR_SMS_UPDATES("Please enter a valid NZ mobile number for text updates.")
        }
    }
}
