package nz.co.garvatia.wow.screens.scan.client

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator

/**
 * Beeps and vibrates when a barcode is read. The beep is left out while the phone's ringer is
 * silent or on vibrate.
 */
class BeepManager(private val activity: Activity) {

    private var toneGenerator: ToneGenerator? = null
    private var playBeep = false

    @Synchronized
    fun updatePrefs() {
        val audioService = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        playBeep = audioService?.ringerMode == AudioManager.RINGER_MODE_NORMAL
        if (playBeep && toneGenerator == null) {
            // The volume keys adjust the beep while the scanner is open.
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
            toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME)
        }
    }

    @Synchronized
    @Suppress("DEPRECATION")
    fun playBeepSoundAndVibrate() {
        if (playBeep) {
            toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS)
        }
        (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VIBRATE_DURATION_MS)
    }

    @Synchronized
    fun close() {
        toneGenerator?.release()
        toneGenerator = null
    }

    private companion object {
        const val BEEP_VOLUME = 80
        const val BEEP_DURATION_MS = 150
        const val VIBRATE_DURATION_MS = 200L
    }
}
