/*
 * Turns loyalty data from LoyaltyRepository into LiveData for a wallet screen: the membership
 * number, a QR code bitmap for it, and a list of rewards and offers sections. Each public fetch
 * method sets its own state LiveData to LOADING, subscribes on the io scheduler, observes on the
 * ui scheduler, and then posts the result or error. All subscriptions go into one
 * CompositeDisposable, which is disposed in onCleared. The caller supplies the membership number
 * to the QR request, so it is normally taken from membershipInfoLiveData first.
 */
package nz.co.garvatia.wow.loyalty.wallet

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.drateza.coreui.screens.band.model.toUiGiveItOffer
import com.drateza.coreui.screens.band.model.toUiGiveItReward
import com.drateza.middleware.models.response.bands.HomePageData
import com.drateza.middleware.models.response.loyalty.LoyaltyContentType
import com.drateza.middleware.models.response.loyalty.LoyaltyMember
import com.drateza.middleware.session.AppSession
import com.synovo.common.utils.isDateOlderThanNow
import io.reactivex.disposables.CompositeDisposable
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.loyalty.generateLoyaltyUriWithPath
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.service.LoyaltyRepository
import nz.co.garvatia.wow.loyalty.ui.sections.EmptyOffersSectionItem
import nz.co.garvatia.wow.loyalty.ui.sections.EmptyRewardsSectionItem
import nz.co.garvatia.wow.loyalty.ui.sections.EmptySectionData
import nz.co.garvatia.wow.loyalty.ui.sections.HeaderSectionItem
import nz.co.garvatia.wow.loyalty.ui.sections.WalletOfferSectionItem
import nz.co.garvatia.wow.loyalty.ui.sections.WalletRewardSectionItem
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.screens.common.NetworkState
import timber.log.Timber

@HiltViewModel
class LoyaltyWalletViewModel @Inject constructor(
    private val loyaltyRepository: LoyaltyRepository,
    private val schedulerProvider: SchedulerProvider,
    private val configManager: ConfigManager,
    private val appSession: AppSession
) : ViewModel() {

    /**
     * Shared by all three requests, so disposing it in onCleared cancels any request still running
     * and stops late callbacks from writing to LiveData.
     */
    private var walletDisposable = CompositeDisposable()
    /**
     * Layout id sent to the repository to pick the band whose tiles feed the wallet sections.
     */
    private val walletTilesLayoutId = "wallet"

    private val membershipInfoLiveDataInternal = MutableLiveData<LoyaltyMember>()
    private val membershipInfoLiveDataStateInternal = MutableLiveData<NetworkState>()
    val membershipInfoLiveData: LiveData<LoyaltyMember> = membershipInfoLiveDataInternal
    val membershipInfoLiveDataState: LiveData<NetworkState> = membershipInfoLiveDataStateInternal

    private val qrCodeLiveDataInternal = MutableLiveData<Bitmap>()
    private val qrCodeLiveDataStateInternal = MutableLiveData<NetworkState>()
    val qrCodeLiveData: LiveData<Bitmap> = qrCodeLiveDataInternal
    val qrCodeLiveDataState: LiveData<NetworkState> = qrCodeLiveDataStateInternal

    private val rewardsLabel = "Rewards"
    private val offersLabel = "Offers"
    private val walletSectionsLiveDataInternal = MutableLiveData<List<SectionItem<Any>>>()
    private val walletSectionsLiveDataStateInternal = MutableLiveData<NetworkState>()
    val walletSectionsLiveData: LiveData<List<SectionItem<Any>>> = walletSectionsLiveDataInternal
    val walletSectionsLiveDataState: LiveData<NetworkState> = walletSectionsLiveDataStateInternal

    fun getLoyaltyMembershipInformation() {
        // Set synchronously with setValue, so this method must be called on the main thread.
        membershipInfoLiveDataStateInternal.value = NetworkState.LOADING
        walletDisposable.add(
            loyaltyRepository.getDynamicMarketClubId()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        val membershipNumber = response.dynamicMarketClubId
                        // State turns LOADED just before the member value is posted, so a state
                        // observer can briefly see LOADED with the old or no member.
                        membershipInfoLiveDataStateInternal.value = NetworkState.LOADED
                        membershipInfoLiveDataInternal.value = LoyaltyMember(
                            membershipNumber = membershipNumber ?: ""
                        )

                    },
                    { error ->
                        Timber.e(
                            error,
                            "Failed to fetch Dynamic MarketClub Id. Use loyaltyId as a fallback."
                        )
                        // The error path also reports LOADED, never an error state, and falls back
                        // to the session loyalty id, or an empty number when that is null.
                        membershipInfoLiveDataStateInternal.value = NetworkState.LOADED
                        membershipInfoLiveDataInternal.value = LoyaltyMember(
                            membershipNumber = appSession.getLoyaltyId() ?: ""
                        )
                    }
                )
        )
    }

    fun getQrCodeForMembershipNumber(membershipNumber: String) {
        // On failure only the state gets an error, and any bitmap posted earlier stays in
        // qrCodeLiveData.
        qrCodeLiveDataStateInternal.value = NetworkState.LOADING
        walletDisposable.add(
            loyaltyRepository.getQrCodeForMembershipNumber(membershipNumber)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { qrCodeBitmap ->
                        qrCodeLiveDataStateInternal.value = NetworkState.LOADED
                        qrCodeLiveDataInternal.value = qrCodeBitmap
                    },
                    { error ->
                        qrCodeLiveDataStateInternal.value = NetworkState.error(error)
                    }
                )
        )
    }

    fun getWalletRewardsAndOffers() {
        walletSectionsLiveDataStateInternal.value = NetworkState.LOADING
        walletDisposable.add(
            loyaltyRepository.getLoyaltyBandDataForLayoutId(walletTilesLayoutId)
                .map { loyaltyBandResponse ->
                    val sections = arrayListOf<SectionItem<*>>()
                    // A missing band or tile list leaves the section list empty, and it is still
                    // posted as LOADED, with no headers at all.
                    loyaltyBandResponse.loyaltyBand?.tiles?.let { rewardsAndOffersTiles ->
                        processRewardsAndOffersSectionData(rewardsAndOffersTiles, sections)
                    }
                    // Built as List<SectionItem<*>> and cast unchecked to List<SectionItem<Any>>
                    // when it is posted.
                    sections
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { sections ->
                        @Suppress("UNCHECKED_CAST")
                        walletSectionsLiveDataInternal.value = sections as List<SectionItem<Any>>
                        // The list is posted before the state here, the opposite of the order used
                        // for membership and QR code.
                        walletSectionsLiveDataStateInternal.value = NetworkState.LOADED
                    },
                    { error -> walletSectionsLiveDataStateInternal.value = NetworkState.error(error) }
                )
        )
    }

    private fun processRewardsAndOffersSectionData(
        walletRewardsAndOffersTiles: List<HomePageData.LoyaltyTile>,
        sections: MutableList<SectionItem<*>>
    ) {
        // Only the first tile whose content type is MY_REWARDS is used, and any later rewards
        // tiles are ignored.
        val walletRewardsTile =
            walletRewardsAndOffersTiles.firstOrNull { it.content?.loyaltyContentType == LoyaltyContentType.MY_REWARDS }
        walletRewardsTile?.let { rewardsTile ->
            val allRewards = rewardsTile.content?.rewards?.toList()
            // A reward is kept only when it has an expiry date and isDateOlderThanNow returns
            // exactly false. Rewards with no date are dropped. For example, three rewards with one
            // expired and one undated give one kept reward.
            val rewardsTileList = if (rewardsTile.content?.rewards != null) {
                allRewards?.filter { reward ->
                    reward.expiryDate?.let { expiryDate ->
                        isDateOlderThanNow(dateString = expiryDate) == false
                    } ?: run { false }
                }
            } else {
                // A null rewards list means no rewards header or items at all, unlike an empty or
                // fully expired list.
                null
            }
            rewardsTileList?.let { rewards ->
                sections.add(HeaderSectionItem("$rewardsLabel(${rewards.size})"))
                if (rewards.isEmpty()) {
                    // If a key is missing from oloUrls, or the map is null, the key itself is used
                    // as the path.
                    val helpPageUrl =
                        configManager.oloUrls?.get("help") ?: "help"
                    val rewardPageUrl =
                        configManager.oloUrls?.get("coins") ?: "coins"
                    sections.add(
                        EmptyRewardsSectionItem(
                            EmptySectionData(
                                findOutMoreUrl = generateLoyaltyUriWithPath(
                                    baseUrl = configManager.oloBaseUrl ?: "",
                                    path = helpPageUrl
                                ),
                                actionUrl = generateLoyaltyUriWithPath(
                                    baseUrl = configManager.oloBaseUrl ?: "",
                                    path = rewardPageUrl
                                )
                            )
                        )
                    )
                }
                // When rewards is empty this adds nothing, so the header is followed only by the
                // empty-rewards item.
                rewards.forEach { reward ->
                    sections.add(WalletRewardSectionItem(reward.toUiGiveItReward()))
                }
            }
        }

        // The offers tile is the first tile with a non-empty offers list, chosen without checking
        // its content type.
        val offersTile =
            walletRewardsAndOffersTiles.firstOrNull { it.content?.offers?.isNotEmpty() == true }
        // If no tile has offers, the list is empty, so the offers header and empty item are still
        // added whenever tiles exist.
        val offersTileList = offersTile?.content?.offers ?: arrayListOf()
        // The expiry date is passed through toString() before parsing. As with rewards, undated
        // offers and any result other than false are dropped.
        val filteredOffers = offersTileList.filter { offer ->
            offer.expiryDate?.let { expiryDate ->
                isDateOlderThanNow(dateString = expiryDate.toString()) == false
            } ?: false
        }
        sections.add(HeaderSectionItem("$offersLabel(${filteredOffers.size})"))
        // Each offer item also gets configManager.longRunningDealDays.
        filteredOffers.forEach { offer ->
            sections.add(
                WalletOfferSectionItem(
                    offer.toUiGiveItOffer(),
                    configManager.longRunningDealDays
                )
            )
        }
        // Checked after the loop, so the empty-offers item appears only when the header reads
        // "Offers(0)".
        if (filteredOffers.isEmpty()) {
            val helpPageUrl = configManager.oloUrls?.get("help") ?: "help"
            val offersPageUrl = configManager.oloUrls?.get("offers") ?: "offers"
            sections.add(
                EmptyOffersSectionItem(
                    EmptySectionData(
                        findOutMoreUrl = generateLoyaltyUriWithPath(
                            baseUrl = configManager.oloBaseUrl ?: "",
                            path = helpPageUrl
                        ),
                        actionUrl = generateLoyaltyUriWithPath(
                            baseUrl = configManager.oloBaseUrl ?: "",
                            path = offersPageUrl
                        )
                    )
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every request in the shared container when the ViewModel is cleared.
        walletDisposable.dispose()
        walletDisposable.clear()
    }

    /**
     * Built synchronously from config in the same way as the empty-section links, falling back to
     * the path "transactions".
     */
    fun getViewHistoryUrl(): String {
        val oloTransactionsPageUrl =
            configManager.oloUrls?.get("transactions") ?: "transactions"
        return generateLoyaltyUriWithPath(
            baseUrl = configManager.oloBaseUrl ?: "",
            path = oloTransactionsPageUrl
        )
    }
}
