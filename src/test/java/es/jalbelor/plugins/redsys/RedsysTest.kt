/*
 * Drives Redsys.presentViewController against the stubbed Capacitor call and the stubbed TPVV
 * library, which answers paid or unpaid according to TPVV.pays. Results land in resolved or
 * rejected. TPVVConfiguration.values records what the plugin handed each setter, so tests read it
 * to check configuration.
 */
package es.jalbelor.plugins.redsys

import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import com.redsys.tpvvinapplibrary.TPVV
import com.redsys.tpvvinapplibrary.TPVVConfiguration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RedsysTest {
    private var resolved: JSObject? = null
    private var rejected: Pair<String?, String?>? = null

    /**
     * TPVV and TPVVConfiguration are process-wide objects, so without this reset one test's pays
     * flag or paymentMethods would leak into the next.
     */
    @Before
    fun reset() {
        TPVV.pays = false
        TPVVConfiguration.values.clear()
    }

    /**
     * The options string is pasted directly before config, so a non-empty one must end in a comma.
     * An empty config argument leaves the call with no config key at all.
     */
    private fun present(options: String, config: String = """"config":{"fuc":"999008881","terminal":"1","currency":"978"}""") {
        val plugin = Redsys()
        plugin.bridge = Bridge(RuntimeEnvironment.getApplication())
        plugin.presentViewController(PluginCall(JSObject("{$options$config}"), { resolved = it }, { m, c -> rejected = m to c }))
    }

    /**
     * Applies get to each space-separated name and joins the results. A null prints as "null", and
     * an empty string leaves only the separator, as in " 0.0".
     */
    private fun fields(names: String, get: (String) -> Any?) = names.split(" ").joinToString(" ") { "${get(it)}" }

    @Test
    fun paidCardPaymentResolvesWithTheGatewayAnswer() {
        TPVV.pays = true
        present(""""orderNumber":"A1","amount":12.5,"paymentMethod":"card",""")
        val result = resolved!!
        assertEquals("A1 12.5 978 999008881 1 0 REQUIRED",
            fields("Order Amount Currency MerchantCode Terminal TransactionType Merchant_Identifier") { result.getString("Ds_$it") })
        assertEquals(result.getString("Ds_Response"), result.getString("code"))
        assertEquals("T 999008881 1 978", fields("paymentMethods fuc terminal currency") { TPVVConfiguration.values[it] })
    }

    @Test
    fun bizumSetsZAndAnUnknownMethodSetsNone() {
        present(""""paymentMethod":"bizum",""")
        assertEquals("z", TPVVConfiguration.values["paymentMethods"])
        TPVVConfiguration.values.clear()
        present(""""paymentMethod":"cash",""")
        assertEquals(null, TPVVConfiguration.values["paymentMethods"])
    }

    @Test
    fun unpaidPaymentIsRejectedWithTheGatewayCodeAndDescription() {
        // No paymentMethod is given, yet the gateway reports T, the same value card gets above;
        // the Int code 402 reaches reject as "402".
        present(""""orderNumber":"B2","amount":3,""")
        assertEquals("Unpaid: order B2, amount 3.0, payment methods T" to "402", rejected)
    }

    @Test
    fun missingOrderNumberAndAmountAreEmptyAndZero() {
        TPVV.pays = true
        present("")
        assertEquals(" 0.0", fields("Order Amount") { resolved!!.getString("Ds_$it") })
    }

    @Test
    fun missingConfigIsRejected() {
        present("", "")
        assertEquals("config is missing" to null, rejected)
    }
}
