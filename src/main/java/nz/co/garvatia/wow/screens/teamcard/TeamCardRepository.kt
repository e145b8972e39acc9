/*
 * Exposes the stored team card number as a flow and updates it by sending the number to the
 * middleware, then saving the number the response returns.
 */
package nz.co.garvatia.wow.screens.teamcard

import javax.inject.Inject
import com.drateza.middleware.models.request.UpdateCustomerDto
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.services.MiddlewareApi
import com.synovo.account.data.AccountSettingsRepository
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TeamCardRepository @Inject constructor(
    private val accountSettings: AccountSettingsRepository,
    private val middlewareApi: MiddlewareApi,
    private val dispatchers: CoroutineContextProvider
) {

    val teamCard: Flow<String> = accountSettings
        .accountSettings
        .map { it.teamCard }

    suspend fun updateTeamCard(teamCard: String) {
        // Both the network call and the settings write run on the provider's io context, and any
        // exception reaches the caller.
        withContext(dispatchers.io) {
            val response = middlewareApi.updateCustomer(
                UpdateCustomerDto(teamCardNumber = teamCard)
            )

            // A response without a number is saved as an empty string, which then reaches
            // collectors of teamCard.
            val cardNumber = response.teamCardNumber.orEmpty()
            accountSettings.setTeamCard(cardNumber)
        }
    }
}
