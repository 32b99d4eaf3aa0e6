/*
 * Turns a click result into a processClicked call on the AdProcessCallback reached through
 * callback, with the measurer in iabClickCallback started just before that call.
 */
package app.click

import app.ads.AdFailureCallback
import app.assets.AssetFileReader
import app.measure.PerformanceMeasurer
import io.bidmachine.AdProcessCallback
import io.bidmachine.util.h_2
import io.bidmachine.util.j_2

class ClickCallbackHandler(
    @JvmField val callback: AssetFileReader,
    @JvmField val iabClickCallback: PerformanceMeasurer
) : j_2 {

    override fun A(result: Any) {
        result as h_2
        // Only a result whose a is true is reported, passing its b; the stop call below runs for
        // every result.
        if (result.a) {
            iabClickCallback.start()
            ((callback as AdFailureCallback).target as AdProcessCallback).processClicked(result.b, null)
        }
        iabClickCallback.stop()
    }
}
