package com.drateza.livechat

/**
 * Told how a live chat request went: connected to an agent, waiting in the queue, or unavailable
 * (with the reason).
 */
interface LiveChatEventListener {
    fun onLiveChatConnect()

    fun onLiveChatInQueue()

    fun onLiveChatUnavailable(reason: String)
}
