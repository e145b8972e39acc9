/*
 * Holds the team card screen state as LiveData, seeded once from the first value of the
 * repository's team card flow. Each action reads the current state and returns silently unless it
 * is the expected View or Edit variant, then asks the mapper for the next state. Saving moves Edit
 * to a loading state, then to success or error depending on whether the repository update throws.
 */
package nz.co.garvatia.wow.screens.teamcard

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardUiState
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardUiStateMapper

@HiltViewModel
class ManageTeamCardViewModel @Inject constructor(
    private val teamCardRepository: TeamCardRepository,
    private val stateMapper: ManageTeamCardUiStateMapper,
) : ViewModel() {

    private val _uiState: MutableLiveData<ManageTeamCardUiState> = MutableLiveData()
    val uiState: LiveData<ManageTeamCardUiState> = _uiState

    init {
        viewModelScope.launch {
            // Only the current team card is used to build the initial state
            val teamCard = teamCardRepository.teamCard.first()
            // Until this assignment runs, uiState holds null, so every action below fails its cast
            // and returns without any change.
            _uiState.value = stateMapper.toUiState(teamCard)
        }
    }

    fun updateCardNumber(cardNumber: String) = viewModelScope.launch {
        // The success and error mappings are built from this captured Edit state, not from the
        // loading state set next.
        val editState = (_uiState.value as? ManageTeamCardUiState.Edit) ?: return@launch
        _uiState.value = stateMapper.toLoadingUiState(editState)

        try {
            teamCardRepository.updateTeamCard(cardNumber)
            // The success state carries the number as typed, while the repository stores the
            // number the server returned.
            _uiState.value = stateMapper.toSuccessUiState(editState, cardNumber)
        } catch (e: Throwable) {
            _uiState.value = stateMapper.toErrorUiState(editState, e)
        }
    }

    fun openEditCardView() = viewModelScope.launch {
        val viewState = (_uiState.value as? ManageTeamCardUiState.View) ?: return@launch
        _uiState.value = stateMapper.toEditCardUiState(viewState)
    }

    fun openViewCardView() = viewModelScope.launch {
        val editState = (_uiState.value as? ManageTeamCardUiState.Edit) ?: return@launch
        _uiState.value = stateMapper.toViewCardUiState(editState)
    }

    fun teamCardNumberValueChange(teamCardNumber: String) = viewModelScope.launch {
        val editState = (_uiState.value as? ManageTeamCardUiState.Edit) ?: return@launch
        _uiState.value = stateMapper.toEditCardWithTeamCardNumberUiState(editState, teamCardNumber)
    }
}
