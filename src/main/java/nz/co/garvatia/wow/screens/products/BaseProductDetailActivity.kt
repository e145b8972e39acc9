/*
 * Observes the checkout operation stream of the activity-scoped CheckoutViewModel and reacts only
 * to single and multiple item adds: loading opens a fresh ProductOperationDialog, while success
 * and failure update it. addItemToCart and addProductSetToCart wrap their input in a
 * CartOperationContext marked as coming from the product detail or product set screen and hand it
 * to the view model.
 */
package nz.co.garvatia.wow.screens.products

import android.os.Bundle
import androidx.activity.viewModels
import com.drateza.coreui.network.Status
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.request.AddProductsToCartDto
import com.drateza.middleware.models.request.ProductDto
import com.drateza.middleware.utils.getUIMessage
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.ProductOperationDialog
import nz.co.garvatia.wow.screens.checkout.CartOperation
import nz.co.garvatia.wow.screens.checkout.CartOperationContext
import nz.co.garvatia.wow.screens.checkout.CheckoutViewModel
import nz.co.garvatia.wow.shared.WHBaseActivity

/**
 * Base of the product detail and product set screens: both add to the cart through the shared
 * CheckoutViewModel and show the outcome in a ProductOperationDialog. The checkout screens leave
 * these add-to-cart operations to this class.
 */
abstract class BaseProductDetailActivity : WHBaseActivity() {

    /**
     * Scoped to this activity, so subclasses and this class share one instance and its live data.
     */
    protected val checkoutViewModel: CheckoutViewModel by viewModels()

    /**
     * The dialog of the latest add; null until the first add starts loading, so a success or
     * failure seen before that changes nothing.
     */
    private var productOperationDialog: ProductOperationDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkoutViewModel.checkoutOperationLiveData.observe(this) { (networkState, cartOperationContext, _) ->
            val cartOperation = cartOperationContext?.cartOperation
            // A null context or any other operation is ignored here.
            if (cartOperation != CartOperation.ADD_ITEM_TO_CART && cartOperation != CartOperation.ADD_ITEMS_TO_CART) {
                return@observe
            }
            when (networkState.status) {
                // cartOperationContext is non-null here, because a null context fails the check
                // above.
                Status.LOADING -> showAddingToCart(cartOperationContext.productImageUrl)
                Status.SUCCESS -> productOperationDialog?.success()
                // failure gets the error's UI message, or null when no throwable is attached.
                Status.FAILED -> productOperationDialog?.failure(networkState.throwable?.getUIMessage())
                else -> Unit
            }
        }
    }

    private fun showAddingToCart(productImageUrl: String?) {
        // An earlier dialog is dismissed first, so only the newest is shown and the field points
        // at it.
        productOperationDialog?.dismissAllowingStateLoss()
        productOperationDialog = ProductOperationDialog.newInstance(
            productImageUrl,
            getString(R.string.adding_to_cart),
            getString(R.string.add_to_cart_failed),
            getString(R.string.added_to_cart),
        ).also {
            // The dialog's views must exist before success() or failure() can reach them.
            it.showNow(supportFragmentManager, ProductOperationDialog::class.java.simpleName)
        }
    }

    fun addItemToCart(itemGist: ItemGist, quantity: Int, masterData: ProductDetails?) {
        checkoutViewModel.addItemToCart(
            CartOperationContext(
                cartOperation = CartOperation.ADD_ITEM_TO_CART,
                productImageUrl = itemGist.singleImage,
                productId = itemGist.productId,
                quantity = quantity,
                itemGist = itemGist,
                masterData = masterData,
                fromProductDetailOrProductSet = true,
            )
        )
    }

    /**
     * Adds the selected products of the set, each with its default quantity.
     */
    fun addProductSetToCart(productSet: ProductDetails, isAddSetToCartOnly: Boolean) {
        val addProductsToCartDto = AddProductsToCartDto().apply {
            productSet.setProducts?.filter { it.selected }?.forEach {
                // Unselected products are skipped and a missing default quantity becomes 1; e.g.
                // three set products with two selected, defaults 2 and null, give entries with
                // quantities 2 and 1.
                products.add(ProductDto(productId = it.productId, quantity = it.defaultQuantity ?: 1))
            }
        }
        // With nothing selected, or no set products at all, no request is sent and no dialog
        // appears.
        if (addProductsToCartDto.products.isEmpty()) return
        checkoutViewModel.addItemsToCart(
            CartOperationContext(
                cartOperation = CartOperation.ADD_ITEMS_TO_CART,
                productImageUrl = productSet.singleImage,
                productSetDetails = productSet,
                addProductsToCartDto = addProductsToCartDto,
                fromProductDetailOrProductSet = true,
            )
        )
    }
}
