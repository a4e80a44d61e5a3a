/*
 * Base for the app's activities. It inflates the layout a subclass names in layoutId and binds its
 * views with ButterKnife, and it wraps the base context so the application's ViewPump font
 * interceptor applies. It also offers a shared error dialog and the Remote Config list of brands
 * whose ticket sales are hidden.
 */
package com.talrinia.fatscan.activities

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.talrinia.fatscan.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import org.json.JSONArray
import org.json.JSONException

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Counters for a subclass to fill with checked-in and total tickets; the code shown here never
     * reads them.
     */
    @JvmField var checkedIn: Int = 0
    @JvmField var ticketsTotal: Int = 0

    protected abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        ButterKnife.bind(this)
    }

    protected fun handleConnectionFail(connectionError: Boolean, authenticationError: Boolean) {
        // A connection error takes precedence: with both flags true the no-connection text is
        // shown, and with neither flag the general error text is shown.
        val messageId = if (connectionError)
            R.string.alert_authentication_no_connection_message
        else if (authenticationError)
            R.string.alert_authentication_invalid_login_credentials
        else
            R.string.general_error

        AlertDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok) { dialog, i ->
                    if (authenticationError) {
                        connectionFailAuthenticationPositivePressed()
                    } else {
                        connectionFailConnectionPositivePressed()
                    }
                }
                .show()
    }

    protected fun connectionFailConnectionPositivePressed() {

    }

    protected fun connectionFailAuthenticationPositivePressed() {}

    open fun onStartedLongTask() {}

    open fun onFinishedLongTask() {}

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun shouldHideTotalSales(brandId: String?): Boolean {
        // The config value is parsed again on every call.
        return scannerHideTicketSalesBrandIds().contains(brandId)
    }

    fun scannerHideTicketSalesBrandIds(): List<String> {
        // The value is read as a JSON array of brand id strings; for example, ["a","b"] yields
        // both ids. A value that does not parse as an array yields an empty list.
        val brandIds = FirebaseRemoteConfig.getInstance().getString(SCANNER_HIDE_TICKET_SALES)
        val list = ArrayList<String>()
        try {
            val jArray = JSONArray(brandIds)
            val length = jArray.length()
            for (i in 0 until length) {
                val brandId = jArray.getString(i)
                list.add(brandId)
            }
        } catch (e: JSONException) {
            // Malformed config value: keep the ids read so far
        }

        return list
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping here lets ViewPump's interceptors, including the Calligraphy default font,
        // apply to the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    companion object {

        private const val TAG = "BaseActivity"
        private const val SCANNER_HIDE_TICKET_SALES = "scanner_hide_ticket_sales"

        const val ONLINE = 0
        const val OFFLINE = 1
    }
}
