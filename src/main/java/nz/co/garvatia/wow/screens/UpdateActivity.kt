/*
 * Shows an update screen whose title and message come from optional intent extras keyed by the
 * companion constants. When an extra is absent, the layout's text stays in place. Its button opens
 * the app's store listing through a market URI, and if no app handles that URI, it opens the web
 * listing instead.
 */
package nz.co.garvatia.wow.screens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import nz.co.garvatia.wow.R

class UpdateActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        intent?.getStringExtra(UPDATE_TITLE)?.let { title ->
            findViewById<TextView>(R.id.tv_update_title)?.text = title
        }

        intent?.getStringExtra(UPDATE_MESSAGE)?.let { message ->
            findViewById<TextView>(R.id.tv_update_message)?.text = message
        }

        findViewById<Button>(R.id.btn_download_update)?.setOnClickListener {
            val uri = Uri.parse("market://details?id=nz.co.garvatia.wow")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // The store opens as a new document in its own task, and it is not kept in history
            // once the user leaves it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                // No store app installed, fall back to the web listing
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=nz.co.garvatia.wow")))
            }
        }
    }

    companion object {
        /**
         * Callers put these keys as string extras on the intent that starts this activity.
         */
        const val UPDATE_TITLE = "update_title"
        const val UPDATE_MESSAGE = "update_message"
    }
}
