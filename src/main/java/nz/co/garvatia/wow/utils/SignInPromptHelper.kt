package nz.co.garvatia.wow.utils

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences

import com.drateza.middleware.session.AppSession

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.SignInPromptActivity

abstract class SignInPromptHelper {

    companion object {
        /**
         * if success login, remember to remove sharedPrefs(last sign in prompt show time & times of adding items to cart)
         */
        fun removeSignInPromptPreferencesWhenLogin(sharedPreferences: SharedPreferences) {
            val editor = sharedPreferences.edit()
            editor?.remove("LAST_SIGN_IN_PROMPT_SHOW_TIME")
            editor?.remove("CURRENT_ADD_TO_CART_TIMES")
            editor?.apply()
        }

        /**
         * if user is not logged in and the prompt is allowed, decide whether to show the sign in prompt screen
         */
        fun showSignInPromptOrNot(
            context: Activity,
            shouldShowSignInPrompt: Boolean,
            appSession: AppSession,
            configManager: ConfigManager,
            sharedPreferences: SharedPreferences,
            signUpEventTrigger: SignUpEventTriggerParamValue
        ) {
            if (!appSession.isLoggedIn && shouldShowSignInPrompt) {
                handleSignInPromptLogic(context, configManager, sharedPreferences, signUpEventTrigger)
            }
        }

        /**
         * decide if and when the prompt(SignInPromptActivity) should be shown
         * sharedPreferences are for storing the times the user has added items into the cart and the last time the prompt was shown
         *
         * it works only when both sign in frequency configs are non-zero
         *
         * prompt shown for:
         * 1) the first time user adds to cart
         * 2) once the configured hours have elapsed since the last prompt and the configured number of adds is reached
         */
        private fun handleSignInPromptLogic(
            activity: Activity,
            configManager: ConfigManager,
            sharedPreferences: SharedPreferences,
            signUpEquestTrigger: SignUpEventTriggerParamValue
        ) {
            val editor = sharedPreferences.edit()

            // 0 means the prompt has never been shown, and the first-add branch depends on it.
            val signInLastShownTime: Long = sharedPreferences.getLong("LAST_SIGN_IN_PROMPT_SHOW_TIME", 0)
            // A stored last shown time of -1 disables the sign in prompt
            if (-1L == signInLastShownTime) return
            val signInFrequencyAdds: Double = configManager.getSignInFrequencyAdds().toDouble()
            // Hours are converted to milliseconds, e.g. 24 hours gives 86,400,000.
            val signInFrequencyHours: Double = (60L * 60L * 1000L * configManager.getSignInFrequencyHours()).toDouble()
            // Either config being zero disables the prompt, and nothing is stored.
            if (0.0 == signInFrequencyAdds || 0.0 == signInFrequencyHours) return
            val currentTimes = System.currentTimeMillis()
            val currentAddToCartTimes: Int = sharedPreferences.getInt("CURRENT_ADD_TO_CART_TIMES", 0)
            // This is the first add ever. The time is saved, the count becomes 1 and the prompt is
            // shown.
            if ((0L == signInLastShownTime) &&
                (0 == currentAddToCartTimes)
            ) {
                // first time, show the prompt
                updateSignInPromptLastShownTime(editor!!, currentTimes)
                showSignInPromptWhenFirstTimeAddedItemsToCart(activity, editor, currentAddToCartTimes, signUpEquestTrigger)
            } else if ((0L < signInLastShownTime) && (signInFrequencyHours <= (currentTimes - signInLastShownTime))) {
                // With 3 configured adds and 24 hours, the prompt shows on the first add after 24
                // hours once the count is 3 or more.
                if (signInFrequencyAdds <= currentAddToCartTimes) {
                    // show the prompt
                    showSignInPromptWhenConditionsMet(activity, editor!!, currentTimes, signUpEquestTrigger)
                } else {
                    // don't show the prompt
                    updateCountOfAddingToCart(editor!!, currentAddToCartTimes)
                }
            } else {
                // don't show the prompt
                updateCountOfAddingToCart(editor!!, currentAddToCartTimes)
            }
            // apply() writes every put from above asynchronously in one batch, so nothing is saved
            // before this line.
            editor.apply()
        }

        private fun showSignInPromptWhenFirstTimeAddedItemsToCart(
            activity: Activity,
            editor: SharedPreferences.Editor,
            currentAddToCartTimes: Int,
            signUpEquestTrigger: SignUpEventTriggerParamValue
        ) {
            updateCountOfAddingToCart(editor, currentAddToCartTimes)
            showSignInPromptActivity(activity, signUpEquestTrigger)
        }

        private fun updateSignInPromptLastShownTime(
            editor: SharedPreferences.Editor,
            currentTimes: Long
        ) {
            editor.putLong("LAST_SIGN_IN_PROMPT_SHOW_TIME", currentTimes)
        }

        private fun showSignInPromptWhenConditionsMet(
            activity: Activity,
            editor: SharedPreferences.Editor,
            currentTimes: Long,
            signUpEquestTrigger: SignUpEventTriggerParamValue
        ) {
            // Passing 0 stores a count of 1, so the add that triggered this prompt counts toward
            // the next one.
            updateCountOfAddingToCart(editor, 0)
            updateSignInPromptLastShownTime(editor, currentTimes)
            showSignInPromptActivity(activity, signUpEquestTrigger)
        }

        private fun updateCountOfAddingToCart(
            editor: SharedPreferences.Editor,
            currentAddToCartTimes: Int
        ) {
            editor.putInt("CURRENT_ADD_TO_CART_TIMES", currentAddToCartTimes + 1)
        }

        private fun showSignInPromptActivity(activity: Activity, signUpEquestTrigger: SignUpEventTriggerParamValue) {
            val intent = Intent(activity, SignInPromptActivity::class.java)
            intent.putExtra(CustomParam.SIGNUP_TRIGGER.label, signUpEquestTrigger)
            // The result returns to the activity's onActivityResult with request code 999.
            activity.startActivityForResult(intent, 999)
            // This must follow startActivityForResult so that the slide-from-bottom animation
            // applies to this transition.
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
        }
    }
}
