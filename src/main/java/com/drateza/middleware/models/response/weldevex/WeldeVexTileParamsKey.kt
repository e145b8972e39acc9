package com.drateza.middleware.models.response.weldevex

/**
 * The keys of a personalised tile's JSON: each field sits under its own key as {"value": …}, and
 * the tile itself under params.html.
 */
enum class WeldeVexTileParamsKey(val keyName: String) {
    TYPE_DATA("typeData"),
    VALUE("value"),
    TYPE("type"),
    DISCLAIMER("disclaimer"),
    NAME("name"),
    IMAGE("image"),
    ORDER("order"),
    PARAMS("params"),
    HTML("html")
}
