package com.drateza.coreui.products

/**
 * An item of a ProductAdapter list.
 */
interface ProductAdapterSection

/**
 * The row at the end of a list while more products load.
 */
class LoadingMoreProductSection : ProductAdapterSection
