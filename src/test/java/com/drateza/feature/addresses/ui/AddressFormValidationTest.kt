/*
 * Checks AddressEditDetailViewModel's form validation while nobody is signed in. saveAddress
 * validates every field and writes each message into addressDetailEditViewDataState. The validateX
 * methods recheck a single field and clear its message once it is valid. Collaborators from
 * notCalled() throw if touched, so the tests also show that validation needs no repository or
 * network call. JUnit makes a new instance per test, so each test starts with an empty form.
 */
package com.drateza.feature.addresses.ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.feature.addresses.data.CartInfoProvider
import com.drateza.feature.addresses.manager.TemporaryAddressManager
import com.drateza.middleware.manager.CredentialManager
import com.drateza.middleware.manager.TokenManager
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.session.AppSession
import com.synovo.account.data.AccountSettings
import com.synovo.account.data.AccountSettingsRepository
import com.synovo.common.rx.AppSchedulerProvider
import com.synovo.common.utils.Validations
import com.synovo.config.DefaultConfig
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The address form's rules as AddressEditDetailViewModel applies them to what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AddressFormValidationTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Shared by CredentialManager and TemporaryAddressManager. Nothing is stored here, so there
     * are no credentials.
     */
    private val prefs = context.getSharedPreferences("addresses", Context.MODE_PRIVATE)

    /** A collaborator the validation must not reach. */
    private inline fun <reified T> notCalled(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw AssertionError("unexpected call of ${method.name}")
        } as T

    /**
     * The postcode test below relies on this config's minimum length of 4 characters.
     */
    private val config = DefaultConfig

    // Nobody is signed in, so the form is a guest's and asks for an email too.
    private val viewModel = AddressEditDetailViewModel(
        AppSession(TokenManager(), CredentialManager(prefs)),
        AddressRepository(notCalled(), notCalled()),
        notCalled(),
        config,
        object : CartInfoProvider {
            // No cart info is set.
            override var cartInfo: CartInfo? = null
        },
        object : AccountSettingsRepository {
            // The settings flow never emits a value.
            override val accountSettings = emptyFlow<AccountSettings>()
            override suspend fun setTeamCard(teamCard: String) {}
        },
        ResourceProvider(context),
        AppSchedulerProvider(),
        TemporaryAddressManager(prefs),
    )

    /**
     * A getter, so each read sees the latest state.
     */
    private val form get() = viewModel.addressDetailEditViewDataState.value

    @Test
    fun `saving an empty form shows each required field's message and sends nothing`() {
        viewModel.saveAddress()

        assertEquals("Please enter your first name", form.firstNameError)
        assertEquals("Please enter your last name", form.lastNameError)
        assertEquals("Please enter your email", form.emailError)
        assertEquals("Please enter your phone number", form.contactNumberError)
        assertEquals("Please enter a street address", form.addressError)
        assertEquals("Please enter a suburb", form.suburbError)
        assertEquals("Please enter a city", form.cityError)
        assertEquals("Please enter a postcode", form.postCodeError)
        // the building is optional
        assertNull(form.buildingError)
        // Nothing was posted here, so no save or delete was started.
        assertNull(viewModel.saveAndDeleteAddressStateLiveData.value)
    }

    @Test
    fun `each rule gives its own message and a corrected field clears it`() {
        // Each value fails one field's rule, for example a digit in the name, a 7-digit phone
        // number and a 3-character postcode.
        viewModel.updateFirstName("J0hn")
        viewModel.updateEmail("ann@mail")
        viewModel.updateContactNumber("0211234")
        viewModel.updateBuilding("Unit <2>")
        viewModel.updatePostCode("123")

        viewModel.saveAddress()

        // The name and building messages come from Validations rather than from literals.
        assertEquals(Validations.NAME.errorMessage, form.firstNameError)
        assertEquals("Please enter a valid email address", form.emailError)
        assertEquals("Please enter a valid phone number", form.contactNumberError)
        assertEquals(Validations.ADDRESS.errorMessage, form.buildingError)
        // shorter than the configured 4 characters
        assertEquals("Please enter a valid postcode", form.postCodeError)

        // The corrected values pass: names may hold a hyphen, an apostrophe and spaces, emails may
        // use mixed case, and the phone number has ten digits and the postcode four characters.
        viewModel.updateFirstName("Jo-Ann O'Neil")
        viewModel.updateEmail("Ann.Lee@Mail.example")
        viewModel.updateContactNumber("0211234567")
        viewModel.updatePostCode("1010")
        // Uses "and" rather than "&&" so every validator runs and clears its own message, even
        // after one has failed.
        assertTrue(viewModel.validateFirstName() and viewModel.validateEmail() and
            viewModel.validateContact() and viewModel.validatePostCode())
        assertNull(form.firstNameError)
        assertNull(form.emailError)
        assertNull(form.contactNumberError)
        assertNull(form.postCodeError)

        // a known prefix is needed as well
        viewModel.updateContactNumber("0111234567")
        assertFalse(viewModel.validateContact())
        assertEquals("Please enter a valid phone number", form.contactNumberError)
    }
}
