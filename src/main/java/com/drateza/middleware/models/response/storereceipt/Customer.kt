package com.drateza.middleware.models.response.storereceipt

/**
 * The customer a store receipt is linked to. Nothing in the app reads a field of it yet, so it
 * keeps none; unknown keys are skipped when parsing.
 */
class Customer
