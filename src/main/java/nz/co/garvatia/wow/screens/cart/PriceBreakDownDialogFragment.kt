/*
 * Inflates the price break-down layout, attaches the shared adapter to its list and keeps the
 * title, list and progress bar views in protected fields. Subclasses may add subscriptions to
 * compositeDisposable, which is cleared whenever the view is destroyed, so no subscription
 * outlives the views it updates.
 */
package nz.co.garvatia.wow.screens.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment
import nz.co.garvatia.wow.screens.cart.adapters.DiscountDetailsAdapter

/**
 * A titled list of price rows (discounts, delivery charges) with an OK button. Subclasses set the
 * title and hand their rows to [discountDetailsAdapter] in onViewCreated.
 */
@AndroidEntryPoint(TitleLessDialogFragment::class)
abstract class PriceBreakDownDialogFragment : Hilt_PriceBreakDownDialogFragment() {

    @Inject
    lateinit var analytics: Analytics

    protected lateinit var title: TextView
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var progressBar: View
    /**
     * Created once per fragment instance, so it survives view recreation; each onCreateView
     * attaches it to the new list.
     */
    protected val discountDetailsAdapter = DiscountDetailsAdapter()
    protected val compositeDisposable = CompositeDisposable()
    /**
     * Resolved on every read through requireContext, which throws when the fragment is not
     * attached.
     */
    protected val colorRed: Int
        get() = ContextCompat.getColor(requireContext(), R.color.lick_red)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_price_break_down, container, false)
        title = view.findViewById(R.id.tv_title)
        progressBar = view.findViewById(R.id.progress_bar)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = discountDetailsAdapter
        }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    override fun onDestroyView() {
        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // open for those of the next view.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
