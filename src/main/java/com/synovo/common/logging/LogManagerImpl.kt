/*
 * Keeps a per-day text log of app events in a logs folder under the app's private files directory
 * and packages it for sharing. Event calls append asynchronously on the IO dispatcher, and a
 * shared lock keeps each entry's three writes together. On export, the current logcat buffer is
 * dumped, filtered to lines containing the search terms, appended to today's log, and zipped with
 * any error log into a password-protected archive. A content URI for that archive is then returned
 * through a FileProvider. Creating an instance deletes the logs folder first, so each instance
 * starts from an empty folder.
 */
package com.synovo.common.logging

import android.app.Application
import android.net.Uri
import android.util.Log

import androidx.core.content.FileProvider

import com.synovo.common.TwgCommonLib
import com.synovo.common.utils.DATE_FORMAT_YEAR_MONTH_DATE
import com.synovo.common.utils.DeviceUtil
import com.synovo.common.utils.getFormattedDateForMillisecondTimeStamp

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod

class LogManagerImpl(private val applicationContext: Application): LogManager {

    /**
     * Shared by logEvent and logErrorEvent so entries written from concurrent coroutines do not
     * interleave.
     */
    private val writeLock: Any = Any()

    init {
        purgeOldLogFiles()
    }

    /**
     * Builds the zip synchronously before asking the FileProvider for a URI; the authority is the
     * package name plus ".provider".
     */
    override suspend fun getDeviceLogsUri(): Uri {
        writeLogsToZipFile()
        return FileProvider.getUriForFile(
            TwgCommonLib.instance().applicationContext,
            DeviceUtil.getPackageName() + ".provider",
            File(getZipFileLocation())
        )
    }

    /*****************************************************************
     * Private Methods
     ******************************************************************/

    private fun getLogFolderPath(): String {
        // The zip is written one level up, in filesDir itself, so purging this folder leaves
        // earlier archives in place.
        return "${applicationContext.filesDir.absolutePath}/logs"
    }

    private fun getZipFileLocation(): String {
        // Names are recomputed on every call from the current date, so a new file starts each day;
        // an app named "My Shop" gives "MyShop-<date>", and a null name falls back to "AppLogs".
        val dateForTitle = getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE)
        return "${TwgCommonLib.instance().applicationContext.filesDir.absolutePath}/${DeviceUtil.getApplicationName()?.replace(" ", "") ?: "AppLogs"}-${dateForTitle}.zip"
    }

    private fun getLogFileLocation(): String {
        val dateForTitle = getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE)
        return "${getLogFolderPath()}/${DeviceUtil.getApplicationName()?.replace(" ", "") ?: "AppLogs"}-${dateForTitle}.txt"
    }

    private fun getErrorLogFileLocation(): String {
        val dateForTitle = getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE)
        return "${getLogFolderPath()}/${DeviceUtil.getApplicationName()?.replace(" ", "") ?: "AppLogs"}-${dateForTitle}-error-log.txt"
    }

    /**
     * Undated, so each export overwrites the same logcat dump.
     */
    private fun getLogcatFileLocation(): String {
        return "${getLogFolderPath()}/${DeviceUtil.getApplicationName()?.replace(" ", "") ?: "AppLogs"}-logcat.txt"
    }

    /**
     * Replaces any existing file with an empty one and creates missing parent folders; failures
     * are only logged.
     */
    private fun createFile(path: String) {
        try {
            Log.d(TAG, "Creating File: $path")
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    /*****************************************************************
     * LogManager interface functions
     ******************************************************************/

    override fun logEvent(event: String, isError: Boolean) {
        // Fire-and-forget: the caller returns at once, and the order of entries from separate
        // calls is not fixed.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val logFileLocation = getLogFileLocation()
                val logFile = File(logFileLocation)
                if (!logFile.exists()) {
                    createFile(getLogFileLocation())
                }
                // Errors get a blank-line-framed banner; other events get asterisk rules before
                // and after.
                val beginSeparator = if (isError)
                    "\n\n" + "===============API ERROR===============" + "\n\n"
                else
                    "\n" + "******************************************************************************************" + "\n"

                val endSeparator = if (isError)
                    "\n\n" + "=======================================" + "\n\n"
                else
                    "\n" + "******************************************************************************************" + "\n"

                synchronized(writeLock) {
                    if (isError) {
                        Log.e(TAG, "Event: $event")
                    } else {
                        Log.d(TAG, "Event: $event")
                    }
                    // Append mode keeps earlier entries in today's file.
                    BufferedWriter(FileWriter(logFileLocation, true)).use { out ->
                        out.write(beginSeparator)
                        out.write(event)
                        out.write(endSeparator)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Same framing as an error in logEvent, but written to a separate dated error file and not
     * echoed to logcat.
     */
    override fun logErrorEvent(event: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val errorLogFileLocation = getErrorLogFileLocation()
                val logFile = File(errorLogFileLocation)
                if (!logFile.exists()) {
                    createFile(getErrorLogFileLocation())
                }
                synchronized(writeLock) {
                    BufferedWriter(FileWriter(errorLogFileLocation, true)).use { out ->
                        out.write("\n\n" + "===============API ERROR===============" + "\n\n")
                        out.write(event)
                        out.write("\n\n" + "=======================================" + "\n\n")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Deletes each entry directly inside the logs folder, then the folder; a null listing throws
     * inside the try and is only logged.
     */
    fun purgeOldLogFiles() {
        try {
            val folder = File(getLogFolderPath())
            if (folder.exists()) {
                for (child in folder.listFiles()!!)
                    child.delete()
                folder.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    private fun writeLogsToZipFile() {
        try {
            val logcatFile = File(getLogcatFileLocation())
            if (!logcatFile.exists()) {
                createFile(getLogcatFileLocation())
            }
            val logcatSearchList = arrayOf("Exception", "Fatal")

            // -d dumps the current buffer and exits, -f writes it to the file; waitFor blocks
            // until the dump is complete so the read below sees the whole file.
            Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-f", getLogcatFileLocation())).apply {
                waitFor()
                destroy()
            }

            // Keep only the logcat lines that mention one of the search terms
            val builder = StringBuilder()
            BufferedReader(FileReader(getLogcatFileLocation())).use { br ->
                var str: String? = null
                // The break stops a line matching both terms, such as "Fatal Exception: main",
                // from being appended twice. Matching is case-sensitive.
                while ((br.readLine().also { str = it }) != null)
                    for (element in logcatSearchList) {
                        if ((str?.contains(element)) == true) {
                            builder.append(str).append('\n')
                            break
                        }
                    }
            }
            val logFile = File(getLogFileLocation())
            if (!logFile.exists()) {
                createFile(getLogFileLocation())
            }
            // Appends to today's log, so each export adds another logcat section to the same file.
            BufferedWriter(FileWriter(getLogFileLocation(), true)).use { out ->
                out.write("\n" + "------------------------------------------------------------------------------------------" + "\n")
                out.write("LOGCAT OUTPUT")
                out.write("\n" + "------------------------------------------------------------------------------------------" + "\n")
                out.write(builder.toString())
                out.write("\n" + "------------------------------------------------------------------------------------------" + "\n")
            }
            val zippedFile = File(getZipFileLocation())
            // Removed first so the archive holds only this export's files instead of adding to an
            // earlier archive from the same day.
            if (zippedFile.exists()) zippedFile.delete()
            val parameters = ZipParameters().apply {
                isEncryptFiles = true
                encryptionMethod = EncryptionMethod.ZIP_STANDARD
            }
            // Today's log is always added; the error log only when one was written today.
            ZipFile(getZipFileLocation(), "ZIP_PASSWORD_PLACEHOLDER".toCharArray()).apply {
                addFile(File(getLogFileLocation()), parameters)
                val errorFile = File(getErrorLogFileLocation())
                if (errorFile.exists()) {
                    addFile(errorFile, parameters)
                }
            }
        } catch (e: Exception) {
            // Failures are swallowed, so getDeviceLogsUri still returns a URI for a zip path that
            // may not exist.
            Log.e(TAG, e.message, e)
        }
    }

    companion object {
        private const val TAG = "LogManager"
    }
}
