package com.drateza.middleware.models.domain

/**
 * A cart line that failed stock or quantity validation; the cart screen passes the cart lines
 * themselves.
 */
typealias OutOfStockItem = CartItem
