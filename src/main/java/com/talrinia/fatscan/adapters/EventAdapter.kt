/*
 * Shows Realm Event results in a ListView with an optional loading footer row, and tracks which
 * events the user has selected. getCount adds a footer row while showLoader is set, and
 * getItemViewType maps that last position to the footer layout, so getView reads adapterData only
 * for standard rows. Tapping a row toggles its event in selectedEvents, sends a Segment event when
 * a search term is active, redraws the list and notifies the EventSelectListener. filter swaps in
 * a new Realm query sorted by start time and records the term used by the analytics calls. Ticket
 * counts are hidden for brands in hideSalesBrandIds, such as the list BaseActivity reads from
 * Remote Config.
 */
package com.talrinia.fatscan.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talrinia.fatscan.Listeners.EventSelectListener
import com.talrinia.fatscan.R
import com.talrinia.fatscan.models.events.Event
import com.talrinia.fatscan.models.events.EventUtils
import com.talrinia.fatscan.utils.DateUtils
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

import io.realm.Case
import io.realm.Realm
import io.realm.RealmBaseAdapter
import io.realm.RealmResults

import java.util.Locale

class EventAdapter(realmResults: RealmResults<Event>?, private val hideSalesBrandIds: List<String>) : RealmBaseAdapter<Event>(realmResults), ListAdapter {

    private val TAG = "EventAdapter"

    /**
     * Holds the last query passed to filter, kept untrimmed and in its original case for
     * analytics; when it is empty, no search analytics are sent.
     */
    private var filter = ""
    /**
     * The selection survives filter calls because filter only replaces the data; the row highlight
     * comes from contains() on this list.
     */
    val selectedEvents: MutableList<Event> = mutableListOf()
    /**
     * setShowLoader does not notify the list, so the footer row appears or disappears only on the
     * next redraw.
     */
    private var showLoader: Boolean = false
    private var listener : EventSelectListener? = null

    override fun getItemViewType(position: Int): Int {
        // Example: with 5 events and the loader on, the count is 6 and position 5 is the footer;
        // with the loader off, no position is a footer.
        return if (position == count - 1 && showLoader)
            TYPE_BOTTOM_CARD
        else
            TYPE_STANDARD
    }


    override fun getViewTypeCount(): Int {
        // Two view types let ListView recycle standard rows and footer rows separately, so a
        // convertView always carries the holder type getView expects.
        return 2
    }

    override fun getCount(): Int {
        var count = 0
        // With no data the count is 0 even when the loader is on, so no footer is shown.
        if (adapterData != null) {
            if (showLoader) {
                count = adapterData!!.size + 1
            } else {
                count = adapterData!!.size
            }
        }
        return count
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var view: View? = convertView

        when (getItemViewType(position)) {

            TYPE_STANDARD -> {

                val holder: ViewHolder

                if (view != null) {
                    // Recycled views keep their holder in the tag, which avoids repeating the
                    // findViewById lookups.
                    holder = view.tag as ViewHolder
                } else {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
                    holder = ViewHolder(view)
                    view!!.tag = holder
                }

                val event = adapterData!![position]!!

                // Both branches set the colour and the tick, because a recycled view may have
                // shown a selected event before.
                val selected = selectedEvents
                if (selected.contains(event)) {
                    view?.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.event_item_selected))
                    holder.checkedInImage.visibility = View.VISIBLE
                } else {
                    view?.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.event_background))
                    holder.checkedInImage.visibility = View.GONE
                }

                // A new listener is set on each bind so that it captures this row's event, not the
                // event the recycled view showed before.
                view?.setOnClickListener(View.OnClickListener {

                    if (selectedEvents.contains(event)) {
                        selectedEvents.remove(event)
                        sendSearchResultAnalytics(parent.context, false)
                    } else {
                        selectedEvents.add(event)
                        sendSearchResultAnalytics(parent.context, true)
                    }

                    // The redraw refreshes every row's highlight before the listener is told the
                    // selection changed.
                    notifyDataSetChanged()
                    listener?.onEventSelected()
                })

                holder.eventName.text = event.name
                holder.eventVenue.text = EventUtils.getLocation(event)
                holder.ticketCount.text = EventUtils.getTotalTicketCount(event).toString()
                holder.eventDate.text = DateUtils.getDateEventDetailsFormat(parent.context, event.startTime)

                // Visibility is set in both branches so a recycled row does not keep the hidden
                // state left by a row from another brand.
                if (hideSalesBrandIds.contains(event.brandId)) {
                    holder.ticketCount.visibility = View.GONE
                } else {
                    holder.ticketCount.visibility = View.VISIBLE
                }
            }

            TYPE_BOTTOM_CARD -> {

                val holder: FooterHolder

                if (view != null) {
                    holder = view.tag as FooterHolder
                } else {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.view_loading_footer, parent, false)
                    holder = FooterHolder(view)
                    view!!.tag = holder
                }

                // This row exists only while showLoader is true, so the visible branch is the one
                // normally taken.
                if (showLoader) {
                    holder.progressBar.visibility = View.VISIBLE
                } else {
                    holder.progressBar.visibility = View.GONE
                }
            }
        }

        return view!!
    }

    fun eventsSelected(): Boolean {
        return selectedEvents.size > 0
    }

    fun setShowLoader(showLoader: Boolean) {
        this.showLoader = showLoader
    }

    fun sendSearchResultAnalytics(context: Context?, selected: Boolean) {
        // Sends only while a search term is set, using the raw term given to filter.
        if (filter.length > 0) {
            if (selected) {
                Analytics.with(context).track("Fatscan Event Search Result Action",
                        Properties().putValue("Action", "Selected").putValue("Search Term", filter))
            } else {
                Analytics.with(context).track("Fatscan Event Search Result Action",
                        Properties().putValue("Action", "Unselected").putValue("Search Term", filter))
            }
        }
    }

    fun filter(context: Context?, realm: Realm, query: String) {

        filter = query

        // The lowercased, trimmed text decides emptiness and the prefix, and the match itself
        // ignores case. Example: "  Jazz " finds names beginning with "jazz" in any case.
        val trimmedQuery = query.lowercase(Locale.getDefault()).trim { it <= ' ' }

        val results: RealmResults<Event>
        // A blank query, including one made only of spaces, shows every event sorted by start time
        // and sends no search analytics.
        if (trimmedQuery.isEmpty()) {
            // No search term: show every event
            results = realm.where(Event::class.java).sort("startTime").findAll()
        } else {
            // Matches events whose name begins with the query, sorted by startTime ascending; the
            // result count is tracked together with the untrimmed term.
            results = realm.where(Event::class.java).beginsWith("name", trimmedQuery, Case.INSENSITIVE).sort("startTime").findAll()

            Analytics.with(context).track("Fatscan Event Search", Properties().putValue("Results Count", results.size).putValue("Search Term", filter))
        }

        // Only the adapter's results are replaced; selectedEvents is left as it was.
        updateData(results)
    }

    /**
     * Passing null stops selection callbacks.
     */
    fun setEventSelectListener(listener: EventSelectListener?) {
        this.listener = listener
    }

    class ViewHolder(view: View) {

        var eventName: TextView = view.findViewById(R.id.txtEventName)
        var eventVenue: TextView = view.findViewById(R.id.txtEventVenue)
        var ticketCount: TextView = view.findViewById(R.id.txtTicketCount)
        var eventDate: TextView = view.findViewById(R.id.txtDate)
        var checkedInImage: ImageView = view.findViewById(R.id.imgTick)

    }

    class FooterHolder(view: View) {

        var progressBar: ProgressBar = view.findViewById(R.id.progress_bar)

    }

    companion object {

        private const val TYPE_STANDARD = 0
        private const val TYPE_BOTTOM_CARD = 1
    }

}
