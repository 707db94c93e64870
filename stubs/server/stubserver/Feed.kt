// Stand-in for the app's own server (the real one can't be had): videos, their feeds, topics, tags, music, comments, likes, votes and search.
package stubserver

private fun Call.myVideo(id: Int): Row {
    val v = Store.videos.need(id, "作品不存在")
    if (v.int("userId") != me().id) throw Fail(403, "只能操作自己的作品")
    return v
}

/** Whether the viewer may see v: published and public, friends-only to friends, private to its author. */
private fun visible(v: Row, viewerId: Int): Boolean {
    val author = v.int("userId")
    if (author == viewerId) return true
    if (v.int("status") != 1 || Store.shields.contains(viewerId to author)) return false
    return when (v.int("isPrivate")) { 0 -> true; 1 -> isFriend(author, viewerId); else -> false }
}

/** information/add and payment/partake_action: stores the video as posted (status 1 published, 0 draft). */
fun Call.addVideo(): Row {
    val u = me()
    need("url", "请上传视频")
    if (int("topicId") != 0) Store.topics.need(int("topicId"), "话题不存在")
    if (int("tagId") != 0) Store.tags.need(int("tagId"), "分类不存在")
    if (int("musicId") != 0) Store.musics.need(int("musicId"), "音乐不存在")
    val v = copy(row("userId" to u.id), "title", "photo", "url", "atTargetIds", "localCity", "delayTime")
    listOf("musicId", "topicId", "tagId", "isPrivate", "status", "actionId", "type").forEach { v[it] = int(it) }
    v["duration"] = int("duration")
    v["lat"] = dbl("lat")
    v["lon"] = dbl("lon")
    v["externalName"] = str("goodsName")
    v["externalUrl"] = str("goodsUrl")
    return Store.videos.add(v)
}

fun Call.publish(): String {
    addVideo()
    return ""
}

/** payment/partake_action: a paid entry into a creation activity; the video is stored once paid. */
fun Call.publishPaid(): String {
    val u = me()
    val action = Store.actions.need(int("actionId"), "活动不存在")
    need("url", "请上传视频")
    return charge(u, action.dbl("price"), "参与活动：${action.str("subject")}", int("pay")) { addVideo() }
}

fun Call.updateVideo(): String {
    val v = myVideo(int("id"))
    copy(v, "title", "photo", "url", "atTargetIds", "localCity", "delayTime")
    listOf("musicId", "topicId", "tagId", "isPrivate", "status", "type", "duration").forEach { k -> intOrNull(k)?.let { v[k] = it } }
    if (has("lat")) { v["lat"] = dbl("lat"); v["lon"] = dbl("lon") }
    form["goodName"]?.let { v["externalName"] = it }
    form["goodUrl"]?.let { v["externalUrl"] = it }
    return ""
}

fun Call.deleteVideo(): String {
    val id = myVideo(int("informationId")).id
    Store.videos.remove(id)
    Store.comments.where { it.int("objectId") == id }.forEach { Store.comments.remove(it.id) }
    Store.likes.keys.removeIf { it.second == 0 && it.third == id }
    Store.collects.keys.removeIf { it.second == 0 && it.third == id }
    return ""
}

/**
 * information/list. entryType 0: everything published (of userId, with their drafts for themselves); 1: of
 * the users the viewer follows; 3: waiting for the viewer's review vote; 4: collected by userId;
 * 5: liked by userId; 7: those the viewer voted on (the review records). Then by topicId, musicId, tagId, actionId,
 * isPrivate, status, localCity when given. Newest first, and only what the viewer may see.
 */
fun Call.videoList(): Row {
    val vid = viewerId
    val userId = int("userId")
    var list = Store.videos.all().reversed().filter { visible(it, vid) }
    fun byTime(map: Map<Triple<Int, Int, Int>, Long>, who: Int) =
        map.entries.filter { it.key.first == who && it.key.second == 0 }.sortedByDescending { it.value }.mapNotNull { Store.videos[it.key.third] }.filter { visible(it, vid) }
    when (int("entryType")) {
        1 -> list = list.filter { Store.cares.contains(me().id to it.int("userId")) }
        3 -> list = list.filter { it.int("status") == 1 && it.int("userId") != me().id && !Store.votes.containsKey(me().id to it.id) }
        4 -> list = byTime(Store.collects, if (userId == 0) me().id else userId)
        5 -> list = byTime(Store.likes, if (userId == 0) me().id else userId)
        7 -> list = list.filter { Store.votes.containsKey(me().id to it.id) }
        else -> {
            if (userId != 0) list = list.filter { it.int("userId") == userId }
            if (userId == 0 || userId != vid) list = list.filter { it.int("status") == 1 }
        }
    }
    listOf("topicId", "musicId", "tagId", "actionId").forEach { k -> if (int(k) != 0) list = list.filter { it.int(k) == int(k) } }
    intOrNull("isPrivate")?.let { p -> list = list.filter { it.int("isPrivate") == p } }
    intOrNull("status")?.let { s -> list = list.filter { it.int("status") == s } }
    val city = str("localCity")
    if (city.isNotEmpty()) list = list.filter { val c = it.str("localCity"); c.isNotEmpty() && (c.contains(city) || city.contains(c)) }
    return page(list) { videoView(it, vid) }
}

/** information/vote: a review vote on a video (1–3 pass, 4 fail; 0 pass from the detail screen). */
fun Call.vote(): Row {
    val u = me()
    val v = Store.videos.need(int("objectId"), "作品不存在")
    // isCanVerify: 1 applied, 2 approved (the app opens the review list only at 2)
    if (u.int("isCanVerify") != 2) throw Fail(400, "请先申请审核权限")
    if (v.int("userId") == u.id) throw Fail(400, "不能审核自己的作品")
    if (Store.votes.containsKey(u.id to v.id)) throw Fail(400, "已经投过票了")
    // the detail screen's pass (0) is kept as the player's first pass grade (1), so isVote reads as voted everywhere
    Store.votes[u.id to v.id] = int("type").takeIf { it != 0 } ?: 1
    u["starlight"] = u.int("starlight") + 1
    return videoView(v, u.id)
}

/** information/praise (objectType 0 video, 1 comment): entryType 1 only likes, otherwise it toggles. */
fun Call.praise(): Row {
    val u = me()
    val type = int("objectType")
    val id = int("objectId")
    if (type == 1) Store.comments.need(id, "评论不存在") else Store.videos.need(id, "作品不存在")
    val key = Triple(u.id, type, id)
    val result = if (Store.likes.containsKey(key) && int("entryType") != 1) { Store.likes.remove(key); 0 }
        else { Store.likes.putIfAbsent(key, System.currentTimeMillis()); 1 }
    return row("result" to result, "no" to Store.likes.keys.count { it.second == type && it.third == id }.toString())
}

/** information/collect (objectType 0 video, 3 music): toggles. */
fun Call.collect(): Row {
    val u = me()
    val type = int("objectType")
    val id = int("objectId")
    if (type == 3) Store.musics.need(id, "音乐不存在") else Store.videos.need(id, "作品不存在")
    val key = Triple(u.id, type, id)
    val result = if (Store.collects.remove(key) != null) 0 else { Store.collects[key] = System.currentTimeMillis(); 1 }
    return row("result" to result, "no" to Store.collects.keys.count { it.second == type && it.third == id }.toString())
}

fun Call.collectPage(): Row {
    val u = me()
    val type = int("objectType", 3)
    val ids = Store.collects.entries.filter { it.key.first == u.id && it.key.second == type }.sortedByDescending { it.value }.map { it.key.third }
    return if (type == 3) page(ids.mapNotNull { Store.musics[it] }) { musicView(it, u.id) }
    else page(ids.mapNotNull { Store.videos[it] }) { videoView(it, u.id) }
}

/** information/priasePage: the likes others gave the viewer's videos, each with the liker and the video. */
fun Call.praisePage(): Row {
    val u = me()
    val got = Store.likes.entries.filter { it.key.second == 0 && Store.videos[it.key.third]?.int("userId") == u.id && it.key.first != u.id }
        .sortedByDescending { it.value }
    return page(got) { e ->
        row("id" to e.key.third, "userId" to e.key.first, "createTime" to e.value, "content" to "赞了你的作品",
            "userInfo" to personView(e.key.first, u.id), "informationInfo" to videoView(Store.videos[e.key.third]!!, u.id))
    }
}

fun Call.addComment(): Row {
    val u = me()
    val content = need("content", "请输入评论内容")
    val parent = if (int("replyId") != 0) Store.comments.need(int("replyId"), "评论不存在") else null
    val v = Store.videos.need(parent?.int("objectId") ?: int("objectId"), "作品不存在")
    val c = Store.comments.add(row("userId" to u.id, "objectId" to v.id, "replyId" to (parent?.id ?: 0),
        "rootId" to (parent?.let { if (it.int("rootId") != 0) it.int("rootId") else it.id } ?: 0),
        "content" to content, "atTargetIds" to str("atTargetIds"), "objectType" to int("objectType")))
    return commentView(c, u.id, true)
}

/** information/commentPage: a video's first-level comments, newest first; total counts all its comments, replies too. */
fun Call.commentPage(): Row {
    val video = int("informationId")
    return page(Store.comments.where { it.int("objectId") == video && it.int("rootId") == 0 }.reversed()) { commentView(it, viewerId) }
        .apply { this["total"] = Store.comments.where { it.int("objectId") == video }.size }
}

fun Call.replyPage(): Row = page(Store.comments.where { it.int("rootId") == int("commentId") }) { commentView(it, viewerId) }

/** information/commentDelete: by its author or the video's author; replies go with it. */
fun Call.deleteComment(): String {
    val u = me()
    val c = Store.comments.need(int("commentId"), "评论不存在")
    if (c.int("userId") != u.id && Store.videos[c.int("objectId")]?.int("userId") != u.id) throw Fail(403, "只能删除自己的评论")
    Store.comments.where { it.id == c.id || it.int("rootId") == c.id || it.int("replyId") == c.id }.forEach { Store.comments.remove(it.id) }
    return ""
}

/** user/list_comment: comments others left on the viewer's videos or replies to the viewer's comments. */
fun Call.commentMessages(): Row {
    val u = me()
    return page(Store.comments.where {
        it.int("userId") != u.id && (Store.videos[it.int("objectId")]?.int("userId") == u.id || Store.comments[it.int("replyId")]?.int("userId") == u.id)
    }.reversed()) { commentView(it, u.id, true) }
}

/** user/list_at: videos and comments that mention the viewer. */
fun Call.atMessages(): Row {
    val u = me()
    fun mentions(r: Row) = r.str("atTargetIds").split(",").any { it.trim() == u.id.toString() }
    val list = (Store.videos.where { mentions(it) && visible(it, u.id) }.map { videoView(it, u.id).apply { this["informationInfo"] = videoView(it, u.id) } } +
        Store.comments.where(::mentions).map { commentView(it, u.id, true) }).sortedByDescending { (it["createTime"] as Number).toLong() }
    return page(list) { it }
}

private fun Call.named(t: Table, key: String): Row {
    val name = need("name", "请输入名称").trim().removePrefix("#")
    val found = t.where { it.str("name") == name }.firstOrNull() ?: t.add(row("name" to name, "type" to int("type"), "userId" to me().id))
    return topicView(found, key)
}

fun Call.topicList(t: Table, key: String): Row = page(t.where { it.str("name").contains(str("name")) }.reversed()) { topicView(it, key) }
fun Call.topicInfo(t: Table, key: String, idKey: String): Row = topicView(t.need(int(idKey), "不存在"), key)
fun Call.addTopic(): Row = named(Store.topics, "topicId")
fun Call.addTag(): Row = named(Store.tags, "tagId")

fun Call.musicList(): Row = page(Store.musics.where { int("categoryId") == 0 || it.int("categoryId") == int("categoryId") }) { musicView(it, viewerId) }
fun Call.musicInfo(): Row = musicView(Store.musics.need(int("musicId"), "音乐不存在"), viewerId)
fun Call.actionList(): Row = page(Store.actions.all()) { it }

/** information/search: entryType 0 videos, 1 users, 2 music, 3 topics, 4 goods; each word is counted for top_search. */
fun Call.search(): Row {
    val word = str("content").trim()
    if (word.isNotEmpty()) Store.searches[word] = (Store.searches[word] ?: 0) + 1
    val vid = viewerId
    return when (int("entryType")) {
        1 -> page(Store.users.where { it.str("nickname").contains(word) || it.str("username") == word }) { personView(it, vid) }
        2 -> page(Store.musics.where { it.str("name").contains(word) || it.str("author").contains(word) }) { musicView(it, vid) }
        3 -> page(Store.topics.where { it.str("name").contains(word) }) { topicView(it, "topicId") }
        4 -> page(Store.goods.where { it.str("name").contains(word) }) {
            row("id" to it.id, "title" to it.str("name"), "photo" to it.str("url"), "money" to it.dbl("price"), "description" to it.str("description"))
        }
        else -> page(Store.videos.all().reversed().filter { visible(it, vid) && it.int("status") == 1 && it.str("title").contains(word) }) { videoView(it, vid) }
    }
}

fun Call.topSearch(): List<Row> = Store.searches.entries.sortedByDescending { it.value }.take(10)
    .mapIndexed { i, e -> row("id" to (i + 1).toString(), "name" to e.key) }

/** platform/buy_popularize_set_meal: pays a promotion package (set meal type 2) for one of the user's own videos. */
fun Call.buyPopularize(): String {
    val u = me()
    val v = Store.videos.need(int("informationId"), "作品不存在")
    if (v.int("userId") != u.id) throw Fail(400, "只能推广自己的作品")
    val meal = Store.setMeals.where { it.id == int("setMealId") && it.int("type") == 2 }.firstOrNull() ?: throw Fail(400, "套餐不存在")
    return charge(u, meal.dbl("price"), "推广作品：${meal.str("name")}", int("pay")) {
        v["popularizeHours"] = v.int("popularizeHours") + meal.int("amount")
    }
}
