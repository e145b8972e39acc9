/*
 * Builds a debug admin screen: on creation it plays a bundled audio asset once, and once its view
 * exists it fills a RecyclerView with a fixed list of sections through AdminAdapter. The view
 * binding is created in onCreateView and read in onViewCreated, which must create screenAdapter
 * before generateAdminSections runs because that coroutine hands the finished list to the adapter.
 * Information rows gather device, Firebase messaging token, SalesForce and loyalty values from the
 * injected Analytics and AppSession. A button stacks LogViewerFragment in the child fragment
 * manager, and the options menu is inflated from menu_admin.
 */
package com.drateza.coreui.screens.admin

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.drateza.analytics.Analytics
import com.drateza.coreui.R
import com.drateza.coreui.databinding.FragmentAdminBinding
import com.drateza.coreui.extensions.setToolbar
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession
import com.synovo.common.utils.DeviceUtil
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class AdminFragment : Hilt_AdminFragment(R.layout.fragment_admin) {

    private lateinit var binding: FragmentAdminBinding
    private lateinit var screenAdapter: AdminAdapter
    /**
     * Null until onCreate starts playback, and null again once onDestroy has released it.
     */
    private var mediaPlayer: MediaPlayer? = null

    @Inject
    lateinit var coroutineContextProvider: CoroutineContextProvider
    @Inject
    lateinit var appSession: AppSession
    @Inject
    lateinit var analytics: Analytics

    /**
     * The sound starts here rather than in a view callback, so it plays once per fragment
     * instance, including a recreated one, and not each time only the view is rebuilt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opting in here is what makes the fragment receive onCreateOptionsMenu.
        setHasOptionsMenu(true)
        playDinosaurSound()
    }

    /**
     * Plays trex.mp3 once at full volume on the music stream; an IOException from opening the
     * asset or preparing is logged and the player released instead of crashing the screen.
     */
    private fun playDinosaurSound() {
        mediaPlayer = MediaPlayer().apply {
            try {
                // openFd needs the asset stored uncompressed in the package, otherwise it throws
                // into the catch below; offset and length pick the asset's bytes out of the file
                // the descriptor points into, and use closes it once setDataSource returns.
                requireContext().assets.openFd("trex.mp3").use { afd ->
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                }

                setOnErrorListener { _, _, _ ->
                    Timber.e("Media player error. Roar!")
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    true
                }
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                isLooping = false
                setVolume(1f, 1f)
                // prepare is synchronous, so start only runs once the data source is ready to
                // play.
                prepare()
                start()
            } catch (ioe: IOException) {
                Timber.e(ioe)
                release()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the native player resources; clearing the field keeps later code from touching a
        // released instance.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored in the lateinit field that onViewCreated reads, which is safe because the
        // lifecycle calls this first.
        binding = FragmentAdminBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setToolbar(binding.toolbar)

        // Must be assigned before generateAdminSections, because the coroutine it launches calls
        // setAdminSections on this field and would fail on an uninitialised lateinit.
        screenAdapter = AdminAdapter()

        generateAdminSections()
        with(binding.recyclerAdminOptions) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = screenAdapter
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        val listener =
            AppBarLayout.OnOffsetChangedListener { _, _ ->
            }

        binding.appBarLayout.addOnOffsetChangedListener(listener)

        // Each tap adds a new LogViewerFragment over R.id.container instead of replacing what is
        // there; addToBackStack lets Back pop it again.
        binding.btnViewLogs.setOnClickListener {
            childFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.nav_default_enter_anim,
                    R.anim.nav_default_exit_anim
                )
                add(R.id.container, LogViewerFragment(), "AppZilla Labs LogsViewer")
                addToBackStack(null)
                commit()
            }
        }
    }

    private fun generateAdminSections() {
        // The scope uses the injected main context so setAdminSections touches the adapter on the
        // main thread, as RecyclerView adapter updates require.
        CoroutineScope(coroutineContextProvider.main).launch {
            val salesForceUserProperties = analytics.salesforceTracker().salesForceUserProperties()
            // List order is display order: the DEBUG checkbox, seven information rows, then 18
            // feature checkboxes, 26 rows in all. Loyalty rows show empty strings when appSession
            // has no loginResponse.
            screenAdapter.setAdminSections(
                listOf(
                    AdminSectionWithCheckbox(AdminSectionType.DEBUG),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "Hardware Device Id",
                        data = DeviceUtil.getDeviceId()
                    ),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "Current Token",
                        data = try {
                            // await suspends the coroutine until the Firebase token task
                            // completes; a failed task throws here, and the error is logged.
                            FirebaseMessaging.getInstance().token.await()
                        } catch (e: Exception) {
                            Timber.e(e)
                            // Both a failure and a null token end up as an empty string through
                            // the elvis below, so the row is still listed.
                            null
                        } ?: ""
                    ),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "SalesForce Device Id",
                        data = salesForceUserProperties.deviceId
                    ),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "SalesForce Contact Key",
                        data = salesForceUserProperties.contactKey
                    ),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "Loyalty Id",
                        data = appSession.loginResponse?.loyaltyId ?: ""
                    ),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "Loyalty Status",
                        data = appSession.loginResponse?.loyaltyStatus?.name ?: ""
                    ),
                    AdminSectionWithInformation(
                        type = AdminSectionType.INFORMATION,
                        heading = "Loyalty Segment",
                        data = appSession.loginResponse?.loyaltySegmentId ?: ""
                    ),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_DEALS_LIST_RECOMMENDATIONS),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_ESTIMATE_CART_SHIPPING_COSTS),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_SDCC_FASTER_STORE_PROMPT),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_SCAN_PRODUCT),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_PLP_ONLINE_STOCK_FILTER),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_SDCC),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_LIVE_CHAT),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_ORDER_HISTORY),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_PART_PAY),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_REVIEWS_LISTING),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_RECEIPT_SCANNER),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_STOCK_AVAILABILITY),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_STORE_RECEIPTS),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_VISUAL_CATEGORY),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_LOYALTY),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_LOYALTY_STAGING),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_DEALS_LIST),
                    AdminSectionWithCheckbox(AdminSectionType.FEATURE_WISHLIST_NOW_FOR_LESS),
                )
            )
        }
    }

    /**
     * Inflates menu_admin into the menu the host supplies; it is called only because onCreate
     * enabled setHasOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        MenuInflater(context).inflate(R.menu.menu_admin, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
}
