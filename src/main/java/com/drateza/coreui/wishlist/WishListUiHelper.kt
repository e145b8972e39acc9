/*
 * Turns add and remove wishlist network states into dialog feedback. A LOADING state shows a
 * WishlistActionDialog with the product thumbnail and stores it. A later FAILED or SUCCESS state
 * updates that stored dialog, waits, then dismisses it and clears the reference. Add and remove
 * keep separate fields, and a second LOADING of the same kind replaces the stored reference.
 * LOADING must come before the outcome; otherwise the outcome finds no dialog and nothing visible
 * happens.
 */
package com.drateza.coreui.wishlist

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.coreui.R
import com.drateza.coreui.extensions.getThumbnailImage
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Utility class for working with wishlists.
 *
 * This class shows the progress, success and failure dialogs for adding products to
 * and removing products from the wishlist, and the removal confirmation dialog.
 */
class WishListUiHelper(
    private val context: Context,
    private val childFragmentManager: FragmentManager
) {
    /**
     * Set on LOADING and cleared by the matching hide method; null means no dialog is tracked. The
     * remove field below follows the same rule.
     */
    private var wishListAddDialog: WishlistActionDialog? = null
    private var wishListRemoveDialog: WishlistActionDialog? = null

    /**
     * Switches on status only; statuses other than these three fall to the else branch and are
     * ignored. The product is read only for LOADING, to get the thumbnail.
     */
    fun setAddingState(addToWishListState: AddToWishListState) {
        when(addToWishListState.networkState.status) {
            Status.LOADING -> {
                showAddToWishlistInProgress(addToWishListState.product)
            }

            Status.FAILED -> {
                showAddToWishlistError(addToWishListState.networkState.errorDescription)
            }

            Status.SUCCESS -> {
                showWishlistAddSuccess()
            }

            else -> Unit
        }
    }

    /**
     * Mirrors setAddingState for removals, driving wishListRemoveDialog instead.
     */
    fun setRemovingState(removeFromWishListState: RemoveFromWishListState) {
        when(removeFromWishListState.networkState.status) {
            Status.LOADING -> {
                showRemoveFromWishlistInProgress(removeFromWishListState.product)
            }

            Status.FAILED -> {
                showRemoveFromWishlistError(removeFromWishListState.networkState.errorDescription)
            }

            Status.SUCCESS -> {
                showWishlistRemoveSuccess()
            }

            else -> Unit
        }
    }

    private fun showAddToWishlistInProgress(product: Product) {
        try {
            val inProgressLabel = context.getString(R.string.adding_to_wishlist)
            val failureLabel = context.getString(R.string.adding_to_wishlist_error)
            val successLabel = context.getString(R.string.adding_to_wishlist_success)
            val itemImage = product.getThumbnailImage()
            // The dialog gets its in-progress, failure and success labels when it is created, so
            // the later failure or success calls only act on this stored instance.
            WishlistActionDialog.newInstance(itemImage, inProgressLabel, failureLabel, successLabel).also {
                it.show(childFragmentManager, WishlistActionDialog::class.java.simpleName)
                wishListAddDialog = it
            }
        } catch (e: Exception) {
            Timber.e(e, "Error showing Wishlist Dialog")
        }
    }

    private fun showRemoveFromWishlistInProgress(product: Product) {
        try {
            val inProgressLabel = context.getString(R.string.removing_from_wishlist)
            val failureLabel = context.getString(R.string.removing_from_wishlist_error)
            val successLabel = context.getString(R.string.remove_from_wishlist_success)
            val itemImage = product.getThumbnailImage()
            WishlistActionDialog.newInstance(itemImage, inProgressLabel, failureLabel, successLabel).also {
                it.show(childFragmentManager, WishlistActionDialog::class.java.simpleName)
                wishListRemoveDialog = it
            }
        } catch (e: Exception) {
            Timber.e(e, "Error showing Wishlist Dialog")
        }
    }

    private fun showAddToWishlistError(error: String) {
        // A new Main-dispatcher scope with its own job, not bound to any lifecycle, so the wait
        // and the dismissal run on their own. The error stays visible for 4000 ms before it is
        // hidden.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                wishListAddDialog?.failure(error)
                delay(4000)
            } catch (e: Exception) {
                Timber.e(e)
                // If failure or the delay throws, hiding is skipped and the dialog stays tracked.
                return@launch
            }
            try {
                hideAddWishlistDialog()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun showRemoveFromWishlistError(error: String) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                wishListRemoveDialog?.failure(error)
                delay(4000)
            } catch (e: Exception) {
                Timber.e(e)
                return@launch
            }
            try {
                hideRemoveFromWishlistDialog()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun hideAddWishlistDialog() {
        // isAdded skips dismissing a dialog that isn't attached. dismissAllowingStateLoss lets the
        // dismissal go ahead even after the host has saved its state.
        wishListAddDialog?.takeIf { it.isAdded }?.apply {
            dismissAllowingStateLoss()
        }
        // Cleared even when no dismiss happened, so the next outcome cannot act on an old dialog.
        wishListAddDialog = null
    }

    private fun hideRemoveFromWishlistDialog() {
        wishListRemoveDialog?.takeIf { it.isAdded }?.apply {
            dismissAllowingStateLoss()
        }
        wishListRemoveDialog = null
    }

    private fun showWishlistAddSuccess() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                wishListAddDialog?.success()
                // Success is shown for 1000 ms, shorter than the 4000 ms for errors.
                delay(1_000)
            } catch (e: Exception) {
                Timber.e(e)
                return@launch
            }
            try {
                hideAddWishlistDialog()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun showWishlistRemoveSuccess() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                wishListRemoveDialog?.success()
                delay(1_000)
            } catch (e: Exception) {
                Timber.e(e)
                return@launch
            }
            try {
                hideRemoveFromWishlistDialog()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Asks the user to confirm removal. The callback gets true on Remove and false on Cancel, and
     * it is not called if the dialog closes any other way.
     */
    fun showRemovalConfirmation(product: Product, removeProductCallback: (Boolean) -> Unit) {
        // Falls back to the this_item string when productName is null.
        val itemName = product.productName ?: context.getString(R.string.this_item)
        val wishlistRemoveMessage = context.getString(R.string.wishlist_remove_confirmation, itemName)
        val spannable = SpannableStringBuilder(wishlistRemoveMessage)
        // The bold span covers the first occurrence of itemName in the formatted message; for
        // example, "Lamp" at index 7 gives the span 7 to 11.
        val start = wishlistRemoveMessage.indexOf(itemName)
        val end = start + itemName.length
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span becomes bold, but text
        // inserted at its end does not.
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.remove_item_q)
            .setMessage(spannable)
            .setPositiveButton(R.string.btn_remove) { _, _ -> removeProductCallback(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> removeProductCallback(false) }
            .show()
    }
}
