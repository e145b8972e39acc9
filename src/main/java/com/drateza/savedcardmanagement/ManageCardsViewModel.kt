/*
 * Holds saved-card state for observers. Each public action sends one MiddlewareApi request through
 * loadCards, which sets LOADING, then on success replaces both card lists from the returned
 * CardsContainer and sets SUCCESS. On any exception it logs the error and posts an error state
 * instead. The lists are only replaced whole, and loading starts at construction only when
 * AppSession reports a signed-in user.
 */
package com.drateza.savedcardmanagement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.middleware.models.domain.Card
import com.drateza.middleware.models.response.containers.CardsContainer
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.session.AppSession
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The user's saved cards, split into the default card and the others. Every change (delete, make
 * default) answers with the whole new list.
 */
@HiltViewModel
class ManageCardsViewModel @Inject constructor(
    private val middlewareApi: MiddlewareApi,
    appSession: AppSession,
) : ViewModel() {

    private val defaultCardsLiveDataInternal = MutableLiveData<List<Card>>()
    val defaultCardsLiveData: LiveData<List<Card>> = defaultCardsLiveDataInternal

    private val savedCardsLiveDataInternal = MutableLiveData<List<Card>>()
    val savedCardsLiveData: LiveData<List<Card>> = savedCardsLiveDataInternal

    private val networkStateLiveDataInternal = MutableLiveData<NetworkState>()
    val networkStateLiveData: LiveData<NetworkState> = networkStateLiveDataInternal

    /**
     * Set once from AppSession at construction; no method here changes it.
     */
    private val isLoggedInLiveDataInternal = MutableLiveData(appSession.isLoggedIn())
    val isLoggedInLiveData: LiveData<Boolean> = isLoggedInLiveDataInternal

    init {
        if (appSession.isLoggedIn()) fetchSavedCards()
    }

    fun fetchSavedCards() = loadCards { middlewareApi.fetchUserSavedCards() }

    fun deleteSavedCard(card: Card) {
        // A card without a paymentInstrumentId is ignored: no request is sent and no state
        // changes.
        val paymentInstrumentId = card.paymentInstrumentId ?: return
        loadCards { middlewareApi.deleteUserSavedCards(paymentInstrumentId) }
    }

    fun makeCardDefault(card: Card) {
        val paymentInstrumentId = card.paymentInstrumentId ?: return
        loadCards { middlewareApi.setDefaultSavedCard(paymentInstrumentId) }
    }

    /**
     * LOADING is set synchronously before the coroutine starts, so observers see it even when the
     * request fails at once.
     */
    private fun loadCards(request: suspend () -> CardsContainer) {
        networkStateLiveDataInternal.value = NetworkState.LOADING
        viewModelScope.launch {
            try {
                // A null card list counts as empty, so both lists become empty. For example, cards
                // [A default, B, C] give default [A] and saved [B, C].
                val cards = request().cards.orEmpty()
                // If several cards are flagged default, all of them land in this list.
                defaultCardsLiveDataInternal.value = cards.filter { it.isDefault }
                savedCardsLiveDataInternal.value = cards.filterNot { it.isDefault }
                networkStateLiveDataInternal.value = NetworkState.SUCCESS
            } catch (e: Exception) {
                Timber.e(e, "Error loading saved cards")
                // A null exception message becomes an empty description.
                networkStateLiveDataInternal.value = NetworkState.error(errorDescription = e.message.orEmpty())
            }
        }
    }
}
