/*
 * Shows the user's default and saved payment cards in a Compose list, where they can delete a
 * card, make one default or retry loading. The list reads the view model's card and network
 * LiveData itself, while subscribeUI watches the same network state to switch the whole screen
 * between loading, content, empty and error views. It also sends a logged-out user to the login
 * screen. Each delete goes through a confirmation dialog before reaching the view model.
 */
package nz.co.garvatia.wow.screens.account

import nz.co.garvatia.wow.shared.WHBaseActivity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.composethemeadapter.MdcTheme
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.middleware.models.domain.Card
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.drateza.savedcardmanagement.ManageCardsViewModel
import com.drateza.savedcardmanagement.compose.ManageCardsList
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R

@AndroidEntryPoint(WHBaseActivity::class)
class SavedCardActivity : Hilt_SavedCardActivity() {
    override val analyticsName: String = "Manage Cards"

    private var manageCardsContent: ComposeView? = null

    internal val manageCardsViewModel: ManageCardsViewModel by viewModels()

    private val analyticsScreenName: String = "manage credit cards"
    private val pageType: String = "account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first so that wireControl can find the ComposeView by id.
        setContentView(R.layout.activity_saved_cards)
        wireControl()
        setupActionBar()
        // Failures from the first load are shown through the snackbar action, and the retry button
        // later switches this to the full-screen action.
        currentErrorAction = snackBarErrorAction
        subscribeUI()
    }

    private fun wireControl() {
        manageCardsContent = findViewById<ComposeView>(R.id.saved_cards_content).apply {
            setContent {
                MdcTheme {
                    // The empty-list and LOADING starting values let the list draw a loading state
                    // before the view model emits anything.
                    val defaultCards by manageCardsViewModel.defaultCardsLiveData.observeAsState(listOf())
                    val savedCards by manageCardsViewModel.savedCardsLiveData.observeAsState(listOf())
                    val networkState by manageCardsViewModel.networkStateLiveData.observeAsState(
                        NetworkState.LOADING
                    )
                    // The callbacks are remembered against the activity, so each recomposition
                    // passes the same lambda instances to ManageCardsList.
                    val onDelete = remember(this@SavedCardActivity) { { card: Card -> this@SavedCardActivity.confirmDeleteSavedCard(card) } }
                    val onMakeDefault =
                        remember(this@SavedCardActivity) { { card: Card -> manageCardsViewModel.makeCardDefault(card) } }
                    val onRetry =
                        remember(this@SavedCardActivity) { { manageCardsViewModel.fetchSavedCards() } }
                    ManageCardsList(
                        defaultCards,
                        savedCards,
                        networkState == NetworkState.LOADING,
                        onDelete,
                        onMakeDefault,
                        onRetry
                    )

                }
            }

        }
        // A retry from the full-screen error shows the loader and makes any further failure show
        // full-screen again, not as a snackbar, before refetching.
        errorResolveButtonOnClickListener(errorResolveButton) {
            showScreenLoading()
            currentErrorAction = fullScreenErrorAction
            manageCardsViewModel.fetchSavedCards()
        }
    }

    override fun onResume() {
        super.onResume()

        // The screen is tracked on every resume, with its lowercased name and the page type as an
        // extra.
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName.lower(),
            this,
            Bundle().apply {
                putString("pageType", pageType)
            })
    }

    private fun subscribeUI() {
        manageCardsViewModel.networkStateLiveData.observe(this) {
            // A null state or status falls into the else branch and changes nothing.
            when (it?.status) {
                Status.LOADING -> showScreenLoading()
                Status.SUCCESS -> {
                    // Empty screen only when there are neither default nor saved cards
                    if (manageCardsViewModel.defaultCardsLiveData.value.isNullOrEmpty()) {
                        if (manageCardsViewModel.savedCardsLiveData.value.isNullOrEmpty()) {
                            showEmptyScreen()
                        } else {
                            showScreenContent()
                        }
                    } else {
                        showScreenContent()
                    }
                }
                Status.FAILED -> {
                    // The error description is wrapped in an Exception for whichever error action
                    // is current.
                    currentErrorAction.accept(Exception(it.errorDescription))
                }
                else -> {}
            }
        }

        manageCardsViewModel.isLoggedInLiveData.observe(this) {
            // A null value is ignored, and only false opens the login screen.
            it?.let { isLoggedIn ->
                if (!isLoggedIn) {
                    showLoginScreen()
                }
            }
        }
    }

    override fun getEmptyScreenMessage(): Int {
        return R.string.empty_card_msg
    }

    override fun getEmptyScreenHeading(): Int {
        return R.string.empty_card_heading
    }

    override fun getEmptyScreenImageResource(): Int {
        return R.drawable.wallet_card
    }

    /**
     * Asks the user to confirm before deleting the given saved card.
     */
    internal fun confirmDeleteSavedCard(card: Card) {
        // Cards without a payment instrument id get no dialog at all.
        if (card.paymentInstrumentId.isNullOrEmpty()) return
        val deleteMsg = SpannableStringBuilder("Do you really want to delete ")
        if (TextUtils.isEmpty(card.maskedNumber)) {
            deleteMsg.append("this saved card ? ")
        } else {
            // The prefix is 29 characters long, so for a masked number of 8 characters the bold
            // span covers positions 29 to 37.
            val len = deleteMsg.length
            deleteMsg.append(card.maskedNumber)
            deleteMsg.setSpan(StyleSpan(Typeface.BOLD), len, deleteMsg.length, 0)
        }
        deleteMsg.append("?")

        // Only the positive button deletes, and cancel just dismisses the dialog.
        MaterialAlertDialogBuilder(
            this
        )
            .setTitle(getString(R.string.saved_card_delete))
            .setMessage(deleteMsg)
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                manageCardsViewModel.deleteSavedCard(card)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()

    }

    override fun finish() {
        super.finish()
        // Override anim to slide down
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    override fun getRootContainerId(): Int {
        return R.id.saved_cards_content
    }
}
