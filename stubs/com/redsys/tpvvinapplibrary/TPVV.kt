// Stand-in for Redsys's in-app payment library, a payment service served by no registry here.
package com.redsys.tpvvinapplibrary

import android.content.Context

object TPVVConfiguration {
    /** What each setter was given, under the setter's name without "set". */
    val values = HashMap<String, Any>()

    fun setLicense(value: String) { values["license"] = value }
    fun setEnvironment(value: String) { values["environment"] = value }
    fun setFuc(value: String) { values["fuc"] = value }
    fun setTerminal(value: String) { values["terminal"] = value }
    fun setCurrency(value: String) { values["currency"] = value }
    fun setPaymentMethods(value: String) { values["paymentMethods"] = value }
    fun setEnableRedirection(value: Boolean) { values["enableRedirection"] = value }
    fun setMerchantUrl(value: String) { values["merchantUrl"] = value }
    fun setMerchantName(value: String) { values["merchantName"] = value }
    fun setTitular(value: String) { values["titular"] = value }
    fun setUrlOK(value: String) { values["urlOK"] = value }
    fun setUrlKO(value: String) { values["urlKO"] = value }
}

class ResultResponse(
    val order: String, val amount: String, val currency: Any?, val merchantCode: Any?,
    val terminal: Any?, val transactionType: String, val identifier: String,
) {
    /**
     * Fixed here, with every other field null, whereas a real response carries the gateway's own
     * values.
     */
    val responseCode = "0000"
    val date: String? = null; val hour: String? = null; val securePayment: String? = null
    val signature: String? = null; val merchantData: String? = null; val authorisationCode: String? = null
    val expiryDate: String? = null; val language: String? = null; val cardCountry: String? = null
    val cardBrand: String? = null; val cardNumber: String? = null
}

class ErrorResponse(val code: Int?, val desc: String?)

interface IPaymentResult {
    fun paymentResultOK(response: ResultResponse?)
    fun paymentResultKO(response: ErrorResponse?)
}

object TPVV {
    /** Only a test sets this; otherwise every payment is answered unpaid. */
    var pays = false

    /**
     * Answers at once from the pays flag and the configuration last set, without opening the
     * payment web view the real library shows.
     */
    fun doWebViewPayment(
        context: Context, order: String, amount: Double, transactionType: String, identifier: String,
        description: String, extraParams: HashMap<String, String>, result: IPaymentResult,
    ) {
        val config = TPVVConfiguration.values
        if (pays) {
            result.paymentResultOK(ResultResponse(order, amount.toString(), config["currency"], config["fuc"],
                config["terminal"], transactionType, identifier))
        } else {
            result.paymentResultKO(ErrorResponse(402,
                "Unpaid: order $order, amount $amount, payment methods ${config["paymentMethods"] ?: "none"}"))
        }
    }
}
