package com.payment.gateway

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * STAND-IN for the payment gateway (test side): a small HTTP server on loopback answering the
 * payment SDK's `payment/request` and `payment/query` calls from what each request carries.
 * Every payment is declined (status "D", no token) unless the test calls [payWith], which plays the
 * payer paying with that card: later payments are then authorised ("A") with a recurring token and
 * the card's scheme and masked number. A card marked for 3-D Secure leaves the payment pending: the
 * answer carries `redirect_url` to the issuer's page, served here, and `return`, the request's return
 * address (its `callback`); following the page's link completes the check, authorises the payment and
 * redirects to that address. The amount is answered as the request sent it. A query answers the stored
 * transaction of that reference and profile, or an error body for an unknown one. Point the SDK at
 * [url] (`paymentsdk.gateway.url`).
 */
class GatewayStandIn : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val transactions = ConcurrentHashMap<String, JSONObject>()
    private val counter = AtomicInteger()
    /** 3-D Secure checks waiting on the issuer's page: completing one authorises it and gives the return address. */
    private val pending = ConcurrentHashMap<String, () -> String>()
    @Volatile private var payerCard: Triple<String, String, Boolean>? = null

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/payment/request") { answer(it) { body -> pay(body) } }
        server.createContext("/payment/query") { answer(it) { body -> query(body) } }
        server.createContext("/issuer/") { issuer(it) }
        server.start()
    }

    /** The payer pays with this card from now on, so payments are authorised (after the issuer's page if [threeDs]). */
    fun payWith(cardNumber: String, cardType: String = "Credit", threeDs: Boolean = false) {
        payerCard = Triple(cardNumber, cardType, threeDs)
    }

    override fun close() = server.stop(0)

    private class Failure(val status: Int, val code: Int, message: String) : Exception(message)

    private fun answer(exchange: HttpExchange, handle: (JSONObject) -> JSONObject) {
        val (status, reply) = try {
            if (exchange.requestHeaders.getFirst("Authorization").isNullOrEmpty())
                throw Failure(401, 1, "Authentication failed: no server key")
            200 to handle(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
        } catch (f: Failure) {
            f.status to JSONObject().put("code", f.code).put("message", f.message).put("trace", "STANDIN-${f.status}")
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun pay(req: JSONObject): JSONObject {
        val profile = req.optString("profile_id")
        val amount = req.optDouble("cart_amount")
        val back = req.optString("callback")
        if (profile.isEmpty() || req.optString("cart_id").isEmpty() || req.optString("cart_currency").isEmpty() ||
            amount.isNaN() || amount <= 0
        ) throw Failure(400, 5, "Invalid request: profile, cart id, currency and a positive amount are needed")
        val tranRef = "TST%010d".format(counter.incrementAndGet())
        val card = payerCard
        val result = JSONObject()
        val tran = JSONObject().put("tran_ref", tranRef).put("profile_id", profile)
            .put("cart_id", req.getString("cart_id")).put("cart_description", req.optString("cart_description"))
            .put("cart_currency", req.getString("cart_currency")).put("cart_amount", req.optString("cart_amount"))
            .put("payment_result", result)
        if (card == null) {
            result.put("response_status", "D").put("response_code", "400").put("response_message", "Declined")
        } else {
            val scheme = schemeOf(card.first) ?: throw Failure(400, 6, "Card not supported")
            val authorise = {
                result.put("response_status", "A").put("response_code", "000").put("response_message", "Authorised")
                tran.put("payment_info", JSONObject().put("card_scheme", scheme).put("card_type", card.second)
                    .put("payment_description", mask(card.first)))
                if (req.optString("tran_class") == "recurring") tran.put("token", "TK$tranRef${card.first.takeLast(4)}")
            }
            if (card.third) {
                if (back.isEmpty()) throw Failure(400, 7, "3-D Secure needs a return address (callback)")
                result.put("response_status", "P").put("response_code", "100").put("response_message", "Pending")
                pending[tranRef] = { authorise(); back }
                transactions[tranRef] = tran
                return JSONObject(tran.toString()).put("redirect_url", "${url}issuer/$tranRef").put("return", back)
            }
            authorise()
        }
        transactions[tranRef] = tran
        return tran
    }

    /** The issuer's page for a pending payment; its link completes the check and redirects to the return address. */
    private fun issuer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/issuer/")
        val ref = path.removeSuffix("/done")
        val tran = transactions[ref]
        val (status, page) = when {
            tran == null || !pending.containsKey(ref) -> 404 to "<html><body><p>No 3-D Secure check for $ref</p></body></html>"
            path == ref -> 200 to "<html><body><h1>3-D Secure</h1><p>Pay ${tran.getString("cart_amount")} " +
                "${tran.getString("cart_currency")}, transaction $ref</p><a href=\"/issuer/$ref/done\">Confirm</a></body></html>"
            else -> {
                val back = pending.remove(ref)!!()
                exchange.responseHeaders.add("Location", back + (if ('?' in back) "&" else "?") + "tranRef=$ref")
                302 to ""
            }
        }
        val bytes = page.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(req: JSONObject): JSONObject {
        val tran = transactions[req.optString("tran_ref")]
        if (tran == null || tran.getString("profile_id") != req.optString("profile_id"))
            throw Failure(404, 4, "Transaction not found: ${req.optString("tran_ref")}")
        return tran
    }

    private fun schemeOf(number: String): String? {
        val two = number.take(2).toIntOrNull() ?: return null
        val four = number.take(4).toIntOrNull() ?: return null
        return when {
            number.startsWith("4") -> "Visa"
            two in 51..55 || four in 2221..2720 -> "MasterCard"
            two == 34 || two == 37 -> "Amex"
            four in 3528..3589 -> "JCB"
            else -> null
        }
    }

    /** "4111111111111111" -> "4111 11## #### 1111". */
    private fun mask(number: String) =
        (number.take(6) + "#".repeat(number.length - 10) + number.takeLast(4)).chunked(4).joinToString(" ")
}
