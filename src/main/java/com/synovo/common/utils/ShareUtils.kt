package com.synovo.common.utils

import android.content.Intent

object ShareUtils {

    /**
     * A chooser that shares text as plain text, with subject as its subject and title.
     */
    fun getShareIntentForText(subject: String, text: String): Intent =
        Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text),
            subject
        )
}
