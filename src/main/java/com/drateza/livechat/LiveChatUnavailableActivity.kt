/*
 * Shown when a live chat session cannot start, this screen displays an optional estimated wait,
 * then lets the user retry through the shared chat library, close the screen, or open a contact
 * web page. The support URL from the launching intent is kept in a field so that both the retry
 * and the web link can use it.
 */
package com.drateza.livechat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.drateza.coreui.extensions.setToolbar
import com.drateza.livechat.databinding.ActivityLiveChatUnavailableBinding
import kotlin.text.isBlank

class LiveChatUnavailableActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLiveChatUnavailableBinding

    private var urlContactSupport: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveChatUnavailableBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.chat_ic_close)
        }

        title = getString(R.string.live_chat).uppercase()

        intent.extras?.let {
            val waitTime = it.getInt(EXTRA_ESTIMATED_WAIT_TIME)
            // getInt returns 0 when the extra is absent, so the wait text stays as laid out;
            // seconds are cut to whole minutes, so 150 gives 2 and 59 gives 0, which still picks a
            // plural form.
            if (waitTime != 0) {
                // The wait time arrives in seconds and is shown in minutes
                val minutes = waitTime / 60
                binding.tvEstimatedWaitTime.text = resources.getQuantityString(
                    R.plurals.estimated_wait_time,
                    minutes,
                    minutes
                )
            }
        }

        // An absent bundle or key yields an empty string, which sends the web link to
        // URL_CONTACT_US.
        urlContactSupport = intent.extras?.getString("url_contact_support") ?: ""

        binding.btnTryAgain.setOnClickListener {
            // instance() throws UninitializedException if init was never called; otherwise this
            // screen closes right after asking for a new session.
            TwgLiveChatLib.instance().retryLiveChat(urlContactSupport)
            finish()
        }

        binding.btnBackToHomepage.setOnClickListener { finish() }
        binding.tvSeeOtherWays.setOnClickListener { showWebLiveChat() }
    }

    private fun showWebLiveChat() {
        try {
            val url = if (urlContactSupport.isBlank()) {
                URL_CONTACT_US
            } else {
                urlContactSupport
            }
            Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(url)
                startActivity(it)
            }
        } catch (e: Exception) {
            Log.e("Live Chat", "Unable to open website contact us", e)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The close icon set as the up indicator acts as back; the item is still passed to
                // super afterward.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val URL_CONTACT_US =
            "https://www.shop.example/customer-services/contact-us.html"

        const val EXTRA_ESTIMATED_WAIT_TIME = "estimated_wait_time"
    }
}
