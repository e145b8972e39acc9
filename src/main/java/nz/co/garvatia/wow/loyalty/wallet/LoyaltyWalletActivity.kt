/*
 * Builds a loyalty wallet screen that shows member details, a QR code for the membership number
 * and a list of reward and offer sections. onCreate finds the views, registers observers on three
 * pairs of view model LiveData (a value plus its NetworkState), then requests the membership
 * information. When the membership arrives, its number is used to request the QR code and the
 * wallet sections, so those two loads always follow the membership load. Each NetworkState stream
 * switches spinners, content, error and retry views. The history button opens an overlay for a
 * result with request code 7001, and returning from it asks the account view model to refresh the
 * user token.
 */
package nz.co.garvatia.wow.loyalty.wallet

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.drateza.middleware.models.response.loyalty.LoyaltyMember
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionAdapter
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.adapter.VerticalSpacingDecorator
import nz.co.garvatia.wow.loyalty.ui.LoyaltyOnlineOverlayActivity
import nz.co.garvatia.wow.screens.account.MyAccountViewModel
import nz.co.garvatia.wow.screens.common.NetworkState
import nz.co.garvatia.wow.screens.common.Status
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * Hilt generates Hilt_LoyaltyWalletActivity as a subclass of AbstractBaseActivity, so this class
 * gets injection and the base activity's members, such as analytics, configManager, loginManager
 * and toolbar, through that generated parent.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class LoyaltyWalletActivity : Hilt_LoyaltyWalletActivity() {

    /**
     * Activity-scoped view model that keeps its LiveData across configuration changes, so
     * observers registered again after a rotation get the latest values back.
     */
    private val loyaltyWalletViewModel: LoyaltyWalletViewModel by viewModels()

    /**
     * Used only in onActivityResult to refresh the token after the history overlay closes.
     */
    private val accountViewModel: MyAccountViewModel by viewModels()

    /**
     * Sent as the "pageType" parameter of the Firebase screen event in onResume.
     */
    private val pageType = "loyalty"

    /**
     * View references stay null until wireUiControls runs, and every later use goes through a safe
     * call, so a view missing from the layout is skipped rather than crashing.
     */
    private var membershipInfoContainer: View? = null
    private var tvMembershipNumber: TextView? = null
    private var tvName: TextView? = null
    private var tvEmail: TextView? = null
    private var containerConditionsApply: View? = null
    private var ivQRCode: ImageView? = null
    private var ivQRCodeError: ImageView? = null
    private var pbQRCodeLoading: ProgressBar? = null
    private var nsvWalletContainer: NestedScrollView? = null
    private var pbContentLoading: ProgressBar? = null
    private var pbWalletContentLoading: ProgressBar? = null
    private var retryButtonWalletContent: Button? = null

    private var btnViewHistory: MaterialButton? = null

    private var rvWallet: RecyclerView? = null
    private var walletAdapter: SectionAdapter? = null

    /**
     * Views are looked up before the observers are registered, so the observer callbacks find
     * their views already assigned. The membership request is issued last, after the observers
     * exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_loyalty_wallet)

        wireUiControls()
        subscribeToViewModelData()
        loyaltyWalletViewModel.getLoyaltyMembershipInformation()

        analytics.googleTracker().trackGAEvent("Wallet", "View", "")
    }

    private fun wireUiControls() {
        // Nested scrolling is turned off so the list scrolls together with the enclosing
        // NestedScrollView instead of on its own.
        rvWallet = findViewById<RecyclerView?>(R.id.rv_wallet_rewards_and_offers)?.apply {
            layoutManager = LinearLayoutManager(this@LoyaltyWalletActivity)
            ViewCompat.setNestedScrollingEnabled(this, false)
            addItemDecoration(VerticalSpacingDecorator())
        }

        walletAdapter = SectionAdapter()
        rvWallet?.adapter = walletAdapter

        membershipInfoContainer = findViewById(R.id.view_membership_info_ct)
        tvMembershipNumber = findViewById(R.id.tv_membership_number)
        tvName = findViewById(R.id.tv_name)
        tvEmail = findViewById(R.id.tv_email)
        containerConditionsApply = findViewById(R.id.ll_conditions_apply)

        nsvWalletContainer = findViewById(R.id.nsv_wallet_ct)
        ivQRCode = findViewById(R.id.iv_qr_code)
        ivQRCodeError = findViewById(R.id.iv_qr_code_error)
        pbQRCodeLoading = findViewById(R.id.pb_qr_code_loading)

        pbContentLoading = findViewById(R.id.pb_content_loading)

        pbWalletContentLoading = findViewById(R.id.pb_wallet_content_loading)
        // Retry reloads only the wallet sections. A failed membership or QR load has no retry
        // here.
        retryButtonWalletContent =
            findViewById<Button?>(R.id.mbtn_wallet_content_retry)?.apply {
                setOnClickListener {
                    loyaltyWalletViewModel.getWalletRewardsAndOffers()
                }
            }

        // The history URL is read from the view model on each click. Request code 7001 must match
        // the check in onActivityResult.
        btnViewHistory = findViewById<MaterialButton?>(R.id.btn_view_history)?.apply {
            setOnClickListener {
                startActivityForResult(
                    LoyaltyOnlineOverlayActivity.createActivityIntentWithUrlData(
                        it.context,
                        loyaltyWalletViewModel.getViewHistoryUrl()
                    ),
                    7001
                )
            }
        }

        setToolbar(findViewById(R.id.tb_loyalty_wallet))

        findViewById<View>(R.id.view_top_rounded_block)?.background =
            AppCompatResources.getDrawable(this, R.drawable.loyalty_wallet_curved_block)

        // Only a null configured description falls back to the string resource. An empty string
        // from config is shown as it is.
        findViewById<TextView>(R.id.tv_redeem_description)?.let { redeemDescription ->
            redeemDescription.text = configManager.oloRedeemDescription
                ?: getString(R.string.offers_fallback_description)
        }

        // The conditions row stays hidden until wallet sections arrive, because
        // updateWalletSectionsData is what makes it visible.
        containerConditionsApply?.setOnClickListener {
            openOloOfferConditions()
        }

        // The up arrow enabled here is handled as back in onOptionsItemSelected.
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Returns without opening anything when no conditions content link is configured or the link
     * is blank.
     */
    private fun openOloOfferConditions() {
        val contentLink = configManager.contentIds?.marketclubOfferConditions
        if (contentLink.isNullOrBlank()) return
        startActivity(
            HtmlContentActivity.startingIntent(
                this,
                contentLink,
                getString(R.string.offers_conditions_title)
            )
        )
    }

    /**
     * Each value stream fills views, while its matching state stream decides which of the loading,
     * content or error views are visible.
     */
    private fun subscribeToViewModelData() {
        loyaltyWalletViewModel.apply {
            membershipInfoLiveData.observe(this@LoyaltyWalletActivity) { loyaltyMember ->
                updateUiWithLoyaltyMemberInformation(loyaltyMember)
            }

            membershipInfoLiveDataState.observe(this@LoyaltyWalletActivity) { state ->
                updateUiLoadingState(state)
            }

            qrCodeLiveData.observe(this@LoyaltyWalletActivity) { qrCode ->
                updateQrCodeImage(qrCode)
            }

            qrCodeLiveDataState.observe(this@LoyaltyWalletActivity) { qrCodeRequestState ->
                updateUiLoadingStateForQrCode(qrCodeRequestState)
            }

            walletSectionsLiveData.observe(this@LoyaltyWalletActivity) { sectionItems ->
                updateWalletSectionsData(sectionItems)
            }

            walletSectionsLiveDataState.observe(this@LoyaltyWalletActivity) { walletSectionsState ->
                updateWalletSectionsRequestState(walletSectionsState)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker()
            .trackFirebaseScreen(analyticsName, this, Bundle().apply {
                putString("pageType", pageType)
            })
    }

    /**
     * Only LOADING and SUCCESS change visibility. A FAILED or any other status leaves the views as
     * they were, so after LOADING the spinner stays shown and the scroll container stays hidden.
     */
    private fun updateUiLoadingState(networkState: NetworkState) {
        when (networkState.status) {
            Status.LOADING -> {
                nsvWalletContainer?.visibility = View.GONE
                pbContentLoading?.visibility = View.VISIBLE
            }
            Status.SUCCESS -> {
                nsvWalletContainer?.visibility = View.VISIBLE
                pbContentLoading?.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * The membership number label is filled from a fixed string resource, and name and email come
     * from loginManager. The LoyaltyMember is used only for its number. Every delivery of a member
     * starts both the QR and the wallet section requests again.
     */
    private fun updateUiWithLoyaltyMemberInformation(loyaltyMember: LoyaltyMember) {
        tvMembershipNumber?.text = resources.getString(R.string.loyalty_membership_code)
        tvName?.text =
            loginManager.displayName
        tvEmail?.text =
            loginManager.email

        loyaltyWalletViewModel.getQrCodeForMembershipNumber(loyaltyMember.membershipNumber)
        loyaltyWalletViewModel.getWalletRewardsAndOffers()
    }

    /**
     * Keeps exactly one of image, error icon and spinner visible for LOADING, SUCCESS and FAILED.
     */
    private fun updateUiLoadingStateForQrCode(qrCodeProcessingState: NetworkState) {
        when (qrCodeProcessingState.status) {
            Status.LOADING -> {
                ivQRCode?.visibility = View.GONE
                ivQRCodeError?.visibility = View.GONE
                pbQRCodeLoading?.visibility = View.VISIBLE
            }
            Status.SUCCESS -> {
                ivQRCode?.visibility = View.VISIBLE
                ivQRCodeError?.visibility = View.GONE
                pbQRCodeLoading?.visibility = View.GONE
            }
            Status.FAILED -> {
                ivQRCodeError?.visibility = View.VISIBLE
                ivQRCode?.visibility = View.GONE
                pbQRCodeLoading?.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * LOADING hides the history button, and neither SUCCESS nor FAILED shows it again. Only a
     * delivery of section data in updateWalletSectionsData brings it back.
     */
    private fun updateWalletSectionsRequestState(walletSectionsState: NetworkState) {
        when (walletSectionsState.status) {
            Status.LOADING -> {
                pbWalletContentLoading?.visibility = View.VISIBLE
                retryButtonWalletContent?.visibility = View.GONE
                btnViewHistory?.visibility = View.GONE
            }
            Status.SUCCESS -> {
                pbWalletContentLoading?.visibility = View.GONE
                retryButtonWalletContent?.visibility = View.GONE
            }
            Status.FAILED -> {
                retryButtonWalletContent?.visibility = View.VISIBLE
                pbWalletContentLoading?.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Replaces the adapter's whole list, then shows the history button and the conditions row. For
     * example, an empty list still reveals both.
     */
    private fun updateWalletSectionsData(sectionItems: List<SectionItem<Any>>) {
        walletAdapter?.updateEntireDataSet(sectionItems)
        btnViewHistory?.visibility = View.VISIBLE
        containerConditionsApply?.visibility = View.VISIBLE
    }

    /**
     * A null bitmap clears the image view.
     */
    private fun updateQrCodeImage(qrCode: Bitmap?) {
        ivQRCode?.setImageBitmap(qrCode)
    }

    /**
     * The toolbar home button behaves like the system back action. Other menu items go to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Results with any request code other than 7001 go only to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the view history overlay; refresh the user's token
        if (requestCode == 7001) {
            accountViewModel.refreshUserToken()
        }
    }

    /**
     * Used as the screen name for Firebase screen tracking in onResume.
     */
    override val analyticsName: String = "wallet"

    companion object {
    }
}
