// Stand-in for the app server's wallet, pay password, bank card, red packet, transfer and nice-number paths.
package ouge.server

import java.math.BigDecimal
import kotlin.random.Random

fun Store.expire() {
    val ttl = seed["redPacketExpireSeconds"].asLong * 1000
    packets.values.filter { !it.expired && it.robs.size < it.count && it.created + ttl < now() }.forEach { pk ->
        pk.expired = true
        val u = users[pk.from]!!
        val m = pk.left.toPlainString()
        bill(u, 5, if (pk.effect == 2) "转账退回" else "红包退回", pk.left)
        val data = mapOf("id" to pk.id, "money" to m, "fromUserId" to pk.from.toString(), "toUserId" to pk.to?.toString(), "groupId" to pk.group,
            "effect" to pk.effect, "content" to "${if (pk.effect == 2) "转账" else "红包"}已过期，${m}元已退回余额")
        if (pk.group != null) notice(u.id, "IM:GRP:Expire:Notice", data)
        else { custom(pk.from, pk.to, null, "IM:User:Flower:Expire", data); notice(u.id, "IM:User:Flower:Expire:Notice", data) }
    }
}

fun Store.walletRoutes() {
    fun payPwd(s: String) { if (!Regex("\\d{6}").matches(s)) fail("请输入6位数字支付密码") }
    fun card(r: Req) = r.me.cards.firstOrNull { it["id"].toString() == r.s("cardId") } ?: fail("银行卡不存在")
    fun detail(pk: Packet, v: User): Map<String, Any?> {
        val f = users[pk.from]!!
        return mapOf("id" to pk.id, "fromUserId" to pk.from, "fromUsername" to f.username, "fromHead" to f.head, "toUserId" to pk.to,
            "groupId" to pk.group, "money" to pk.total.toPlainString(), "count" to pk.count, "leftCount" to pk.count - pk.robs.size,
            "leftMoney" to pk.left.toPlainString(), "remark" to pk.remark, "effect" to pk.effect, "createTime" to pk.created,
            "status" to (if (pk.expired) 2 else if (pk.robs.size == pk.count) 1 else 0),
            "myMoney" to pk.robs.firstOrNull { it.first == v.id }?.second?.toPlainString(),
            "records" to pk.robs.map { (id, m, t) -> val u = users[id]!!; mapOf("userId" to id, "username" to u.username, "head" to u.head, "money" to m.toPlainString(), "createTime" to t) })
    }
    fun packet(r: Req, to: Long?, g: Group?, money: BigDecimal, count: Int, appoint: List<Long>, effect: Int): Packet {
        val u = r.me
        pay(u, r.s("payPassword"), money)
        val pk = Packet("rp" + id(), u.id, to, g?.id, money, count, r.s("remark"), appoint, effect, now())
        packets[pk.id] = pk
        bill(u, if (effect == 2) 6 else 3, if (effect == 2) "转账" else "发红包", money.negate())
        val data = mapOf("id" to pk.id, "money" to money.toPlainString(), "remark" to pk.remark, "createTime" to pk.created, "count" to count,
            "effect" to effect, "fromUserId" to u.id.toString(), "toUserId" to to?.toString(),
            "appointUserId" to appoint.map { it.toString() }, "appointUsername" to appoint.map { users[it]!!.username })
        if (g != null) custom(u.id, null, g.id, "IM:GRP:Send", data) else custom(u.id, to, null, "IM:User:Flower:Send", data)
        return pk
    }
    fun friend(r: Req): User = user(r.l("userId")).also { if (!r.me.friends.containsKey(it.id) || r.me.id in it.black) fail("对方还不是您的好友") }

    // ---- wallet, pay password ----
    on("/api/user/wallet") { mapOf("money" to me.money, "freezeMoney" to me.freeze) }
    on("/api/wallet/setPayPassword") {
        if (me.payPassword != null) fail("已设置支付密码")
        payPwd(s("password")); me.payPassword = s("password"); "设置成功"
    }
    on("/api/wallet/updatePayPassword2") {
        if (me.payPassword != s("oldPassword")) fail("原支付密码错误")
        payPwd(s("newPassword")); me.payPassword = s("newPassword"); "修改成功"
    }
    on("/api/wallet/updatePayPassword3") {
        if (me.answer != s("securityAnswer")) fail("密保答案错误")
        payPwd(s("newPassword")); me.payPassword = s("newPassword"); "修改成功"
    }
    on("/api/wallet/bill/list") { page(me.bills, this) }

    // ---- top-up (billing stand-in: stays unpaid until a test marks it paid) ----
    on("/api/wallet/recharge") {
        val o = mutableMapOf<String, Any?>("orderId" to "o" + id(), "userId" to me.id, "money" to money("money"), "paid" to false)
        orders[o["orderId"] as String] = o
        o - "userId"
    }
    on("/api/wallet/recharge/status") { (orders[s("orderId")]?.takeIf { it["userId"] == me.id } ?: fail("订单不存在")) - "userId" }
    on("/api/wallet/withdraw") {
        val m = money("money")
        val c = card(this)
        if (s("city").isEmpty()) fail("请选择银行卡开户城市")
        pay(me, s("payPassword"), m)
        bill(me, 2, "提现", m.negate())
        notice(me.id, "Wallet:Withdraw", mapOf("money" to m.toPlainString(), "bank" to c["bank"], "number" to c["number"], "city" to s("city"),
            "balance" to me.money.toPlainString(), "content" to "提现${m.toPlainString()}元已提交", "createTime" to now()))
        "提现成功"
    }

    // ---- bank cards ----
    on("/api/wallet/bank/list") { seed["banks"] }
    on("/api/wallet/bankCard/four/city/list") { seed["cities"] }
    on("/api/wallet/bankCard/four/list") { me.cards }
    on("/api/wallet/bankCard/four/bind2") {
        if (s("bank").isEmpty()) fail("请选择银行")
        if (!Regex("\\d{12,19}").matches(s("number"))) fail("请输入正确的银行卡号")
        if (s("realName").isEmpty() || s("idCard").isEmpty() || s("phone").isEmpty()) fail("请完善银行卡信息")
        pay(me, s("payPassword"), BigDecimal.ZERO)
        me.cards += mapOf("id" to id(), "bank" to s("bank"), "number" to s("number"), "realName" to s("realName"),
            "idCard" to s("idCard"), "phone" to s("phone"))
        me.realName = true; "添加成功"
    }
    on("/api/wallet/bankCard/four/delete") {
        val c = card(this)
        pay(me, s("payPassword"), BigDecimal.ZERO)
        me.cards -= c; "ok"
    }

    // ---- red packets, transfers ----
    on("/api/redPacket/send") {
        val m = money("money")
        opt("groupId")?.let { gid ->
            val g = groups[gid]?.takeIf { !it.dismissed && me.id in it.members } ?: fail("你不在当前群聊内")
            val appoint = ids("appointUserId").onEach { if (it !in g.members) fail("对方不在群聊内") }
            val count = if (appoint.isNotEmpty()) 1 else s("count").toIntOrNull() ?: fail("请填写红包个数")
            if (count < 1) fail("红包个数不能小于1")
            if (m < BigDecimal("0.01").multiply(count.toBigDecimal())) fail("单个红包金额不能少于0.01元")
            return@on mapOf("id" to packet(this, null, g, m, count, appoint, 1).id)
        }
        mapOf("id" to packet(this, friend(this).id, null, m, 1, emptyList(), 1).id)
    }
    on("/api/wallet/transfer") { mapOf("id" to packet(this, friend(this).id, null, money("money"), 1, emptyList(), 2).id) }
    on("/api/redPacket/info") { detail(packets[s("id")] ?: fail("红包不存在"), me) }
    on("/api/redPacket/rob") {
        val pk = packets[s("id")] ?: fail("红包不存在")
        if (pk.robs.any { it.first == me.id }) fail("你已经领取过该红包")
        if (pk.expired) fail(if (pk.effect == 2) "转账已过期" else "红包已过期")
        if (pk.robs.size == pk.count) fail("红包已领完")
        if (pk.to != null && pk.to != me.id) fail(if (pk.effect == 2) "等待对方收款" else "该红包只有对方可以领取")
        if (pk.appoint.isNotEmpty() && me.id !in pk.appoint) fail("这是发给他人的专属红包")
        if (pk.group != null && me.id !in (groups[pk.group]?.members ?: emptyMap())) fail("你不在当前群聊内")
        val leftCount = pk.count - pk.robs.size
        val m = if (leftCount == 1) pk.left else {
            val max = pk.left.subtract(BigDecimal("0.01").multiply((leftCount - 1).toBigDecimal()))
            val avg2 = pk.left.multiply(BigDecimal(2)).divide(leftCount.toBigDecimal(), 2, java.math.RoundingMode.DOWN)
            val cap = minOf(max, avg2).max(BigDecimal("0.01"))
            BigDecimal(Random.nextDouble(0.01, cap.toDouble() + 0.001)).setScale(2, java.math.RoundingMode.DOWN).min(cap).max(BigDecimal("0.01"))
        }
        pk.left = pk.left.subtract(m)
        pk.robs += Triple(me.id, m, now())
        bill(me, if (pk.effect == 2) 7 else 4, if (pk.effect == 2) "收到转账" else "领取红包", m)
        val data = mapOf("id" to pk.id, "toUserId" to me.id.toString(), "fromUserId" to pk.from.toString(), "money" to m.toPlainString(), "effect" to pk.effect)
        if (pk.group == null) custom(me.id, pk.from, null, "IM:User:Flower:Rob", data) else {
            custom(me.id, null, pk.group, "IM:GRP:Rob", data)
            if (pk.robs.size == pk.count) custom(SYS, null, pk.group, "IM:GRP:RobEnd",
                mapOf("id" to pk.id, "fromUserId" to pk.from.toString(), "content" to "${users[pk.from]!!.username}的红包已被领完"))
        }
        detail(pk, me)
    }

    // ---- nice numbers ----
    on("/api/goodNumber/list") { goodNumbers.filter { it["status"] == null } }
    on("/api/goodNumber/buy") {
        val n = goodNumbers.firstOrNull { it["id"].toString() == s("id") && it["status"] == null } ?: fail("该靓号已售出")
        val price = (n["price"] as String).toBigDecimal()
        pay(me, s("payPassword"), price)
        bill(me, 8, "购买靓号${n["no"]}", price.negate())
        n["status"] = 1
        me.no = n["no"] as String; me.noBeautiful = true
        info(me, me)
    }
}
