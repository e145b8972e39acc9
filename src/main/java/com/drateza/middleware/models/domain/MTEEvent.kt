package com.drateza.middleware.models.domain

/**
 * One entry of the MTE config. Nothing in the app reads a field of it yet, so it keeps none;
 * unknown keys are skipped when parsing.
 */
class MTEEvent
