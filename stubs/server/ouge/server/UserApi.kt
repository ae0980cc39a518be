// Stand-in for the app server's account, friend and reference-data paths.
package ouge.server

fun Store.userRoutes() {
    fun byLogin(name: String) = users.values.firstOrNull { it.loginName == name && name.isNotEmpty() && !it.closed } ?: fail("账号不存在")
    fun question(id: Int) = seed["securityQuestions"].asJsonArray.map { it.asJsonObject }
        .firstOrNull { it["id"].asInt == id }?.get("question")?.asString ?: ""
    fun checkPwd(p: String) { if (p.length < 6 || p.length > 20) fail("密码长度为6-20位") }
    fun login(r: Req): User {
        val u = byLogin(r.s("loginName"))
        if (u.password != r.s("password")) fail("密码错误")
        return u
    }

    // ---- registration, login, passwords ----
    on("/api/user/login/securityQuestion/list") { seed["securityQuestions"] }
    on("/api/user/login/securityQuestion/user") { question(byLogin(opt("loginName") ?: user?.loginName ?: "").questionId) }
    on("/api/user/register") {
        val name = s("loginName")
        if (name.length < 6 || name.length > 20) fail("账号长度为6-20位")
        if (users.values.any { it.loginName == name && !it.closed }) fail("账号已存在")
        if (s("username").isEmpty()) fail("请输入昵称")
        checkPwd(s("password"))
        if (question(s("questionId").toIntOrNull() ?: 0).isEmpty()) fail("请选择密保问题")
        if (s("answer").isEmpty()) fail("请输入密保答案")
        session(register(name, s("password"), s("username"), s("questionId").toInt(), s("answer"), s("deviceId")), s("deviceId"))
    }
    on("/api/user/login") {
        val u = login(this)
        if (u.devices.isNotEmpty() && s("deviceId") !in u.devices) mapOf("token" to null, "userId" to u.id, "question" to question(u.questionId))
        else { if (s("deviceId").isNotEmpty()) u.devices += s("deviceId"); session(u, s("deviceId")) }
    }
    on("/api/user/login/verify") {
        val u = login(this)
        if (u.answer != s("answer")) fail("密保答案错误")
        u.devices += s("deviceId")
        session(u, s("deviceId"))
    }
    on("/api/user/login/retrievePassword") {
        val u = byLogin(s("loginName"))
        if (u.answer != s("securityAnswer")) fail("密保答案错误")
        checkPwd(s("newPassword")); u.password = s("newPassword"); "修改成功"
    }
    on("/api/user/updatePassword") {
        if (me.answer != s("securityAnswer")) fail("密保答案错误")
        checkPwd(s("newPassword")); me.password = s("newPassword"); "修改成功"
    }
    on("/api/user/logout") {
        val ses = sessions[headers["token"]]!!
        ses.revoked = true
        if (me.imSig == ses.sig) me.imSig = null
        "ok"
    }
    on("/api/user/cancel") {
        val u = me
        u.closed = true; u.imSig = null
        sessions.values.filter { it.user == u.id }.forEach { it.revoked = true }
        users.values.forEach { it.friends.remove(u.id) }
        groups.values.forEach { leave(it, u.id) }
        "注销成功"
    }

    // ---- profile ----
    on("/api/user/my") { info(me, me) }
    fun any(r: Req) = users[r.s("userId").toLongOrNull()]?.takeIf { !it.closed } ?: fail("用户不存在")
    on("/api/user/info") { info(any(this), me) }
    on("/client/im/user/friend/get") { info(any(this), me) }
    on("/api/user/refresh/token") { sessions[headers["token"]]!!.sig }
    on("/api/user/search") {
        val k = s("keyword")
        info(users.values.firstOrNull { !it.closed && it.id != SYS && (it.id.toString() == k || it.no == k || it.loginName == k) } ?: fail("用户不存在"), me)
    }
    on("/api/user/update") {
        opt("username")?.let { me.username = it }; opt("head")?.let { me.head = it }
        opt("sex")?.toIntOrNull()?.let { me.sex = it }; p["signature"]?.let { me.signature = it }
        info(me, me)
    }

    // ---- friends ----
    on("/api/friend/list") {
        me.friends.keys.map { users[it]!! }.map {
            mapOf("userId" to it.id, "username" to it.username, "head" to it.head, "no" to it.no, "remark" to me.friends[it.id],
                "signature" to it.signature, "sex" to it.sex)
        }
    }
    on("/api/friend/apply") {
        val t = user(s("userId").toLongOrNull())
        if (t == me) fail("不能添加自己为好友")
        if (me.friends.containsKey(t.id)) fail("对方已经是你的好友")
        if (me.id in t.black) fail("对方拒绝添加你为好友")
        applies.removeAll { it["from"] == me.id && it["to"] == t.id && it["status"] == 0 }
        applies += mutableMapOf("id" to id().toInt(), "from" to me.id, "to" to t.id, "reason" to s("reason"),
            "source" to s("source"), "status" to 0, "createTime" to now())
        "申请已发送"
    }
    on("/api/friend/apply/list") {
        applies.filter { it["to"] == me.id }.reversed().map { a ->
            val f = users[a["from"] as Long]!!
            a.filterKeys { it != "from" && it != "to" } + mapOf("userId" to f.id, "username" to f.username, "head" to f.head, "no" to f.no)
        }
    }
    on("/api/friend/apply/process") {
        val a = applies.firstOrNull { it["id"] == s("applyId").toIntOrNull() && it["to"] == me.id } ?: fail("申请不存在")
        if (a["status"] != 0) fail("该申请已处理")
        val st = s("status").toIntOrNull() ?: 1
        a["status"] = st
        val f = user(a["from"] as Long)
        if (st == 1) {
            me.friends[f.id] = ""; f.friends[me.id] = ""
            custom(me.id, f.id, null, "IM:FriendNtf", mapOf("content" to "我们已经是好友了，现在可以开始聊天了"))
        }
        "ok"
    }
    on("/api/friend/delete") {
        val t = user(l("userId"))
        me.friends.remove(t.id); t.friends.remove(me.id); "ok"
    }
    on("/api/friend/remark") {
        val t = user(l("userId"))
        if (!me.friends.containsKey(t.id)) fail("对方还不是您的好友")
        me.friends[t.id] = s("remark"); "ok"
    }
    on("/api/user/black/add") { me.black += user(l("userId")).id; "ok" }
    on("/api/user/black/del") { me.black -= l("userId"); "ok" }
    on("/api/user/black/list") { me.black.map { info(users[it]!!, me) } }

    // ---- reference data ----
    on("/api/app/version") {
        seed["version"].asJsonObject.entrySet().associate { it.key to it.value } + ("url" to base() + "/download/app.apk")
    }
    on("/api/config") { seed["config"] }
    on("/api/config/article") { seed["articles"].asJsonObject[s("id")] ?: fail("文章不存在") }
    on("/client/pf/notice/topUp") { seed["topUpNotice"] }
    on("/api/contact") {
        val g = groups[seed["contact"].asJsonObject["id"].asString]!!
        if (me.id !in g.members) join(g, me.id)
        mapOf("id" to g.id, "name" to g.name, "img" to g.img)
    }
    on("/api/complaint") {
        if (s("content").isEmpty()) fail("请输入投诉内容")
        complaints += mapOf("userId" to me.id.toString(), "contact" to s("contact"), "content" to s("content"), "imgs" to s("imgs"), "targetId" to s("targetId"))
        "提交成功"
    }
}
