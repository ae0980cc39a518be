// Stand-in for the app server's group paths; group events reach the members as IM custom messages.
package ouge.server

/**
 * Registers the group paths on the store. Each handler resolves the group and checks the caller's
 * rank through nested guards (group, member, manager, owner), then changes members, ranks or the
 * blacklist in memory. Ranks are 1 for the owner, 2 for an admin and 3 for an ordinary member, and
 * a kick only removes members ranked below the caller. Changes are posted into the group through
 * groupNotice or custom. An invite from an ordinary member is stored and sent as a helper notice
 * to rank 1 and 2 members until one of them processes it.
 */
fun Store.groupRoutes() {
    fun group(r: Req): Group = groups[r.s("groupId")]?.takeIf { !it.dismissed } ?: fail("当前群聊已解散")
    fun member(r: Req): Group = group(r).also { if (r.me.id !in it.members) fail("你不在当前群聊内") }
    fun manager(r: Req): Group = member(r).also { if (it.members[r.me.id] == 3) fail("没有权限") }
    fun owner(r: Req): Group = member(r).also { if (it.owner != r.me.id) fail("只有群主可以操作") }
    fun names(ids: List<Long>) = ids.joinToString("、") { users[it]!!.username }
    fun add(g: Group, by: User, ids: List<Long>) {
        val added = ids.filter { it !in g.members && it !in g.black }.map { user(it).id }
        if (added.isEmpty()) return
        added.forEach { join(g, it) }
        groupNotice(g, "JoinGroup", "${by.username}邀请${names(added)}加入了群聊", added)
    }
    fun helperMsg(g: Group, inv: Map<String, Any?>) = (g.members.filter { it.value < 3 }.keys).forEach { notice(it, "IM:GroupHelper", mapOf("data" to inv)) }

    on("/api/group/my") {
        groups.values.filter { !it.dismissed && me.id in it.members && it.id.toLongOrNull() != null }.map { info(it, me) }
    }
    on("/api/group/info") { info(member(this), me) }
    on("/api/group/user/list") {
        val g = member(this)
        page(g.members.entries.sortedBy { it.value }.map { member(g, it.key, me) }, this)
    }
    on("/api/group/user/info") { val g = member(this); if (l("userId") !in g.members) fail("对方不在群聊内"); member(g, l("userId"), me) }
    on("/api/group/create") {
        val ids = ids("userIds").filter { it != me.id }.distinct()
        if (ids.isEmpty()) fail("请选择群成员")
        ids.forEach { if (!me.friends.containsKey(it)) fail("对方还不是您的好友") }
        val g = Group((nextGroup++).toString(), opt("name") ?: names((listOf(me.id) + ids).take(3)), me.id)
        groups[g.id] = g
        join(g, me.id, 1); ids.forEach { join(g, it) }
        custom(SYS, null, g.id, "RC:InfoNtf", mapOf("content" to "${me.username}创建了群聊"))
        info(g, me)
    }
    on("/api/group/update") {
        val g = manager(this)
        p["name"]?.let { g.name = it.trim().ifEmpty { fail("请输入群名称") } }; p["introduce"]?.let { g.introduce = it }; opt("img")?.let { g.img = it }
        opt("muteAll")?.let { g.muteAll = it == "true" }
        info(g, me)
    }
    on("/api/group/mute") { val g = manager(this); g.muteAll = s("mute") == "true"; info(g, me) }
    on("/api/group/invite") {
        val g = member(this)
        val ids = ids("userIds").filter { it !in g.members }
        if (ids.isEmpty()) fail("请选择好友")
        ids.forEach { if (it in g.black) fail("${users[it]?.username}已被拉入群黑名单") }
        if (g.members[me.id]!! < 3) { add(g, me, ids); return@on "邀请成功" }
        val inv = mapOf("id" to id(), "groupId" to g.id.toLong(), "groupName" to g.name, "inviterId" to me.id, "head" to me.head,
            "username" to me.username, "users" to ids.map { val u = user(it); mapOf("userId" to u.id, "head" to u.head, "username" to u.username) })
        invites[inv["id"] as Long] = inv.toMutableMap()
        helperMsg(g, inv)
        "已发送入群邀请，等待群主或管理员同意"
    }
    on("/api/group/invite/info") { invites[l("id")] ?: fail("邀请不存在") }
    on("/api/group/invite/process") {
        val inv = invites[l("id")] ?: fail("邀请不存在")
        val g = groups[inv["groupId"].toString()]?.takeIf { !it.dismissed } ?: fail("当前群聊已解散")
        if ((g.members[me.id] ?: 3) == 3) fail("没有权限")
        if (inv["status"] != null) fail("该邀请已处理")
        inv["status"] = s("status").toIntOrNull() ?: 1
        if (inv["status"] == 1) add(g, users[inv["inviterId"] as Long]!!, ids("userIds").ifEmpty {
            (inv["users"] as List<*>).map { (it as Map<*, *>)["userId"] as Long } })
        "ok"
    }
    on("/api/group/kick") {
        val g = manager(this)
        val ids = ids("userIds").filter { it in g.members && g.members[it]!! > g.members[me.id]!! }
        if (ids.isEmpty()) fail("没有可移除的成员")
        groupNotice(g, "KickedUser", "${names(ids)}被移出了群聊", ids)
        ids.forEach { leave(g, it) }
        "ok"
    }
    on("/api/group/quit") {
        val g = member(this)
        if (g.owner == me.id) fail("群主不能退出群聊")
        groupNotice(g, "KickedUser", "${me.username}退出了群聊", listOf(me.id))
        leave(g, me.id); "ok"
    }
    on("/api/group/dismiss") {
        val g = owner(this)
        groupNotice(g, "Dismiss", "群主解散了群聊")
        g.dismissed = true; "ok"
    }
    on("/api/group/transfer") {
        val g = owner(this)
        val t = l("userId").takeIf { it in g.members && it != me.id } ?: fail("对方不在群聊内")
        g.members[me.id] = 3; g.members[t] = 1; g.owner = t
        custom(SYS, null, g.id, "RC:InfoNtf", mapOf("content" to "${me.username}将群主转让给了${users[t]!!.username}"))
        "ok"
    }
    on("/api/group/admin/list") { val g = member(this); g.members.filter { it.value == 2 }.keys.map { member(g, it, me) } }
    on("/api/group/admin/add") {
        val g = owner(this)
        ids("userIds").filter { g.members[it] == 3 }.forEach { g.members[it] = 2 }; "ok"
    }
    on("/api/group/admin/del") { val g = owner(this); if (g.members[l("userId")] == 2) g.members[l("userId")] = 3; "ok" }
    on("/api/group/black/list") {
        val g = manager(this)
        g.black.map { val u = users[it]!!; mapOf("userId" to it, "head" to u.head, "username" to u.username, "no" to u.no) }
    }
    on("/api/group/black/add") {
        val g = manager(this)
        val ids = ids("userIds").filter { (g.members[it] ?: 3) == 3 && it != me.id }
        val gone = ids.filter { it in g.members }
        if (gone.isNotEmpty()) groupNotice(g, "KickedUser", "${names(gone)}被移出了群聊", gone)
        ids.forEach { user(it); g.black += it; leave(g, it) }
        "ok"
    }
    on("/api/group/black/del") { manager(this).black -= l("userId"); "ok" }
}
