/*
 * Shows a dialog that cannot be cancelled, whose Compose screen takes all its state from a view
 * model shared with the host activity. On creation it reads the active-join flag from its
 * arguments, loads the prompt content and selects the prompt action. User actions either close the
 * dialog and call enrol, sign-out or tracking on the view model, or load another document by id
 * and switch the action. The window is resized on resume, and the dialog closes whenever it
 * pauses.
 */
package nz.co.garvatia.wow.screens.account

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.composethemeadapter.MdcTheme
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.compose.AccountUpdateAction
import nz.co.garvatia.wow.screens.account.compose.AccountUpdateScreen

/**
 * Hilt_AccountUpdateDialog is the base class Hilt generates to inject this fragment, and the
 * annotation argument names DialogFragment as its real parent.
 */
@AndroidEntryPoint(DialogFragment::class)
class AccountUpdateDialog : Hilt_AccountUpdateDialog() {

    /**
     * activityViewModels scopes the view model to the host activity, so its state and calls
     * outlive this dialog's dismissal.
     */
    private val viewModel: AccountUpdateViewModel by activityViewModels()
    private var accountUpdateContent: ComposeView? = null

    /**
     * Content ids passed to fetchCustomContent, each paired below with the AccountUpdateAction
     * that displays it.
     */
    private val accountUpdatePromptContentId = "marketclub-migration-app"
    private val termsAndConditionsContentId = "marketclub-account-terms-app"
    private val privacyPolicyContentId = "warehouse-privacy-app"
    /**
     * Stays false if the dialog is built without newInstance, since then there are no arguments.
     */
    private var activeJoin = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_account_update, container, false)

        // Together these block back presses and outside taps, so the dialog closes only through
        // the dismiss calls below or in onPause.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        arguments?.let { bundle ->
            activeJoin = bundle.getBoolean(ACTIVE_JOIN_KEY)
        }

        val accountUpdate = rootView.findViewById<ComposeView>(R.id.account_update_content)
        accountUpdate.setContent {
            MdcTheme {
                // Read inside the content lambda so that each recomposition picks up the view
                // model's current values.
                val accountUpdateState = viewModel.accountUpdateState.value
                val action = viewModel.accountUpdateAction.value
                val isTermsOrPolicy = viewModel.isTermsOrPolicy.value
                val marketingOptIn = viewModel.marketingOptIn.value
                AccountUpdateScreen(
                    accountUpdateState,
                    action,
                    activeJoin,
                    isTermsOrPolicy,
                    marketingOptIn,
                    onCheckedChange = {
                        viewModel.setMarketingOptIn(it)
                    },
                    onUserAction = {
                        when (it) {
                            // The three closing actions dismiss first and then call the
                            // activity-scoped view model, so that work goes on after the dialog is
                            // gone.
                            AccountUpdateAction.MAYBE_LATER -> {
                                dialog?.dismiss()
                                trackMaybeLaterEvent()
                            }
                            AccountUpdateAction.AGREE -> {
                                dialog?.dismiss()
                                // The same activeJoin flag drives both enrolment and the tracked
                                // agree event.
                                viewModel.enrolLoyalty(activeJoin)
                                trackAgreeEvent(activeJoin)
                            }
                            AccountUpdateAction.SIGN_OUT -> {
                                dialog?.dismiss()
                                viewModel.signOut()
                                trackLogOutEvent()
                            }
                            // Document actions keep the dialog open, load the matching content and
                            // record the action so the screen can switch to it.
                            // ACCOUNT_UPDATE_PROMPT returns to the prompt.
                            AccountUpdateAction.TERMS_AND_CONDITIONS -> {
                                viewModel.fetchCustomContent(termsAndConditionsContentId)
                                viewModel.setAccountUpdateAction(AccountUpdateAction.TERMS_AND_CONDITIONS)
                            }
                            AccountUpdateAction.PRIVACY_POLICY -> {
                                viewModel.fetchCustomContent(privacyPolicyContentId)
                                viewModel.setAccountUpdateAction(AccountUpdateAction.PRIVACY_POLICY)
                            }
                            AccountUpdateAction.ACCOUNT_UPDATE_PROMPT -> {
                                viewModel.fetchCustomContent(accountUpdatePromptContentId)
                                viewModel.setAccountUpdateAction(AccountUpdateAction.ACCOUNT_UPDATE_PROMPT)
                            }
                        }
                    }
                )
            }
        }
        accountUpdateContent = accountUpdate
        // Each new view starts on the prompt, replacing any action left over from an earlier
        // showing.
        viewModel.fetchCustomContent(accountUpdatePromptContentId)
        viewModel.setAccountUpdateAction(AccountUpdateAction.ACCOUNT_UPDATE_PROMPT)
        return rootView
    }

    override fun onResume() {
        super.onResume()

        val metrics: DisplayMetrics = resources.displayMetrics
        val width: Int = metrics.widthPixels
        // Full width, with 250 pixels of height left uncovered. On a display 2400 pixels high, the
        // dialog is 2150 pixels high.
        val height: Int = metrics.heightPixels - 250

        dialog?.window?.setLayout(width, height)
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as the app going to the background, closes the dialog, so it is not
        // there on return.
        dialog?.dismiss()
    }

    private fun trackMaybeLaterEvent() {
        viewModel.trackMaybeLaterEvent()
    }

    private fun trackAgreeEvent(activeJoin: Boolean) {
        viewModel.trackAgreeEvent(activeJoin)
    }

    private fun trackLogOutEvent() {
        viewModel.trackLogOutEvent()
    }

    companion object {
        private const val ACTIVE_JOIN_KEY = "active_join"

        /**
         * Puts the flag in the arguments bundle so that onCreateView can read it and it is
         * restored along with the fragment.
         */
        fun newInstance(
            activeJoin: Boolean,
        ): AccountUpdateDialog {
            val accountUpdateDialog = AccountUpdateDialog()
            val bundle = Bundle().apply {
                putBoolean(ACTIVE_JOIN_KEY, activeJoin)
            }
            accountUpdateDialog.arguments = bundle
            return accountUpdateDialog
        }
    }
}
