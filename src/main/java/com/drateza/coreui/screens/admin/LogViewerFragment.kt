/*
 * Shows this app's logcat output in a scrolling list, filtered by a text box, and only when
 * AdminConfig.debugModeEnabled is true. onViewCreated wires the RecyclerView to a LogsAdapter, and
 * each filter edit restarts a coroutine that spawns a logcat process with the package name as
 * argument, reads its lines on the IO dispatcher and posts matching ones to the adapter on the
 * main thread. The live reader is held in loggingJob, which is cancelled before a new one starts
 * and in onDestroy.
 */
package com.drateza.coreui.screens.admin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.drateza.coreui.R
import com.drateza.coreui.databinding.FragmentLogViewerBinding
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.setToolbar
import com.drateza.coreui.extensions.show
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class LogViewerFragment : Fragment(R.layout.fragment_log_viewer) {

    private lateinit var binding: FragmentLogViewerBinding
    internal lateinit var screenAdapter: LogsAdapter
    /**
     * Catches any exception that escapes the reader coroutine, other than the IOException handled
     * inside it, and logs it at debug level instead of letting the standalone scope crash the app.
     */
    private val loggingExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.d(exception, "Oh the irony of logging a logging exception.")
        }
    }
    /**
     * Handle to the most recent reader only; it is null until startLogging first runs, and it is
     * the only way to stop the reader because its scope is not tied to the fragment lifecycle.
     */
    private var loggingJob: Job? = null
    private var logLevel = "V"
    /**
     * Case-insensitive substring that a line must contain to be shown; an empty string lets every
     * valid line through.
     */
    internal var filter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentLogViewerBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setToolbar(binding.toolbar)

        // Must exist before the text watcher or startLogging touch screenAdapter, which is a
        // lateinit property.
        screenAdapter = LogsAdapter()

        binding.recyclerAdminOptions.run {
            // add default layout manager to the recycler
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // set the adapter to the recycler view
            adapter = screenAdapter

            // Starts with the default divider and swaps in the white drawable when it resolves;
            // LogItemDecorator is added after it.
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            context?.let {
                ContextCompat.getDrawable(it, R.drawable.divider_horizontal_white)?.let {
                    dividerItemDecoration.setDrawable(it)
                }
            }
            addItemDecoration(dividerItemDecoration)
            addItemDecoration(LogItemDecorator())
        }

        // Every edit, including each keystroke, copies the text to both the fragment and the
        // adapter and restarts logging, so the list is rebuilt from a new logcat process.
        binding.editLogFilter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                filter = s.toString()
                screenAdapter.filter = filter
                startLogging()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // This method is intentionally left blank (implemented just to satisfy the interface)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This method is intentionally left blank (implemented just to satisfy the interface)
            }
        })

        binding.btnClearLogs.setOnClickListener { clearLogs() }

        // With debug mode off, no reader is ever started, and the disabled filter box and clear
        // button cannot trigger one.
        if (AdminConfig.debugModeEnabled) {
            startLogging()
        } else {
            binding.run {
                recyclerAdminOptions.hide()
                tvDebugModeDisabled.show()
                editLogFilter.isEnabled = false
                btnClearLogs.isEnabled = false
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job also cancels its watcher child, which destroys the logcat process.
        loggingJob?.cancel()
    }

    /**
     * Runs the logcat command that clears every log buffer, without waiting for it to finish, then
     * empties the list. Any failure is only logged.
     */
    private fun clearLogs() {
        try {
            Runtime.getRuntime().exec("logcat -b all -c")
            screenAdapter.logEntries.clear()
            screenAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            val message = "Oh the irony of logging a logging exception."
            Timber.d(e, message)
        }
    }

    /**
     * Cancels the previous reader and empties the list before launching a new one, so lines from
     * two readers never mix.
     */
    private fun startLogging() {
        // stop the previous reader so lines are not added twice
        loggingJob?.cancel()
        screenAdapter.logEntries.run {
            clear()
            screenAdapter.notifyDataSetChanged()
        }
        loggingJob = CoroutineScope(Dispatchers.Main + loggingExceptionHandler).launch {
            withContext(Dispatchers.IO) {
                try {
                    val packageName = context?.applicationContext?.packageName
                    val logcatProcess = Runtime.getRuntime().exec("logcat " + packageName)
                    val bufferedReader = BufferedReader(InputStreamReader(logcatProcess.inputStream))
                    // Ends the logcat process once this reader is cancelled, which unblocks readLine.
                    val processWatcher = launch { awaitCancellation() }
                    // The completion callback runs whether the watcher is cancelled by the parent
                    // job or by the finally block below, so the process is destroyed on end of
                    // stream, error or cancellation.
                    processWatcher.invokeOnCompletion { logcatProcess.destroy() }

                    try {
                        var logLine: String?
                        while (bufferedReader.readLine().also { logLine = it } != null) {
                            // For example, filter "net" keeps a line containing "NetworkClient"
                            // but drops one without that text.
                            logLine?.let { line ->
                                if (isValidLogLine(line) &&
                                    (filter.isEmpty() || filter.isNotEmpty() && line.contains(filter, ignoreCase = true))
                                ) {
                                    // The adapter's list and its notify calls are used on the main
                                    // thread; this switch is also a cancellation point, so a
                                    // cancelled reader stops here.
                                    withContext(Dispatchers.Main) {
                                        screenAdapter.addLogEntry(LogEntry(line))
                                    }
                                }
                            }
                        }
                    } finally {
                        // Ending the watcher destroys the logcat process before the reader is
                        // closed.
                        processWatcher.cancel()
                        bufferedReader.close()
                    }
                } catch (e: IOException) {
                    val message = "Oh the irony of logging a logging exception."
                    Timber.d(e, message)
                }
            }
        }
    }

    /**
     * Drops empty lines and any line containing "EGL_emulation" or "chatty", ignoring case.
     */
    private fun isValidLogLine(logLine: String): Boolean {
        return logLine.isNotEmpty() &&
                !logLine.contains("EGL_emulation", ignoreCase = true) &&
                !logLine.contains("chatty", ignoreCase = true)
    }

}
