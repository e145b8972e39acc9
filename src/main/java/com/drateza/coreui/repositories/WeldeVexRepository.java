/*
 * Declares coroutine-style repository calls for templates, recommendations, tiles and the user id.
 * Each method takes a Continuation and returns Object, so a result may come back directly or
 * through the continuation.
 */
package com.drateza.coreui.repositories;

import com.weldevex.engine.DYPageContext;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.json.JSONException;

public interface WeldeVexRepository {

    Object getMixedTemplate(String templateId, Continuation $completion) throws JSONException;

    /**
     * Paging is set by skip and take, for example skip 20 and take 10 for the third page of ten.
     */
    Object getProductRecommendations(String sectionId, DYPageContext pageContext, int skip, int take, Continuation $completion);

    Object getTilesForMultipleIds(List<String> tileIds, Continuation $completion);

    Object getDyUserId(Continuation<? super String> $completion);
}
