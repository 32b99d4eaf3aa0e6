/*
 * Hosts a fragment whose class name and arguments come from the launching intent's "extras"
 * bundle. Failures while creating the activity or adding the fragment go through failToStart,
 * which reports them, sends RESULT_ERROR to the callback receiver and finishes. Regaining focus
 * reapplies an immersive-mode flag from the same extras.
 */
package com.braviria.internal.ads.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.braviria.Braviria
import com.braviria.R
import com.braviria.internal.AdsFragment
import com.braviria.internal.WrappedErrorException
import com.braviria.internal.ErrorReporter
import com.braviria.internal.ParcelableFlag
import com.braviria.internal.setImmersiveMode

internal class BraviriaActivity : AppCompatActivity(R.layout.braviria_activity_layout) {

    /**
     * Resolved on first use, and null when extras, data or its callback entry is missing, so
     * failToStart then only finishes without notifying anyone.
     */
    private val callbackReceiver: ResultReceiver? by lazy {
        getCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If super.onCreate throws, setup stops here and the error still goes through failToStart.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            failToStart(e)
            return
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // Without an initialized Braviria instance the activity closes with no error sent to the
        // callback.
        if (!Braviria.getInstance().isInitialized) {
            finish()
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.let {
                it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            }
        }

        // Fragments restored after recreation are kept, so the fragment is added only on a first
        // start.
        if (supportFragmentManager.fragments.isEmpty()) {
            try {
                val extras = intent.getBundleExtra("extras")
                    ?: throw IllegalStateException("Extras cannot be null")
                val fragmentName =
                    extras.getString("fragment") ?: throw IllegalStateException("Fragment cannot be null")
                // An unknown class name throws here and is routed to failToStart by the catch
                // below.
                val fragmentClass = Class.forName(fragmentName)
                val args = extras.getBundle("data")
                supportFragmentManager.commit {
                    add(R.id.content_frame, fragmentClass as Class<out Fragment>, args)
                }
            } catch (e: Exception) {
                failToStart(e)
            }
        }
    }

    /**
     * Reports the failed start, sends the error to the callback receiver and closes the activity.
     */
    private fun failToStart(e: Exception) {
        ErrorReporter.ADS.report(e) { "Couldn't start BraviriaActivity" }
        val errorBundle = Bundle()
        // An exception without a message yields an empty message string.
        errorBundle.putSerializable("error", WrappedErrorException(e.message.orEmpty(), e))
        callbackReceiver?.send(AdsFragment.RESULT_ERROR, errorBundle)
        finish()
    }

    companion object {
        const val NO_FLAGS = 0

        /**
         * Any missing bundle or callback throws inside the try and yields null.
         */
        private fun getCallback(activity: BraviriaActivity) = try {
            val data = activity.intent.getBundleExtra("extras")!!.getBundle("data")!!
            requireNotNull(BundleCompat.getParcelable(data, "callback", ResultReceiver::class.java))
        } catch (e: Exception) {
            null
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Nothing is applied when the extras lack a ParcelableFlag under activity_settings.
        if (hasFocus) {
            (intent.getBundleExtra("extras")?.getParcelable<Parcelable>("activity_settings") as? ParcelableFlag)
                ?.let { window.setImmersiveMode(it.flag) }
        }
    }
}
