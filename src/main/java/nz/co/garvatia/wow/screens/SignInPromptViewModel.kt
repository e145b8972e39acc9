/*
 * Keeps sign-in prompt state. It records the user's opt-out in shared preferences and exposes
 * image content through LiveData, setting that content to null when the configured content id is
 * null or empty. The disposable container is disposed before the ViewModel finishes clearing.
 */
package nz.co.garvatia.wow.screens

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import nz.co.garvatia.wow.ConfigManager

@HiltViewModel
class SignInPromptViewModel @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val configManager: ConfigManager
) : ViewModel() {

    private val disposables = CompositeDisposable()

    private val signInImageContentLiveDataInternal = MutableLiveData<Any?>()
    val signInImageContentLiveData: LiveData<Any?>
        get() = signInImageContentLiveDataInternal

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun setDoNotAskMeAgainFlag() {
        val editor = sharedPreferences.edit() ?: return
        // A value of -1 is written in place of a show time to record the opt-out. apply() writes
        // asynchronously, so this returns before the value reaches disk.
        editor.putLong("LAST_SIGN_IN_PROMPT_SHOW_TIME", -1L)
        editor.apply()
    }

    fun getContentImage() {
        val contentId = signInPromptDyContentId
        if (contentId.isNullOrEmpty()) {
            signInImageContentLiveDataInternal.value = null
        }
    }

    /**
     * This is read from ConfigManager on every access, so each getContentImage call sees the
     * current configuration.
     */
    val signInPromptDyContentId: String?
        get() = configManager.getSignInPromptDyContentId()
}
