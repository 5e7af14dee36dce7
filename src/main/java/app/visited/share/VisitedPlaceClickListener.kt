/*
 * Passes the clicked view and the VisitedPlace held in its tag to the adapter's place-details
 * callback.
 */
package app.visited.share

import android.view.View
import smooth.travel.main.common.visited.VisitedPlace

internal class VisitedPlaceClickListener(private val adapter: VisitedPlacesAdapter, private val position: Int)
    : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.callbacks.onPlaceDetails(view, view.tag as VisitedPlace)
    }
}
