/*
 * Runs the plugin's presentViewController once under Robolectric, reading the call's JSON from the
 * system property "options" (an empty config when unset) and printing whatever the call resolves
 * or rejects with.
 */
package es.jalbelor.plugins.redsys

import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The host app's part: one presentViewController call with the options given as -Doptions.
@RunWith(RobolectricTestRunner::class)
class RedsysExample {
    @Test
    fun run() {
        val plugin = Redsys()
        // Plugin.bridge is lateinit, so any read of it before this assignment throws.
        plugin.bridge = Bridge(RuntimeEnvironment.getApplication())
        val call = PluginCall(JSObject(System.getProperty("options", "{\"config\":{}}")),
            { println("resolved: $it") },
            { message, code -> println("rejected: code $code, $message") })
        plugin.presentViewController(call)
    }
}
