/*
 * Hosts a Compose screen for viewing and editing a team card number, drawn inside a ComposeView
 * from the activity's layout. The view model supplies UI state as LiveData, and user actions go
 * back to view-model methods, except scanning, which the activity handles itself. A scan first
 * passes a camera permission check, then starts the barcode scanner for a result. A returned
 * barcode is fed into the same number-change handler as typed input.
 */
package nz.co.garvatia.wow.screens.teamcard

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.BarcodeScannerActivity
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardScreen
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardUiState
import nz.co.garvatia.wow.shared.IPermissionCallback
import nz.co.garvatia.wow.theme.TwlTheme

@AndroidEntryPoint(AbstractBaseActivity::class)
class ManageTeamCardActivity : Hilt_ManageTeamCardActivity() {

    companion object {
        /**
         * Request code that onActivityResult matches to recognise scanner results; results with
         * other request codes are ignored.
         */
        private const val RESULT_OPEN_TEAM_CARD_SCANNER = 9876
    }

    override val analyticsName = "Manage Team Card"

    private val viewModel by viewModels<ManageTeamCardViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent(), because setContent() looks up the ComposeView inside this
        // layout.
        setContentView(R.layout.activity_manage_team_card)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContent()
    }

    private fun setContent() {
        val composable = findViewById<ComposeView>(R.id.manage_team_card)

        composable.setContent {
            // The screen shows Loading until the LiveData first emits a value.
            val uiState = viewModel.uiState.observeAsState(ManageTeamCardUiState.Loading)

            TwlTheme {
                // Dismissing either the success or the error message returns to the view-card
                // mode.
                ManageTeamCardScreen(
                    onTeamCardNumberValueChange = viewModel::teamCardNumberValueChange,
                    onScanClick = ::openTeamCardScanner,
                    onSaveClick = viewModel::updateCardNumber,
                    onSuccessDismiss = viewModel::openViewCardView,
                    onErrorDismiss = viewModel::openViewCardView,
                    onEditClick = viewModel::openEditCardView,
                    uiState = uiState.value
                )
            }
        }
    }

    private fun openTeamCardScanner() {
        checkShowCameraPermission(object : IPermissionCallback {
            // The scanner is started only from this callback.
            override fun onGuarantee() {
                val intent = Intent(this@ManageTeamCardActivity, BarcodeScannerActivity::class.java)

                intent.putExtra("TYPE", "teamcard")
                startActivityForResult(
                    intent,
                    RESULT_OPEN_TEAM_CARD_SCANNER
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed scans return here, leaving the entered number unchanged.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            RESULT_OPEN_TEAM_CARD_SCANNER -> {
                // Null when there is no data or no "BARCODE" extra, and then nothing is updated.
                val result = data?.getStringExtra("BARCODE")

                if (result != null) {
                    viewModel.teamCardNumberValueChange(result)
                }
            }
        }
    }
}
