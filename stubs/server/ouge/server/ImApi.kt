// Stand-in for the IM cloud: login by userSig, polling, conversations, history and message delivery.
package ouge.server

/**
 * Registers the IM paths. Login binds a session's sig to its user as imSig. Most paths then go
 * through im, which fails with code 6206 unless the imsig and imuser headers name that bound sig.
 * Poll instead reports sigExpired, or reports kicked when the bound sig belongs to a session on
 * another device. Conversations, history and unread counts are derived from the shared message
 * list through conv and visible.
 */
fun Store.imRoutes() {
    fun sigUser(r: Req): Pair<User?, Session?> {
        val s = sessions[r.headers["imsig"]]?.takeIf { !it.revoked && it.user.toString() == r.headers["imuser"] }
        return users[s?.user]?.takeIf { !it.closed } to s
    }
    fun im(r: Req): User = sigUser(r).first?.takeIf { it.imSig == r.headers["imsig"] } ?: fail("userSig expired", 6206)
    fun peer(id: String, u: User) = users[id.toLongOrNull()]?.let { mapOf("userID" to id, "nickName" to name(it, u), "faceUrl" to it.head) }
        ?: mapOf("userID" to id, "nickName" to "", "faceUrl" to "")
    fun convOf(id: String, u: User): List<Msg> = msgs.filter { visible(it, u) && conv(it, u.id) == id }

    on("/api/im/login") {
        val id = s("userId")
        val ses = sessions[s("userSig")]?.takeIf { !it.revoked && it.user.toString() == id } ?: fail("userSig expired", 6206)
        val u = users[ses.user]!!
        u.imSig = ses.sig
        mapOf("userId" to u.id.toString(), "nickName" to u.username, "faceUrl" to u.head)
    }
    on("/api/im/logout") { sigUser(this).first?.takeIf { it.imSig == headers["imsig"] }?.imSig = null; null }
    on("/api/im/poll") {
        val (u, ses) = sigUser(this)
        if (u == null || ses == null) return@on mapOf("messages" to emptyList<Msg>(), "kicked" to false, "sigExpired" to true)
        if (u.imSig != ses.sig) {
            val active = sessions[u.imSig]
            return@on mapOf("messages" to emptyList<Msg>(), "kicked" to (active != null && active.device != ses.device), "sigExpired" to false)
        }
        val after = s("after").toLongOrNull() ?: 0
        mapOf("messages" to msgs.filter { it.seq > after && visible(it, u) }, "kicked" to false, "sigExpired" to false)
    }
    on("/api/im/conversations") {
        val u = im(this)
        msgs.filter { visible(it, u) }.groupBy { conv(it, u.id) }.map { (id, list) ->
            val last = list.last()
            val g = last.groupID?.let { groups[it] }
            val p = if (g == null) peer(id.removePrefix("c2c_"), u) else null
            mapOf("conversationID" to id, "type" to (if (g == null) 1 else 2), "userID" to p?.get("userID"), "groupID" to g?.id,
                "showName" to (g?.name ?: p!!["nickName"]), "faceUrl" to (g?.img ?: p!!["faceUrl"]),
                "unreadCount" to list.count { it.seq > (u.readSeq[id] ?: 0) && it.sender != u.id.toString() },
                "isPinned" to (id in u.pinned), "lastMessage" to last)
        }.sortedWith(compareBy({ it["isPinned"] != true }, { -(it["lastMessage"] as Msg).seq }))
    }
    on("/api/im/history") {
        val u = im(this)
        val before = s("beforeSeq").toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
        convOf(s("conversationId"), u).filter { it.seq < before }.takeLast(s("count").toIntOrNull() ?: 20)
    }
    on("/api/im/send") {
        val u = im(this)
        val type = s("elemType").toIntOrNull() ?: 1
        val text = if (type == 1) s("text") else null
        val data = if (type == 2) s("customData") else null
        opt("groupId")?.let { gid ->
            val g = groups[gid] ?: fail("群组不存在", 10010)
            if (g.dismissed) fail("当前群聊已解散", 10010)
            if (u.id !in g.members) fail("你不在当前群聊内", 10007)
            if (g.muteAll && g.members[u.id] == 3) fail("全员禁言中", 10017)
            return@on send(u.id, null, gid, type, text, data)
        }
        val t = users[opt("receiver")?.toLongOrNull()]?.takeIf { !it.closed } ?: fail("用户不存在", 20003)
        if (u.id in t.black) fail("消息已发出，但被对方拒收了", 20007)
        send(u.id, t.id, null, type, text, data)
    }
    on("/api/im/read") { val u = im(this); u.readSeq[s("conversationId")] = seq; null }
    on("/api/im/pin") { val u = im(this); if (s("pin") == "true") u.pinned += s("conversationId") else u.pinned -= s("conversationId"); null }
    on("/api/im/delete") { im(this).deleted += s("msgIds").split(',').map { it.trim() }; null }
    on("/api/im/clear") { im(this).clearSeq[s("conversationId")] = seq; null }
    on("/api/im/friendCheck") {
        val u = im(this)
        s("userIds").split(',').filter { it.isNotBlank() }.map {
            mapOf("userID" to it, "resultType" to (if (it.toLongOrNull()?.let { id -> u.friends.containsKey(id) && users[id]?.friends?.containsKey(u.id) == true } == true) 3 else 0))
        }
    }
    on("/api/im/users") { val u = im(this); s("userIds").split(',').filter { it.isNotBlank() }.map { peer(it.trim(), u) } }
}
