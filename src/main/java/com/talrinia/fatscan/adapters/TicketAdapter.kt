/*
 * Each row is bound in getView from the Realm item at its position, with its views cached in a
 * ViewHolder stored as the row's tag. A tap reads the ticket's current check-in state and creates
 * a check-in or, once confirmed, a check-out action through TicketUtils on the shared realm;
 * commitActions then queues SyncCommitIntentService and redraws the list. filter replaces the
 * adapter's data with a fresh query on the same realm, so the list shows only what the last filter
 * call matched.
 */
package com.talrinia.fatscan.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talrinia.fatscan.R
import com.talrinia.fatscan.dialogs.BasicDialog
import com.talrinia.fatscan.models.tickets.Ticket
import com.talrinia.fatscan.models.tickets.TicketUtils
import com.talrinia.fatscan.services.SyncCommitIntentService
import com.talrinia.fatscan.utils.DateUtils

import io.realm.Case
import io.realm.Realm
import io.realm.RealmBaseAdapter
import io.realm.RealmResults

import java.util.Locale

/**
 * Lists tickets from Realm. Tapping a ticket checks it in, or, after a confirmation, checks it out;
 * either way the pending action is queued for commit.
 */
class TicketAdapter(private val context: Context, private val realm: Realm, realmResults: RealmResults<Ticket>?) :
        RealmBaseAdapter<Ticket>(realmResults) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        // A recycled row already holds the ViewHolder set as its tag when it was inflated, so the
        // view lookups run once per row view.
        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_ticket, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }

        // Throws NullPointerException if the adapter has no data or the item at this position is
        // null.
        val ticket = adapterData!![position]!!

        holder.ticketName.text = ticket.name
        // A ticket with no option leaves the type text empty.
        holder.ticketType.text = ticket.ticketOption?.name

        // Both branches set visibility because a recycled row may carry the other state.
        if (ticket.isCheckedIn) {
            holder.checkInDate.text = DateUtils.getDateCheckInView(context, ticket.checkedInAt)
            holder.checkInDate.visibility = View.VISIBLE
            holder.checkedInImage.visibility = View.VISIBLE
        } else {
            holder.checkInDate.visibility = View.GONE
            holder.checkedInImage.visibility = View.GONE
        }

        // Set on every bind so a recycled row acts on the ticket it now shows.
        view.setOnClickListener {
            // Read when tapped rather than when bound.
            if (ticket.isCheckedIn) {
                BasicDialog.showDialog(context, context.getString(R.string.confirm_check_out, ticket.name),
                        object : BasicDialog.OnClickListener {
                            override fun OnPositiveClick() {
                                TicketUtils.createCheckOutAction(ticket, realm)
                                commitActions()
                            }

                            // Cancelling queues nothing and leaves the ticket checked in.
                            override fun OnNegativeClick() {}
                        })
            } else {
                TicketUtils.createCheckInAction(ticket, realm)
                commitActions()
            }
        }

        return view
    }

    private fun commitActions() {
        SyncCommitIntentService.enqueueWork(context, Intent(context, SyncCommitIntentService::class.java))
        notifyDataSetChanged()
    }

    /**
     * Matches names by prefix, ignoring case, among the tickets the list shows, ordered by name.
     */
    fun filter(context: Context?, query: String) {
        // Trimming drops any character up to a space, so " Jo " becomes "jo", which then matches
        // "Jordan" and "JOHN" by prefix.
        val trimmedQuery = query.lowercase(Locale.getDefault()).trim { it <= ' ' }

        // Applied even to an empty query, which therefore lists every visible ticket of the
        // selected events.
        var results = realm.where(Ticket::class.java)
                .equalTo("event.selected", true)
                .equalTo("ticketOption.shouldHide", false)

        if (trimmedQuery.isNotEmpty()) {
            results = results.beginsWith("name", trimmedQuery, Case.INSENSITIVE)
        }

        updateData(results.sort("name").findAll())
    }

    class ViewHolder(view: View) {
        var ticketName: TextView = view.findViewById(R.id.txtTicketName)
        var ticketType: TextView = view.findViewById(R.id.txtTicketType)
        var checkInDate: TextView = view.findViewById(R.id.txtCheckInDate)
        var checkedInImage: ImageView = view.findViewById(R.id.imgTick)
    }
}
