package com.drateza.middleware.models.response.loyalty

/**
 * What a continuity offer asks for; the JSON "type" picks the kind (MoshiHelper).
 */
sealed interface Qualification

/**
 * A qualification of a type this app does not know.
 */
object UnknownQualification : Qualification
