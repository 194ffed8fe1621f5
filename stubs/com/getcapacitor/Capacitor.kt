// Stand-in for Capacitor's Android bridge, the host app that loads this plugin: only the members
// that the plugin calls.
package com.getcapacitor

import android.content.Context
import org.json.JSONObject

annotation class NativePlugin(val permissions: Array<String>)

annotation class PluginMethod

class Bridge(val context: Context)

open class Plugin {
    lateinit var bridge: Bridge
}

class JSObject(json: String) : JSONObject(json) {
    fun getString(name: String, defaultValue: String): String = if (isNull(name)) defaultValue else getString(name)

    companion object {
        fun fromJSONObject(obj: JSONObject) = JSObject(obj.toString())
    }
}

class PluginCall(
    val data: JSObject,
    private val onResolve: (JSObject) -> Unit,
    private val onReject: (message: String?, code: String?) -> Unit,
) {
    fun getObject(name: String) = data.optJSONObject(name)?.let { JSObject.fromJSONObject(it) }
    fun getString(name: String): String? = if (data.isNull(name)) null else data.getString(name)
    fun getString(name: String, defaultValue: String) = data.getString(name, defaultValue)
    fun getDouble(name: String): Double? = if (data.isNull(name)) null else data.getDouble(name)
    /**
     * Hands the result straight to the test's callback, whereas Capacitor's PluginCall sends it
     * back to the calling JavaScript.
     */
    fun resolve(result: JSObject) = onResolve(result)
    fun reject(message: String?, code: String?) = onReject(message, code)
}
