package com.drateza.livechat

/**
 * What [TwgLiveChatLib.openLiveChat] needs: the chat deployment's ids and address, the page shown
 * when chat is unavailable, and the customer's details used to prefill the pre-chat form.
 */
data class LiveChatConfiguration(
    val organisationId: String,
    val buttonId: String,
    val deploymentId: String,
    val baseUrl: String,
    val urlContactSupport: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
)
