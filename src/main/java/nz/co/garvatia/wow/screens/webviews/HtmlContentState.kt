package nz.co.garvatia.wow.screens.webviews

import com.drateza.middleware.models.domain.CustomContent

/**
 * What HtmlContentViewModel reports while it fetches a custom content entry.
 */
sealed class HtmlContentState {
    object Loading : HtmlContentState()
    data class Success(val data: CustomContent) : HtmlContentState()
    data class Error(val error: Throwable) : HtmlContentState()
}
