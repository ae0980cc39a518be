// Stand-in for the app server's data: users, sessions, friends, groups, messages, wallets; all in memory.
package ouge.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.util.UUID

/**
 * Keeps the stub server's whole state in memory, loads /seed.json at construction and registers
 * the user, IM, group and wallet routes in init. Messages sit in one list ordered by a global seq.
 * The visible method filters a user's view by deleted ids and per-conversation clear marks, and
 * for group messages by the seq span that join opens and leave closes. SYS (7) is the sender of
 * notices and group tips, and each new user gets the seed's notices on register.
 */
const val SYS = 7L

class User(val id: Long, var loginName: String, var password: String, var username: String, var questionId: Int, var answer: String) {
    var head = ""; var no = id.toString(); var noBeautiful = false; var sex = 0; var signature = ""
    var payPassword: String? = null; var realName = false; var closed = false
    var money: BigDecimal = BigDecimal("0.00"); var freeze: BigDecimal = BigDecimal("0.00")
    var imSig: String? = null
    val devices = mutableSetOf<String>()
    val friends = LinkedHashMap<Long, String>()
    val black = linkedSetOf<Long>()
    val cards = mutableListOf<Map<String, Any?>>()
    val bills = mutableListOf<Map<String, Any?>>()
    val readSeq = HashMap<String, Long>(); val clearSeq = HashMap<String, Long>()
    val pinned = mutableSetOf<String>(); val deleted = mutableSetOf<String>()
}

class Session(val token: String, val sig: String, val user: Long, val device: String) { var revoked = false }

class Group(val id: String, var name: String, var owner: Long) {
    var img = ""; var introduce = ""; var muteAll = false; var dismissed = false
    val members = LinkedHashMap<Long, Int>()
    val spans = HashMap<Long, LongArray>()
    val black = linkedSetOf<Long>()
}

class Msg(
    val msgID: String, val seq: Long, val sender: String, val nickName: String, val faceUrl: String, val userID: String?,
    val groupID: String?, val timestamp: Long, val elemType: Int, val text: String?, val customData: String?, val tipsType: Int = 0
)

class Packet(val id: String, val from: Long, val to: Long?, val group: String?, val total: BigDecimal, val count: Int,
             val remark: String, val appoint: List<Long>, val effect: Int, val created: Long) {
    var left = total; var expired = false
    val robs = mutableListOf<Triple<Long, BigDecimal, Long>>()
}

class Store {
    val seed: JsonObject = JsonParser.parseString(javaClass.getResource("/seed.json")!!.readText()).asJsonObject
    var base: () -> String = { "" }
    var shift = 0L
    val routes = HashMap<String, Req.() -> Any?>()
    val users = LinkedHashMap<Long, User>()
    val sessions = HashMap<String, Session>()
    val groups = LinkedHashMap<String, Group>()
    val msgs = ArrayList<Msg>()
    val packets = LinkedHashMap<String, Packet>()
    val applies = mutableListOf<MutableMap<String, Any?>>()
    val invites = HashMap<Long, MutableMap<String, Any?>>()
    val orders = LinkedHashMap<String, MutableMap<String, Any?>>()
    val complaints = mutableListOf<Map<String, String>>()
    val goodNumbers = seed["goodNumbers"].asJsonArray.map { o -> o.asJsonObject.entrySet().associateTo(LinkedHashMap<String, Any?>()) {
        it.key to (if (it.value.asJsonPrimitive.isNumber) it.value.asInt else it.value.asString) } }
    var nextUser = 10001L; var nextGroup = 1001L; var seq = 0L; var nextId = 1L

    init {
        users[SYS] = User(SYS, "", "", "系统通知", 0, "")
        val cs = seed["contact"].asJsonObject
        users[8L] = User(8L, "", "", "客服", 0, "").apply { head = cs["img"].asString }
        groups[cs["id"].asString] = Group(cs["id"].asString, cs["name"].asString, 8L).apply { img = cs["img"].asString; join(this, 8L, 1) }
        seed["users"].asJsonArray.forEach { o -> val j = o.asJsonObject
            register(j["loginName"].asString, j["password"].asString, j["username"].asString, j["questionId"].asInt, j["answer"].asString, "")
        }
        userRoutes(); imRoutes(); groupRoutes(); walletRoutes()
    }

    fun now() = System.currentTimeMillis() + shift
    fun id() = nextId++
    fun str(k: String): String = seed[k].asString
    fun on(path: String, f: Req.() -> Any?) { routes[path] = f }

    fun user(id: Long?): User = users[id]?.takeIf { !it.closed && it.id != SYS } ?: fail("用户不存在")
    fun byToken(t: String?) = sessions[t]?.takeIf { !it.revoked }?.let { users[it.user] }?.takeIf { !it.closed }

    fun register(loginName: String, password: String, username: String, q: Int, answer: String, device: String): User {
        val u = User(nextUser++, loginName, password, username, q, answer)
        if (device.isNotEmpty()) u.devices += device
        users[u.id] = u
        seed["notices"].asJsonArray.forEach { notice(u.id, "IM:Notice", it) }
        return u
    }

    fun session(u: User, device: String): Map<String, Any?> {
        val s = Session(UUID.randomUUID().toString(), UUID.randomUUID().toString(), u.id, device)
        sessions[s.token] = s; sessions[s.sig] = s
        return mapOf("token" to s.token, "userId" to u.id, "question" to null)
    }

    fun info(u: User, v: User) = mapOf(
        "id" to u.id, "loginName" to (if (u == v) u.loginName else null), "username" to u.username, "head" to u.head,
        "no" to u.no, "noBeautiful" to u.noBeautiful, "sex" to u.sex, "signature" to u.signature, "qr" to "ouge://add?p=${u.id}",
        "hasPayPassword" to (u.payPassword != null), "realnameAuth" to u.realName,
        "isFriend" to (if (v.friends.containsKey(u.id)) 2 else 1), "remark" to (v.friends[u.id] ?: ""), "inBlack" to (u.id in v.black)
    )

    fun name(u: User, v: User?) = v?.friends?.get(u.id)?.takeIf { it.isNotEmpty() } ?: u.username

    // ---- messages ----
    fun send(from: Long, to: Long?, group: String?, type: Int, text: String?, custom: String?, tipsType: Int = 0): Msg {
        val u = users[from]!!
        val m = Msg("m${++seq}", seq, from.toString(), u.username, u.head, to?.toString(), group, now() / 1000, type, text, custom, tipsType)
        msgs += m
        return m
    }

    fun custom(from: Long, to: Long?, group: String?, bid: String, data: Any?) =
        send(from, to, group, 2, null, StubServer.gson.toJson(mapOf("businessID" to bid, "data" to data)))

    fun notice(to: Long, bid: String, data: Any?) = custom(SYS, to, null, bid, data)

    fun conv(m: Msg, u: Long) = if (m.groupID != null) "group_${m.groupID}" else "c2c_" + (if (m.sender == u.toString()) m.userID else m.sender)

    fun visible(m: Msg, u: User): Boolean {
        if (m.msgID in u.deleted || m.seq <= (u.clearSeq[conv(m, u.id)] ?: 0)) return false
        if (m.groupID == null) return m.sender == u.id.toString() || m.userID == u.id.toString()
        val span = groups[m.groupID]?.spans?.get(u.id) ?: return false
        return m.seq >= span[0] && m.seq <= span[1]
    }

    // ---- groups ----
    fun join(g: Group, u: Long, rank: Int = 3) { g.members[u] = rank; g.spans[u] = longArrayOf(seq + 1, Long.MAX_VALUE) }
    fun leave(g: Group, u: Long) { if (g.members.remove(u) != null) g.spans[u]?.set(1, seq) }

    /** The app's notice of a group change; a member change also gets the IM's own group tips (elemType 9) before it. */
    fun groupNotice(g: Group, type: String, content: String, ids: List<Long> = emptyList()): Msg {
        if (type != "Dismiss") send(SYS, null, g.id, 9, null, null, if (type == "JoinGroup") 1 else 4)
        return custom(SYS, null, g.id, "IM:GroupNotice",
            mapOf("data" to mapOf("type" to type, "groupId" to g.id, "content" to content, "userIds" to ids.map { it.toString() })))
    }

    fun info(g: Group, v: User) = mapOf(
        "id" to (g.id.toLongOrNull() ?: g.id), "name" to g.name, "img" to g.img, "introduce" to g.introduce, "owner" to g.owner,
        "number" to g.members.size, "muteAll" to g.muteAll, "rank" to (g.members[v.id] ?: 0)
    )

    fun member(g: Group, id: Long, v: User) = users[id]!!.let {
        mapOf("userId" to id, "head" to it.head, "username" to name(it, v), "no" to it.no, "rank" to (g.members[id] ?: 3),
            "isFriend" to (if (v.friends.containsKey(id)) 2 else 1))
    }

    // ---- wallet ----
    fun bill(u: User, type: Int, title: String, amount: BigDecimal) {
        u.money = u.money.add(amount)
        u.bills.add(0, mapOf("id" to id(), "type" to type, "title" to title, "money" to (if (amount.signum() >= 0) "+" else "") + amount.toPlainString(),
            "balance" to u.money.toPlainString(), "createTime" to now()))
    }

    fun pay(u: User, pwd: String, amount: BigDecimal) {
        if (u.payPassword == null) fail("请先设置支付密码")
        if (u.payPassword != pwd) fail("支付密码错误")
        if (u.money < amount) fail("余额不足")
    }

    fun markPaid(orderId: String) {
        val o = orders[orderId] ?: fail("订单不存在")
        if (o["paid"] == true) return
        o["paid"] = true
        val u = users[o["userId"] as Long]!!
        val m = o["money"] as BigDecimal
        bill(u, 1, "充值", m)
        notice(u.id, "Wallet:Recharge", mapOf("orderId" to orderId, "money" to m.toPlainString(), "balance" to u.money.toPlainString(),
            "content" to "充值成功，到账${m.toPlainString()}元", "createTime" to now()))
    }

    fun page(list: List<Any?>, r: Req): Map<String, Any?> {
        val cur = r.s("current").toIntOrNull() ?: 1
        val size = r.s("size").toIntOrNull() ?: 20
        val recs = if (cur < 1) list else list.drop((cur - 1) * size).take(size)
        return mapOf("records" to recs, "total" to list.size, "current" to cur, "size" to (if (cur < 1) list.size else size))
    }
}
