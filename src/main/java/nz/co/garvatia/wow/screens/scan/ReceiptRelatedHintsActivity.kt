/*
 * Shows one of two hints, chosen by the hintType extra. Any value other than
 * ReceiptSavedSuccessfully, including a missing extra, gives the sign-in hint. The saved hint
 * opens the store receipts and closes. The sign-in hint starts login or registration under one
 * private request code. When either returns with the session logged in, the screen answers
 * RESULT_OK to whoever started it.
 */
package nz.co.garvatia.wow.screens.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * A hint about saving a scanned receipt. "LoginOrRegister" asks a guest to sign in or register
 * and answers RESULT_OK once signed in; "ReceiptSavedSuccessfully" confirms a saved receipt and
 * leads to the store receipts.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class ReceiptRelatedHintsActivity : Hilt_ReceiptRelatedHintsActivity() {

    private lateinit var hintType: String

    /**
     * This reads hintType, so it only works once onCreate has set that field.
     */
    override val analyticsName: String
        get() = if (hintType == HINT_RECEIPT_SAVED) "Receipt Saved" else "Receipt Sign In"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate, so analyticsName, which reads this field, is already usable
        // during the base class's setup.
        hintType = intent.getStringExtra(EXTRA_HINT_TYPE) ?: HINT_LOGIN_OR_REGISTER
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt_related_hints)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val message = findViewById<TextView>(R.id.tv_hint_message)
        val primaryButton = findViewById<Button>(R.id.btn_hint_primary)
        val secondaryButton = findViewById<Button>(R.id.btn_hint_secondary)

        if (hintType == HINT_RECEIPT_SAVED) {
            title = getString(R.string.receipt_saved_title)
            message.setText(R.string.receipt_saved_message)
            primaryButton.setText(R.string.view_store_receipts)
            primaryButton.setOnClickListener {
                appNavigator.openStoreReceipts(this)
                finish()
            }
            // The saved hint has a single action, so the second button is hidden.
            secondaryButton.visibility = View.GONE
        } else {
            title = getString(R.string.store_receipt)
            message.setText(R.string.receipt_sign_in_message)
            primaryButton.setText(R.string.sign_in)
            // Login and registration share REQUEST_CODE_SIGN_IN, so onActivityResult treats them
            // the same way.
            primaryButton.setOnClickListener { showLogin(SignUpEventTriggerParamValue.ACCOUNT_LOGIN, REQUEST_CODE_SIGN_IN) }
            secondaryButton.setText(R.string.register)
            secondaryButton.setOnClickListener { showRegistration(SignUpEventTriggerParamValue.ACCOUNT_REGISTER, REQUEST_CODE_SIGN_IN) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored and the session state decides. Backing out while still signed
        // out leaves this hint open. Signing in through either path closes it with RESULT_OK.
        if (requestCode == REQUEST_CODE_SIGN_IN && appSession.isLoggedIn()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val EXTRA_HINT_TYPE = "hintType"
        private const val HINT_LOGIN_OR_REGISTER = "LoginOrRegister"
        private const val HINT_RECEIPT_SAVED = "ReceiptSavedSuccessfully"
        private const val REQUEST_CODE_SIGN_IN = 0x2001

        fun startReceiptReletedHintsActivity(activity: Activity?, hintType: String, requestCode: Int) {
            // A null activity starts nothing.
            activity ?: return
            // The caller's own requestCode is the one it will later receive, along with the
            // RESULT_OK from the sign-in path.
            val intent = Intent(activity, ReceiptRelatedHintsActivity::class.java).putExtra(EXTRA_HINT_TYPE, hintType)
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
