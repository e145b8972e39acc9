/*
 * Constraint block that places an element directly below the product title, aligned with the
 * title's start edge; its size comes from its own content.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ProductTitleLinks(
    private val productTitle: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(productTitle.start)
        constrainAs.top.linkTo(productTitle.bottom)
    }
}
