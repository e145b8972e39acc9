/*
 * Shows a dialog listing cart items that failed validation, one CartItemError per row. Either
 * newInstance overload puts the error list in the fragment arguments. onCreate restores the list
 * from saved state, or else from the arguments, and gives it to a ValidatedProductListAdapter.
 * onCreateView inflates the layout and calls wireControls to find the RecyclerView. onViewCreated
 * then attaches a vertical layout manager and that adapter, so the adapter must already exist when
 * the view is built.
 */
package nz.co.garvatia.wow.screens.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.CartItemError
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.ValidatedProductListAdapter

class ProductValidationResultDialogFragment : AbstractValidationDialogFragment() {
    /**
     * Holds the error list so onSaveInstanceState can write it back under the same key it was read
     * from; it stays null when neither bundle carries a list.
     */
    private var cartItemErrors: ArrayList<CartItemError>? = null
    private var adapter: ValidatedProductListAdapter? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is checked before the arguments, so a list restored after recreation wins
        // over the one the dialog was created with.
        cartItemErrors = savedInstanceState?.getParcelableArrayList("EXTRA_CART_ITEM_ERRORS_LIST")

        if (cartItemErrors == null)
            cartItemErrors = arguments?.getParcelableArrayList("EXTRA_CART_ITEM_ERRORS_LIST")

        adapter = ValidatedProductListAdapter()
        // A null list leaves the adapter empty rather than failing.
        adapter?.setCartItems(cartItemErrors)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("EXTRA_CART_ITEM_ERRORS_LIST", cartItemErrors)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vu = inflater.inflate(R.layout.dialog_product_validation, container, false)
        wireControls(vu)
        return vu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // recyclerView is assigned by wireControls during onCreateView, so it is only null here if
        // the layout has no R.id.recycler_view.
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
    }

    override fun wireControls(vu: View) {
        super.wireControls(vu)
        recyclerView = vu.findViewById(R.id.recycler_view)
    }

    companion object {
        /**
         * Each CartItem is wrapped with the single-argument CartItemError constructor. A null list
         * yields an empty list, which is still stored in the arguments.
         */
        fun newInstance(products: List<CartItem>?, title: String?, msg: String?): ProductValidationResultDialogFragment {
            val cartItemErrors = arrayListOf<CartItemError>()
            products?.forEach {
                cartItemErrors.add(CartItemError(it))
            }
            return newInstance(cartItemErrors, title, msg)
        }

        fun newInstance(products: ArrayList<CartItemError>?, title: String?, msg: String?): ProductValidationResultDialogFragment {
            val args = Bundle()
            // When products is null the key is left out, so onCreate reads null and the dialog
            // shows no rows; TITLE and MSG are written even when null.
            if (products != null) {
                args.putParcelableArrayList("EXTRA_CART_ITEM_ERRORS_LIST", products)
            }
            args.putString("TITLE", title)
            args.putString("MSG", msg)
            val fragment = ProductValidationResultDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
