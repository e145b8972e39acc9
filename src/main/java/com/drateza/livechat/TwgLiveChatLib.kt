/*
 * Holds one process-wide instance that turns a caller's LiveChatConfiguration into a Salesforce
 * ChatConfiguration and passes it, with an activity, to LiveChatManager to start a session. init
 * must run before instance(), and openLiveChat must run before retryLiveChat, because a retry
 * reuses the configuration and activity stored by the last open. Either start path reports a
 * failure as a long toast plus a log entry instead of throwing.
 */
package com.drateza.livechat

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.salesforce.android.chat.core.ChatConfiguration
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * To load the live chat, call
 * @see openLiveChat
 */
class TwgLiveChatLib private constructor(
    val applicationContext: Context,
    private val liveChatEventListener: LiveChatEventListener?,
) {

    /**
     * Not initialised until an [openLiveChat] call has built it
     */
    private lateinit var chatConfiguration: ChatConfiguration

    /**
     * Held weakly so the singleton does not keep a finished activity alive; once the activity is
     * collected, a retry does nothing.
     */
    private var activityWeakReference: WeakReference<Activity>? = null

    private val liveChatManager = LiveChatManager(liveChatEventListener)

    fun openLiveChat(activity: Activity, liveChatConfiguration: LiveChatConfiguration) {
        // Stored before the try, so if building the configuration throws, a later retry finds an
        // activity but an unset chatConfiguration; the resulting exception is caught there and
        // shown as the toast.
        activityWeakReference = WeakReference(activity)

        try {
            val chatUserData = LiveChatManager.getDefaultPreChatFields(liveChatConfiguration)
            chatConfiguration = ChatConfiguration.Builder(
                liveChatConfiguration.organisationId,
                liveChatConfiguration.buttonId,
                liveChatConfiguration.deploymentId,
                liveChatConfiguration.baseUrl
            ).chatUserData(chatUserData)
                .chatEntities(LiveChatManager.caseEntities)
                .build()

            liveChatManager.startLiveChatSession(
                activity,
                chatConfiguration,
                liveChatConfiguration.urlContactSupport
            )
        } catch (e: Exception) {
            Toast.makeText(
                applicationContext,
                "Live Chat currently unavailable.",
                Toast.LENGTH_LONG
            ).show()
            Timber.e(e, "Error invoking startLiveChatSession")
        }
    }

    fun retryLiveChat(urlContactSupport: String) {
        try {
            if (activityWeakReference == null) return

            val activity = activityWeakReference?.get() ?: return

            // Uses the URL handed back by the caller rather than one taken from the stored
            // configuration.
            liveChatManager.startLiveChatSession(activity, chatConfiguration, urlContactSupport)

        } catch (e: Exception) {
            Toast.makeText(
                applicationContext,
                "Live Chat currently unavailable.",
                Toast.LENGTH_LONG
            ).show()
            Timber.e(e, "Error invoking startLiveChatSession")
        }
    }

    companion object {
        /**
         * Volatile so that a value written inside init is visible to threads that read it without
         * the lock.
         */
        @Volatile
        private var instance: TwgLiveChatLib? = null

        fun init(applicationContext: Context, listener: LiveChatEventListener?): TwgLiveChatLib {
            // Once instance is set, later calls return it, and their context and listener are
            // ignored.
            return instance ?: synchronized(this) {
                TwgLiveChatLib(applicationContext, listener).also { instance = it }
            }
        }

        /**
         * Retrieves an instance of [TwgLiveChatLib].
         * Requires an invocation to [init] first, which should only be executed once
         */
        fun instance(): TwgLiveChatLib {
            return instance
                ?: throw UninitializedException(
                    "TwgLiveChatLib.init() must be invoked before use."
                )
        }
    }

    class UninitializedException(message: String) : Exception(message)
}
