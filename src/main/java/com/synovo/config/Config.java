package com.synovo.config;

import com.drateza.middleware.AppConfig;
import com.drateza.middleware.VersionInfo;

import java.util.List;
import java.util.Map;

/**
 * Getters only. The List and Map results are raw types, so callers cast the elements themselves.
 */
public interface Config {
    boolean isLoyaltyEnabled();

    VersionInfo.PasswordComplexity getPasswordComplexity();

    AppConfig.FieldValidations getFieldValidations();

    String getSeeAllPageLink();

    List getFilterExclusionList();

    List getHeroFilters();

    Map getColourFacets();

    Integer getLongRunningDealDays();
}
