/*
 * Creates a new, uniquely named JPEG file inside a subfolder of the app's external pictures
 * directory, for example as a camera capture target. It returns null when the folder cannot be
 * created or the file cannot be made.
 */
package nz.co.garvatia.wow.screens.picker

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

object ImagePickerUtils {

    private val TAG = ImagePickerUtils::class.java.simpleName

    fun createImageFile(context: Context): File? {
        // Create an image file name
        val storageDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/GarvaTia")
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            val failedMessage = "Oops! Failed create /GarvaTia"
            Timber.e(failedMessage)
            return null
        }
        // The name has second precision, for example IMG_ followed by yyyyMMdd_HHmmss.
        // createTempFile adds random digits, so two calls within the same second still get
        // different files.
        val imageFileName = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        var imgFile: File? = null
        try {
            imgFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        } catch (e: IOException) {
            val failedMessage = "Oops! Failed create $imageFileName file"
            // Creation failure is only logged. imgFile stays null and is returned as null.
            Timber.d(failedMessage)
        }

        return imgFile
    }

}
