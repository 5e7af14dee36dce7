/*
 * Passes the Region stored in the clicked view's tag to the adapter's listener; the tag must hold
 * a Region.
 */
package app.visited.share

import android.view.View
import app.region.Region

internal class MapPlaceClickListener(private val adapter: VisitedListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener.onPlaceClicked(view.tag as Region)
    }
}
