/*
 * Runs a live-chat session through the Salesforce chat SDK. It first checks agent availability
 * while a "connecting" dialog is shown. When agents are available it opens the chat UI; otherwise
 * it sends the user to LiveChatUnavailableActivity with the support URL, plus a wait time when no
 * agents are free. The fields below carry state between the asynchronous callbacks, and
 * startLiveChatSession sets them before any callback reads them. When a session ends, the state
 * listener clears that state and shows a toast or the unavailable screen, and the companion object
 * builds the pre-chat form fields and the Case entity mapping.
 */
package com.drateza.livechat

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.salesforce.android.chat.core.ChatConfiguration
import com.salesforce.android.chat.core.ChatCore
import com.salesforce.android.chat.core.SessionInfoListener
import com.salesforce.android.chat.core.SessionStateListener
import com.salesforce.android.chat.core.model.AgentInformation
import com.salesforce.android.chat.core.model.AvailabilityState
import com.salesforce.android.chat.core.model.ChatEndReason
import com.salesforce.android.chat.core.model.ChatEntity
import com.salesforce.android.chat.core.model.ChatEntityField
import com.salesforce.android.chat.core.model.ChatFooterMenu
import com.salesforce.android.chat.core.model.ChatMessage
import com.salesforce.android.chat.core.model.ChatSessionState
import com.salesforce.android.chat.core.model.ChatUserData
import com.salesforce.android.chat.core.model.ChatWindowButtonMenu
import com.salesforce.android.chat.core.model.ChatWindowMenu
import com.salesforce.android.chat.ui.ChatEventListener
import com.salesforce.android.chat.ui.ChatUI
import com.salesforce.android.chat.ui.ChatUIClient
import com.salesforce.android.chat.ui.ChatUIConfiguration
import com.salesforce.android.chat.ui.model.PreChatTextInputField
import com.salesforce.android.chat.ui.model.QueueStyle
import com.synovo.common.utils.regex.REGEX_rfc2822
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * The event listener is nullable, and every notification uses a safe call, so with null the
 * manager still runs but reports nothing.
 */
class LiveChatManager(private val liveChatEventListener: LiveChatEventListener?) {

    /**
     * Non-null only between a successful createClient result and cleanUpChatSession, and it keeps
     * a second client from being adopted while one exists.
     */
    private var chatUiClient: ChatUIClient? = null
    /**
     * Becomes true only once the SDK reports Initializing, not when startLiveChatSession is
     * entered, and cleanUpChatSession resets it to false.
     */
    private var isSessionActive = false
    /**
     * Holds the connecting dialog so the availability callback can dismiss it later.
     */
    private var dialog: AlertDialog? = null
    /**
     * A weak reference, so this manager does not keep the activity alive; later uses get null once
     * it is collected and then do nothing.
     */
    private var activityWeakReference: WeakReference<Activity>? = null
    /**
     * Stored because showLiveChatUnavailable runs from the session-end callback, which has no
     * parameters to carry the URL.
     */
    private var urlContactSupport: String = ""

    fun setSessionActive(active: Boolean) {
        isSessionActive = active
    }

    /**
     * The dialog has no buttons, so it stays up until the availability result dismisses it, and it
     * is skipped entirely if the activity is gone.
     */
    private fun showAvailabilityCheckDialog() {
        activityWeakReference?.get()?.let { activity ->
            MaterialAlertDialogBuilder(activity).apply {
                setTitle(activity.getString(R.string.live_chat))
                setMessage(activity.getString(R.string.live_chat_connecting))
                dialog = this.create()
                dialog?.show()
            }
        }
    }

    /**
     * Returns at once if a session is active; otherwise it records the activity and URL, shows the
     * dialog and branches on the asynchronous availability result.
     */
    fun startLiveChatSession(
        activity: Activity,
        chatConfiguration: ChatConfiguration,
        urlContactSupport: String,
    ) {
        if (isSessionActive) {
            return
        }
        // Must be set before showAvailabilityCheckDialog, which reads the activity only through
        // this reference.
        activityWeakReference = WeakReference(activity)
        this.urlContactSupport = urlContactSupport
        val availabilityClient =
            ChatCore.configureAgentAvailability(chatConfiguration, true)
        showAvailabilityCheckDialog()
        // This lambda holds the activity strongly, unlike the weak reference, so it can still
        // start intents and check whether the activity is finishing.
        availabilityClient.check().onResult { _, availability ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                // The dismiss is skipped while the activity is finishing or destroyed; the branch
                // below still runs either way.
                dialog?.dismiss()
            }
            when (availability.status) {
                AvailabilityState.Status.Unknown -> {
                    // The Unknown case passes only the support URL, with no wait-time extra, and
                    // reports "Reason Unknown".
                    val intent =
                        Intent(
                            activity,
                            LiveChatUnavailableActivity::class.java
                        ).apply {
                            putExtra("url_contact_support", urlContactSupport)
                        }
                    activity.startActivity(intent)
                    liveChatEventListener?.onLiveChatUnavailable("Reason Unknown")
                }

                AvailabilityState.Status.AgentsAvailable -> {
                    // The chat UI opens expanded because defaultToMinimized is false, and while
                    // queued it shows the estimated wait time; chatEventListener is attached here
                    // for in-chat events.
                    ChatUI.configure(
                        ChatUIConfiguration.Builder()
                            .chatConfiguration(chatConfiguration)
                            .defaultToMinimized(false)
                            .queueStyle(QueueStyle.EstimatedWaitTime)
                            .chatEventListener(chatEventListener)
                            .build()
                    ).createClient(activity.applicationContext).onResult { _, client ->
                        if (chatUiClient != null) {
                            // A client already exists, so the new one is dropped without starting
                            // a second session.
                            return@onResult
                        }
                        chatUiClient = client
                        // Both listeners are attached before startChatSession so that the first
                        // state changes, Initializing among them, are not missed.
                        chatUiClient?.addSessionStateListener(sessionStateListener)
                        chatUiClient?.addSessionInfoListener(sessionInfoListener)
                        client.startChatSession(activity)
                    }
                }

                AvailabilityState.Status.NoAgentsAvailable -> {
                    // Passed to the unavailable screen so it can show how long the wait may be.
                    val estimatedWaitTime = availability.estimatedWaitTime
                    val intent =
                        Intent(
                            activity,
                            LiveChatUnavailableActivity::class.java
                        ).apply {
                            putExtra("estimated_wait_time", estimatedWaitTime)
                            putExtra("url_contact_support", urlContactSupport)
                        }
                    activity.startActivity(intent)
                    liveChatEventListener?.onLiveChatUnavailable("No agents available")
                }
            }
        }
    }


    /**
     * Connects SDK session events to the flag and the external listener, and starts cleanup when
     * the session ends.
     */
    private val sessionStateListener: SessionStateListener =
        object : SessionStateListener {
            override fun onSessionStateChange(state: ChatSessionState?) {
                Timber.d("Chat Session State Changed: $state")
                // Other states and null fall into the else branch and are only logged.
                when (state) {
                    ChatSessionState.Initializing -> setSessionActive(true)
                    ChatSessionState.InQueue -> liveChatEventListener?.onLiveChatInQueue()
                    ChatSessionState.Connected -> liveChatEventListener?.onLiveChatConnect()
                    else -> {}
                }
            }

            override fun onSessionEnded(reason: ChatEndReason?) {
                // Cleanup runs first, so by the time the user sees feedback the flag is false and
                // a new start is accepted.
                cleanUpChatSession()
                when (reason) {
                    // The unavailable screen opened here carries only the URL, since no wait time
                    // is known at this point.
                    ChatEndReason.NoAgentsAvailable -> {
                        liveChatEventListener?.onLiveChatUnavailable("No agents available")
                        showLiveChatUnavailable()
                    }

                    ChatEndReason.EndedByClient ->
                        showUiFeedbackToastMessage("Live Chat session was ended by you.")

                    ChatEndReason.EndedByAgent -> {
                        showUiFeedbackToastMessage("Live Chat session was ended by support agent.")
                    }

                    else -> {
                        // Covers every other end reason, including null.
                        showUiFeedbackToastMessage("Live Chat session has ended.")
                    }
                }
            }
        }
    /**
     * Only logs identifiers and changes no state.
     */
    private val sessionInfoListener: SessionInfoListener = SessionInfoListener { info ->
        Timber.d("SessionId - " + info.sessionId)
        Timber.d("VisitorId - " + info.visitorId)
    }
    /**
     * Every callback only logs; none changes session state.
     */
    private val chatEventListener: ChatEventListener = object : ChatEventListener {
        override fun transferToButtonInitiated() {
            Timber.d("Transfer to button initiated")
        }

        override fun processedOutgoingMessage(message: String?) {
            Timber.d("Processed outgoing message $message")
        }

        override fun didSelectMenuItem(menuItem: ChatWindowMenu.MenuItem?) {
            Timber.d("Selected menu item $menuItem")
        }

        override fun didSelectFooterMenuItem(menuItem: ChatFooterMenu.MenuItem?) {
            Timber.d("Selected menu item $menuItem")
        }

        override fun agentIsTyping(isTyping: Boolean) {
            Timber.d("Agent is typing $isTyping")
        }

        override fun didSelectButtonItem(button: ChatWindowButtonMenu.Button?) {
            Timber.d("Chat button selected $button")
        }

        override fun didReceiveMessage(message: ChatMessage?) {
            Timber.d("Received chat message ${message?.text ?: "-"}")
        }

        override fun agentJoined(agentInformation: AgentInformation?) {
            Timber.d("Agent joined - ${agentInformation?.agentId ?: "UnknownId"} - ${agentInformation?.agentName ?: "Unknown Agent Name"}")

        }
    }

    private fun showUiFeedbackToastMessage(text: String) {
        // The context comes from TwgLiveChatLib.instance(), not the activity reference, so the
        // toast does not depend on the activity still existing.
        Toast.makeText(TwgLiveChatLib.instance().applicationContext, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Safe to call with no client; in that case it only resets the fields. Listeners are removed
     * before the reference is cleared.
     */
    private fun cleanUpChatSession() {
        if (chatUiClient != null) {
            chatUiClient?.endChatSession()
            chatUiClient?.removeSessionStateListener(sessionStateListener)
            chatUiClient?.removeSessionInfoListener(sessionInfoListener)
        }
        chatUiClient = null
        isSessionActive = false
    }

    /**
     * Does nothing if the activity has been collected.
     */
    private fun showLiveChatUnavailable() {
        activityWeakReference?.get()?.let { activity ->
            val intent =
                Intent(activity, LiveChatUnavailableActivity::class.java)
            intent.putExtra("url_contact_support", urlContactSupport)
            activity.startActivity(intent)
        }
    }

    companion object {
        /**
         * Returns List<Any> because it mixes text input fields with a ChatUserData entry, in the
         * order first name, last name, email, description, then record type.
         */
        fun getDefaultPreChatFields(liveChatConfiguration: LiveChatConfiguration): List<Any> {
            val prechatFields = mutableListOf<Any>()
            // The validator trims characters up to and including the space character and accepts a
            // length of 2 to 50; "  Al " becomes "Al" and passes, "A" fails, and null stays null
            // and fails the isNullOrEmpty check.
            prechatFields.add(
                PreChatTextInputField.Builder()
                    .required(true)
                    .initialValue(liveChatConfiguration.firstName)
                    .validator { value ->
                        value?.trim { it <= ' ' }.let { trimmed ->
                            !trimmed.isNullOrEmpty() && trimmed.length in 2..50
                        }
                    }
                    .mapToChatTranscriptFieldName("FirstName__c")
                    .build("Please enter your first name", "FirstName")
            )
            // Same rule as the first name: trimmed length 2 to 50, with null rejected.
            prechatFields.add(
                PreChatTextInputField.Builder()
                    .required(true)
                    .initialValue(liveChatConfiguration.lastName)
                    .validator { value ->
                        value?.trim { it <= ' ' }.let { trimmed ->
                            !trimmed.isNullOrEmpty() && trimmed.length in 2..50
                        }
                    }
                    .mapToChatTranscriptFieldName("LastName__c")
                    .build("Please enter your last name", "LastName")
            )
            prechatFields.add(
                PreChatTextInputField.Builder()
                    .required(true)
                    .initialValue(liveChatConfiguration.email)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .validator { value ->
                        value?.trim { it <= ' ' }?.let { nonNull ->
                            nonNull.isNotEmpty()
                                    && (nonNull.length <= 80)
                                    && REGEX_rfc2822.matcher(nonNull.toString().lowercase()).matches()
                        } ?: false
                    }
                    .mapToChatTranscriptFieldName("Email__c")
                    .build("Please enter your email", "Email Address")
            )
            // This field has no validator or initial value; the builder caps input at 200
            // characters, and the value maps to the Subject__c transcript field.
            prechatFields.add(
                PreChatTextInputField.Builder()
                    .required(true)
                    .inputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE)
                    .maxValueLength(200)
                    .mapToChatTranscriptFieldName("Subject__c")
                    .build(
                        "Please describe your problem", "Description"
                    )
            )
            // A fixed value of "Case" under the label "Case Record Type", sent along with the
            // user's input fields.
            prechatFields.add(
                ChatUserData(
                    "Case Record Type",
                    "Case",
                    false
                )
            )
            return prechatFields
        }


        /**
         * A getter rather than a stored value, so every access builds new entity objects.
         */
        val caseEntities: List<ChatEntity>
            get() {
                // Prefill the Subject with Description.
                val prefillDescriptionField = ChatUserData(
                    "Description", true
                )

                // Turn the Description's value into a subject field on the Case object.
                val subjectField: ChatEntityField = ChatEntityField.Builder()
                    .doFind(true)
                    .isExactMatch(true)
                    .doCreate(true)
                    .build("Subject", prefillDescriptionField)

                // This maps between the ChatUI’s Case entity and an actual Case record which will
                // be created for each case.
                return listOf(
                    ChatEntity.Builder()
                        .linkToTranscriptField("Case")
                        .showOnCreate(true)
                        .addChatEntityField(subjectField)
                        .build("Case")
                )
            }
    }
}
