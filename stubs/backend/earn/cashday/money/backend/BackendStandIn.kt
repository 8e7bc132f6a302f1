// Stands in for the app's backend (the server behind api/Repository.kt), which can't be had here.
// An HTTP server on 127.0.0.1 (free port) in this JVM serving every endpoint of api/services/*.kt,
// keyed by device_token; settings, tasks, payment systems and withdrawal terms come from
// backend-seed.json on the class path.
package earn.cashday.money.backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch

private typealias Reply = Pair<Int, Any?>
private typealias Params = Map<String, String>

@Suppress("UNCHECKED_CAST")
object BackendStandIn {
    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val seed = whole(json.fromJson(
        BackendStandIn::class.java.getResourceAsStream("/backend-seed.json")!!.reader().readText())) as Map<String, Any?>
    private val settings = seed["settings"] as Map<String, Any?>
    private val tasks = (seed["tasks"] as List<Map<String, Any?>>).associateBy { num(it["id"]).toInt() }
    private val minimum = num(seed["withdrawal_minimum"])
    private val commission = num(seed["withdrawal_commission_percent"])
    private val ok: Reply = 200 to mapOf("result" to true)
    private val fail = mapOf("result" to false)
    private var url: String? = null
    private val users = LinkedHashMap<String, User>()

    /** Network trouble for tests: answers wait while held is closed; paths ending in one of unreachable get none. */
    @Volatile var held = CountDownLatch(0)
    @Volatile var unreachable = emptySet<String>()

    private class User(val id: Int, val code: String, val referrer: User?) {
        var balance = 0.0
        var referralBalance = 0.0
        var city: String? = null
        var lat = 0.0
        var lng = 0.0
        var pushToken: String? = null
        var vkGroupPaid = false
        val done = HashSet<Int>()
        val read = HashSet<Int>()
    }

    /** Starts the server once and returns its base URL; also sets the properties the app reads. */
    @Synchronized
    fun start(): String {
        url?.let { return it }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { handle(it) }
        server.start()
        val port = server.address.port
        return "http://127.0.0.1:$port/api/v1/".also {
            url = it
            System.setProperty("cashday.api.url", it)
            System.setProperty("cashday.probe.host", "127.0.0.1")
            System.setProperty("cashday.probe.port", port.toString())
        }
    }

    /** Forgets every device but the seed's: users, balances, completed and read tasks. */
    @Synchronized
    fun reset() {
        users.clear()
        held = CountDownLatch(0)
        unreachable = emptySet()
        (seed["registered_devices"] as List<String>).forEach { register(mapOf("device_token" to it)) }
    }

    init {
        reset()
    }

    /** The push token the device sent last. */
    @Synchronized
    fun pushToken(device: String): String? = users[device]?.pushToken

    /** City, latitude and longitude the device registered with. */
    @Synchronized
    fun registeredPlace(device: String): List<Any?>? = users[device]?.let { listOf(it.city, it.lat, it.lng) }

    @JvmStatic
    fun main(args: Array<String>) = println("Backend stand-in at ${start()}")

    private val routes: Map<String, (User, Params) -> Reply> = mapOf(
        "POST auth/login" to { _, _ -> ok },
        "PATCH user/push-device-token" to { u, p -> u.pushToken = p["push_device_token"]; ok },
        "GET tasks/settings" to { _, _ -> 200 to mapOf("settings" to settings) },
        "GET tasks" to { u, _ ->
            200 to mapOf("apps" to tasks.filter { it.value["active"] == true && it.key !in u.done }.map { app(it.value, u) })
        },
        "POST tasks/update" to { u, p -> completeTask(u, p["app_id"]?.toIntOrNull() ?: -1) },
        "POST tasks/video" to { u, _ -> earn(u, num(settings["video"])); ok },
        "POST tasks/vk-group" to { u, _ ->
            if (u.vkGroupPaid) 403 to fail else { u.vkGroupPaid = true; earn(u, num(settings["vk_group"])); ok }
        },
        "POST user/money/refill" to { u, p -> earn(u, amount(p)); ok },
        "GET user/money" to { u, _ -> 200 to balance(u) },
        "POST user/money/transfer" to { u, _ ->
            if (u.referralBalance <= 0) 402 to fail
            else { u.balance = cents(u.balance + u.referralBalance); u.referralBalance = 0.0; 200 to balance(u) }
        },
        "GET payment-systems" to { u, _ ->
            200 to mapOf("data" to seed["payment_systems"], "can_release_funds" to (u.balance >= minimum))
        },
        "PUT user/replenishment/check" to { u, p ->
            val amt = amount(p)
            if (amt > u.balance) 402 to fail
            else 200 to mapOf("status" to (amt >= minimum), "amount" to amt, "limit" to minimum,
                "amount_clean" to cents(amt * (100 - commission) / 100))
        },
        "POST user/replenishment/request" to { u, p ->
            val amt = amount(p)
            if (amt > u.balance) 402 to fail else { u.balance = cents(u.balance - amt); 200 to mapOf("balance" to u.balance) }
        },
        "GET user/friends" to { u, _ -> 200 to mapOf("friends" to friends(u), "code" to u.code) },
        "GET apps/{id}" to { u, p -> p["app_id"]?.toIntOrNull()?.let { tasks[it] }?.let { 200 to mapOf("application" to app(it, u)) } ?: (404 to fail) },
        "PUT apps/{id}/read" to { u, p ->
            val id = p["app_id"]?.toIntOrNull()
            if (id == null || id !in tasks) 404 to fail else { u.read.add(id); ok }
        }
    )

    private fun handle(ex: HttpExchange) {
        held.await()
        if (unreachable.any { ex.requestURI.path.endsWith(it) }) return ex.close()
        val (code, body) = try {
            synchronized(this) { route(ex) }
        } catch (e: Exception) {
            500 to fail
        }
        val bytes = json.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Reply {
        val path = ex.requestURI.path.removePrefix("/api/v1/")
        val parts = path.split('/')
        val p = params(ex) + if (parts[0] == "apps" && parts.size > 1) mapOf("app_id" to parts[1]) else emptyMap()
        val key = ex.requestMethod + " " + if (parts[0] == "apps") path.replaceFirst(Regex("^apps/[^/]+"), "apps/{id}") else path
        if (key == "POST auth/register") return register(p)
        val handler = routes[key] ?: return 404 to fail
        val user = users[p["device_token"]] ?: return 401 to fail
        return handler(user, p)
    }

    private fun register(p: Params): Reply {
        val code = p["referral_code"]
        val referrer = if (code.isNullOrEmpty()) null else users.values.find { it.code == code } ?: return 400 to fail
        val u = users.getOrPut(p["device_token"].orEmpty()) {
            val id = users.size + 1
            User(id, "${seed["referral_code_prefix"]}${1000 + id}", referrer)
        }
        u.city = p["city"]
        u.lat = p["lat"]?.toDoubleOrNull() ?: 0.0
        u.lng = p["lng"]?.toDoubleOrNull() ?: 0.0
        return 200 to mapOf("user" to mapOf(
            "id" to u.id, "referral_code" to u.code, "referral_balance" to u.referralBalance,
            "currency" to settings["currency"], "referral_count" to friends(u),
            "rating" to 1 + users.values.count { it.balance > u.balance }))
    }

    private fun completeTask(u: User, id: Int): Reply {
        val task = tasks[id] ?: return 404 to fail
        return when {
            task["active"] != true -> 405 to fail
            !u.done.add(id) -> 403 to fail
            else -> { earn(u, num(settings["click"])); 200 to mapOf("app" to app(task, u)) }
        }
    }

    /** Pays the user, and the referrer its percentage into the referral balance. */
    private fun earn(u: User, amount: Double) {
        u.balance = cents(u.balance + amount)
        u.referrer?.let {
            it.referralBalance = cents(it.referralBalance + amount * num(settings["referral_reward_percentage"]) / 100)
        }
    }

    private fun balance(u: User) = mapOf("balance" to mapOf(
        "user_balance" to u.balance, "referral_balance" to u.referralBalance,
        "total_balance" to cents(u.balance + u.referralBalance), "currency" to settings["currency"]))

    /** Icons are named on this server, which has none: the app shows its placeholder. */
    private fun app(task: Map<String, Any?>, u: User) =
        task + mapOf("read" to (num(task["id"]).toInt() in u.read), "image" to url + task["image"])

    private fun friends(u: User) = users.values.count { it.referrer === u }

    private fun amount(p: Params) = p["amt"]?.toDoubleOrNull() ?: 0.0

    private fun params(ex: HttpExchange): Params =
        listOfNotNull(ex.requestURI.rawQuery, ex.requestBody.reader().readText())
            .flatMap { it.split('&') }.filter { it.isNotEmpty() }
            .associate { pair -> pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it.getOrElse(1) { "" } } }

    private fun num(v: Any?) = v.toString().toDouble()

    private fun cents(v: Double) = Math.round(v * 100) / 100.0

    /** Moshi reads every number as Double; whole ones go back out as integers (ids, limits). */
    private fun whole(v: Any?): Any? = when (v) {
        is Double -> if (v % 1.0 == 0.0) v.toLong() else v
        is Map<*, *> -> v.mapValues { whole(it.value) }
        is List<*> -> v.map(::whole)
        else -> v
    }
}
