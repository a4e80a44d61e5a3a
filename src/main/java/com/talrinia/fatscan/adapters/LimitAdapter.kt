/*
 * Shows one row per ticket option, with a count of checked-in against sold tickets taken from
 * Realm. A tap flips the option's isShouldHide flag. Each getView looks up the option's event and
 * its tickets in the shared Realm, and reuses row views through a ViewHolder kept in the view tag.
 * After a flip, the list redraws and an UpdateEvent asks subscribers to refresh the header, so the
 * Realm must stay open as long as the adapter is in use.
 */
package com.talrinia.fatscan.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talrinia.fatscan.R
import com.talrinia.fatscan.events.UpdateEvent
import com.talrinia.fatscan.models.events.Event
import com.talrinia.fatscan.models.tickets.Ticket
import com.talrinia.fatscan.models.tickets.TicketOption
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import io.realm.Realm
import io.realm.RealmResults
import org.greenrobot.eventbus.EventBus

class LimitAdapter(context: Context, private val realm: Realm, private val optionList: List<TicketOption>,
                   private val hideSalesBrandIds: List<String>) :
        ArrayAdapter<TicketOption>(context, 0, optionList) {

    private val TAG = "LimitAdapter"
    /**
     * Query of selected events, made once in the constructor; its size decides whether rows show
     * event names.
     */
    private val selectedEvents: RealmResults<Event> = realm.where(Event::class.java).equalTo("selected", true).findAll()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: LimitAdapter.ViewHolder

        // A recycled row already has a ViewHolder in its tag, so the view is not inflated or
        // looked up again.
        if (convertView != null) {
            view = convertView
            holder = convertView.tag as LimitAdapter.ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_limit_type, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }


        val option = optionList[position]

        val event: Event? = realm.where(Event::class.java).equalTo("id", option.eventId).findFirst()

        // The event name is shown only when more than one event is selected, so rows from
        // different events can be told apart.
        if (selectedEvents.size > 1 && event != null) {
            holder.eventName.text = event.name
            holder.eventName.visibility = View.VISIBLE
        } else {
            holder.eventName.visibility = View.GONE
        }

        // This needs an Event whose id equals option.eventId; both counts filter tickets by that
        // event and by this option.
        val totalTicketsSold = realm.where(Ticket::class.java).equalTo("eventId", event!!.id)
                .equalTo("ticketOptionId", option.id).findAll()

        val totalCheckedIn = realm.where(Ticket::class.java).equalTo("eventId", event.id)
                .equalTo("ticketOptionId", option.id).equalTo("checkedIn", true).findAll()

        holder.ticketType.text = option.name
        // For 3 checked-in tickets out of 10 sold, the format string gets the arguments 3 and 10.
        holder.checkedInCount.text = context.getString(R.string.check_in_count, totalCheckedIn.size, totalTicketsSold.size)

        view.setOnClickListener {
            // The action is logged from the value before the flip, so a hidden option that becomes
            // shown logs "Selected".
            if (option.isShouldHide) {
                Analytics.with(context).track("Fatscan Limit Type Change",
                        Properties().putValue("Action", "Selected"))
            } else {
                Analytics.with(context).track("Fatscan Limit Type Change",
                        Properties().putValue("Action", "Unselected"))
            }

            // Toggle whether this ticket option is excluded from the limit
            realm.executeTransaction {
                option.isShouldHide = !option.isShouldHide
            }

            notifyDataSetChanged()
            EventBus.getDefault().post(UpdateEvent(UpdateEvent.UPDATE_HEADER))
        }

        // The tick shows only while the option is not hidden.
        if (option.isShouldHide) {
            holder.checkedInImage.visibility = View.GONE
        } else {
            holder.checkedInImage.visibility = View.VISIBLE

        }

        // Options whose event brand appears in hideSalesBrandIds have their counts hidden.
        if (hideSalesBrandIds.contains(event.brandId)) {
            holder.checkedInCount.visibility = View.GONE
        } else {
            holder.checkedInCount.visibility = View.VISIBLE
        }


        return view
    }

    class ViewHolder(view: View) {
        var eventName: TextView = view.findViewById(R.id.txtEventName)
        var ticketType: TextView = view.findViewById(R.id.txtTicketType)
        var checkedInCount: TextView = view.findViewById(R.id.txtCheckInCount)
        var checkedInImage: ImageView = view.findViewById(R.id.imgTick)
    }
}
