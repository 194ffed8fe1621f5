/*
 * Bridges a JavaScript call to a Redsys web-view payment on Android. The plugin method reads order
 * data and merchant settings from the PluginCall and writes them into the static TPVVConfiguration
 * before it starts TPVV.doWebViewPayment. It then hands over an anonymous IPaymentResult, which
 * settles that same call: success resolves it with a map of result fields, and failure rejects it.
 * The configuration is global, so each call overwrites what the previous call set.
 */
package es.jalbelor.plugins.redsys

import android.Manifest
import android.util.Log
import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.redsys.tpvvinapplibrary.ErrorResponse
import com.redsys.tpvvinapplibrary.IPaymentResult
import com.redsys.tpvvinapplibrary.ResultResponse
import com.redsys.tpvvinapplibrary.TPVV
import com.redsys.tpvvinapplibrary.TPVVConfiguration
import org.json.JSONObject

/**
 * The plugin declares the INTERNET permission.
 */
@NativePlugin(
        permissions = [Manifest.permission.INTERNET]
)
class Redsys : Plugin() {
    @PluginMethod
    fun presentViewController(call: PluginCall) {

        // Rejecting and returning here stops any configuration or payment when the "config" object
        // is absent.
        val config = call.getObject("config") ?: return call.reject("config is missing", null)
        // A missing order number becomes an empty string, and a missing amount becomes 0.0; both
        // are passed to the payment unchecked.
        val orderNumber = call.getString("orderNumber") ?: ""
        val amount = call.getDouble("amount") ?: 0.0
        val paymentMethod = call.getString("paymentMethod", "card")
        // The description falls back to the order number, so a call without productDescription and
        // with order "A1" describes the payment as "A1".
        val description = config.getString("productDescription", orderNumber)

        // Every missing config key is sent to the library as an empty string rather than left
        // unset.
        TPVVConfiguration.setLicense(
            config.getString("androidLicense", "")
        )

        TPVVConfiguration.setEnvironment("2")

        TPVVConfiguration.setFuc(config.getString("fuc", ""))
        TPVVConfiguration.setTerminal(config.getString("terminal", ""))
        TPVVConfiguration.setCurrency(config.getString("currency", ""))

        // Only "card" and "bizum" change the payment methods; any other value leaves whatever an
        // earlier call set.
        if (paymentMethod == "card") {
            TPVVConfiguration.setPaymentMethods("T")
        } else if (paymentMethod == "bizum") {
            TPVVConfiguration.setPaymentMethods("z")
        }
        TPVVConfiguration.setEnableRedirection(true)
        TPVVConfiguration.setMerchantUrl(config.getString("merchantUrl", ""))
        TPVVConfiguration.setMerchantName(config.getString("merchantName", ""))
        TPVVConfiguration.setTitular(config.getString("merchantTitular", ""))
        TPVVConfiguration.setUrlOK(config.getString("urlOK", ""))
        TPVVConfiguration.setUrlKO(config.getString("urlKO", ""))

        // The call stays pending until one of the callbacks below resolves or rejects it.
        TPVV.doWebViewPayment(
                bridge.context,
                orderNumber,
                amount,
                "0",
                "REQUIRED",
                description, HashMap(),
                object : IPaymentResult {
                    override fun paymentResultOK(response: ResultResponse?) {
                        if (response != null) {
                            // The result carries responseCode twice, under both "code" and
                            // "Ds_Response".
                            val resp = mapOf(
                                "Ds_Date" to response.date,
                                "Ds_Hour" to response.hour,
                                "code" to response.responseCode,
                                "Ds_SecurePayment" to response.securePayment,
                                "Ds_Amount" to response.amount,
                                "Ds_Currency" to response.currency,
                                "Ds_Order" to response.order,
                                "Ds_MerchantCode" to response.merchantCode,
                                "Ds_Terminal" to response.terminal,
                                "Ds_Response" to response.responseCode,
                                "Ds_Signature" to response.signature,
                                "Ds_TransactionType" to response.transactionType,
                                "Ds_MerchantData" to response.merchantData,
                                "Ds_AuthorisationCode" to response.authorisationCode,
                                "Ds_ExpiryDate" to response.expiryDate,
                                "Ds_Merchant_Identifier" to response.identifier,
                                "Ds_ConsumerLanguage" to response.language,
                                "Ds_Card_Country" to response.cardCountry,
                                "Ds_Card_Brand" to response.cardBrand,
                                "Ds_Card_Number" to response.cardNumber,
                            )
                            // The Kotlin map is wrapped in a JSONObject and then converted to a
                            // JSObject, the type that call.resolve accepts.
                            val result = JSObject.fromJSONObject(JSONObject(resp))
                            Log.i("capacitor-redsys", "${response.responseCode}")
                            call.resolve(result)
                            // Procesar datos de PAGO OK
                        } else {
                            // Procesar datos de PAGO KO
                            Log.i("capacitor-redsys", "Error -1")
                            // A null success response is treated as a failure, with message
                            // "error" and code "-1".
                            call.reject("error", "-1")
                        }
                    }

                    override fun paymentResultKO(response: ErrorResponse?) {

                        Log.i("capacitor-redsys", response?.code.toString())


                        // With a null ErrorResponse, the message is null and the code is the
                        // string "null", because toString on a null receiver yields "null".
                        call.reject(
                                response?.desc,
                                response?.code.toString()
                        )
                    }
                }
        )
    }
}
