/*
 * One suspending call that loads a custom content entry by key.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.domain.CustomContent

interface HtmlContentRepository {
    suspend fun fetchCustomHtmlContent(key: String): CustomContent
}
