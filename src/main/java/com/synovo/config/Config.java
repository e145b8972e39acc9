/*
 * Declares read-only accessors for app-wide settings, typed mostly with nested classes of the
 * middleware's AppConfig and VersionInfo; it has no setters, so implementations decide where each
 * value comes from.
 */
package com.synovo.config;

import com.drateza.middleware.AppConfig;
import com.drateza.middleware.VersionInfo;

import java.util.List;
import java.util.Map;

/**
 * Getters only.
 */
public interface Config {
    boolean isLoyaltyEnabled();

    VersionInfo.PasswordComplexity getPasswordComplexity();

    AppConfig.FieldValidations getFieldValidations();

    String getSeeAllPageLink();

    List<String> getFilterExclusionList();

    List<VersionInfo.HeroFilterDefinition> getHeroFilters();

    Map<String, AppConfig.ColorFacet> getColourFacets();

    Integer getLongRunningDealDays();
}
