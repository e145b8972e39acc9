package com.synovo.config

import com.drateza.middleware.AppConfig
import com.drateza.middleware.VersionInfo

/** The app's configuration with every value at its default (loyalty off, no exclusions), for the classes that read it. */
object DefaultConfig : Config {
    override fun isLoyaltyEnabled() = false
    override fun getPasswordComplexity() = VersionInfo.PasswordComplexity()
    override fun getFieldValidations() = AppConfig.FieldValidations()
    override fun getSeeAllPageLink() = ""
    override fun getFilterExclusionList() = emptyList<String>()
    override fun getHeroFilters() = emptyList<VersionInfo.HeroFilterDefinition>()
    override fun getColourFacets() = emptyMap<String, AppConfig.ColorFacet>()
    override fun getLongRunningDealDays(): Int? = null
}
