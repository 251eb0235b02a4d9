/*
 * Replacement of the app's backend, written from the client's side: law cases, their members,
 * invitations and evidence (LawCaseApi). The lead lawyer manages members; joined members see the
 * case and capture into it.
 */
package backend

private val PHONE = Regex("^1\\d{10}$")
private val CASE_FIELDS = listOf("name", "description", "disputeType", "party", "courtName", "acceptanceOfficerName", "acceptanceOfficerPhone",
    "acceptanceOfficerAddress", "opponentLawyerName", "opponentLawyerPhone", "opponentLawyerCompany")

fun Call.joined(case: LawCase, u: User) = store.members.values.any { it.caseId == case.id && it.phone == u.phone && it.status == 2 }

/** The case `id`, which the caller must have joined. */
fun Call.case(id: Long, lead: Boolean = false): LawCase {
    val case = store.cases[id] ?: throw Fail(Codes.NOT_FOUND, "案件不存在")
    if (!joined(case, user)) throw Fail(Codes.FORBIDDEN, "您不是该案件的成员")
    if (lead && case.lead != user.id) throw Fail(Codes.FORBIDDEN, "仅主办律师可以操作")
    return case
}

private fun Call.leadName(case: LawCase) = store.users[case.lead]?.displayName ?: ""

internal fun Backend.caseRoutes() {
    route("POST case") { c ->
        val u = c.user
        val id = c.str("id")?.toBigDecimalOrNull()?.toLong()
        val case = if (id != null) c.case(id, lead = true) else {
            requireAuth(u)
            if (u.professionType != 1) throw Fail(Codes.FORBIDDEN, "仅认证律师可以创建案件")
            LawCase(c.store.nextId(), u.id, System.currentTimeMillis())
        }
        val name = c.need("name").trim()
        if (name.length > 50) throw Fail(Codes.BAD_REQUEST, "案件名称不能超过50字")
        for (key in CASE_FIELDS) case.fields[key] = c.str(key)?.trim()
        if (id == null) {
            c.store.cases[case.id] = case
            val lead = Member(c.store.nextId(), case.id, u.phone, u.id, case.createTime).also { it.status = 2 }
            c.store.members[lead.id] = lead
        }
        mapOf("id" to case.id)
    }
    route("GET case/list") { c ->
        val u = c.user
        val first = c.q("caseFirstLevelStatus")?.toIntOrNull() ?: 0
        val list = c.store.cases.values.filter {
            c.joined(it, u) && when (first) { 1 -> it.status != 5; 2 -> it.status == 5; else -> true }
        }.sortedByDescending { it.createTime }
        mapOf(
            "caseListSingleVOPage" to pageOf(list, c.page()) { case ->
                mapOf("caseSecondStatus" to case.status, "id" to case.id, "leadLawyer" to c.leadName(case), "name" to case.fields["name"],
                    "authorityList" to listOf(1, 3, 4, 5, 6, 7).map { mapOf("code" to it, "value" to (it != 1 || case.lead == u.id)) })
            },
            "joiningCaseNum" to c.store.members.values.count { it.phone == u.phone && it.status == 1 && c.store.cases.containsKey(it.caseId) }
        )
    }
    route("GET case/details") { c ->
        val case = c.case(c.qLong("id"))
        CASE_FIELDS.associateWith { case.fields[it] } + mapOf("caseSecondStatus" to case.status, "createTime" to case.createTime, "id" to case.id)
    }
    route("GET case/headInfo") { c ->
        val case = c.case(c.qLong("id"))
        mapOf("forensicsPeopleNum" to c.store.members.values.count { it.caseId == case.id && it.status == 2 }, "id" to case.id,
            "leadLawyer" to c.leadName(case), "name" to case.fields["name"])
    }
    route("PUT case/changeStatus") { c ->
        val case = c.case(c.long("id"), lead = true)
        case.status = c.int("status").takeIf { it in 1..5 } ?: throw Fail(Codes.BAD_REQUEST, "案件状态有误")
        null
    }
    route("GET case/forensicsList") { c ->
        val case = c.case(c.qLong("caseId"))
        val list = case.forensics.mapNotNull { c.store.forensics[it] }.filter { !it.deleted }.sortedByDescending { it.createTime }
        pageOf(list, c.page()) {
            mapOf("createTime" to it.createTime, "forensicsCode" to it.code, "forensicsPeopleName" to (c.store.users[it.owner]?.displayName ?: ""),
                "id" to it.id, "name" to it.name, "status" to it.status, "type" to it.type)
        }
    }
    route("POST case/addExistingForensics") { c ->
        val case = c.case(c.long("caseId"))
        if (case.status == 5) throw Fail(Codes.FORBIDDEN, "案件已结案")
        val ids = c.body.getAsJsonArray("forensicsIdList")?.map { it.asLong }.orEmpty()
        if (ids.isEmpty()) throw Fail(Codes.BAD_REQUEST, "请选择证据")
        val found = ids.map { c.evidence(it, 2, owner = true) }
        if (found.any { it.status != 2 }) throw Fail(Codes.BAD_REQUEST, "只能添加取证成功的证据")
        case.forensics.addAll(ids)
        null
    }
    route("PUT case/removeForensics") { c ->
        val case = c.case(c.long("id"))
        val fid = c.long("forensicsId")
        if (fid !in case.forensics) throw Fail(Codes.NOT_FOUND, "证据不在该案件中")
        if (case.lead != c.user.id && c.store.forensics[fid]?.owner != c.user.id) throw Fail(Codes.FORBIDDEN, "无权移除该证据")
        case.forensics.remove(fid)
        null
    }
    route("POST case/invitePeople") { c ->
        val case = c.case(c.long("id"), lead = true)
        val phone = c.need("phone").trim()
        if (!PHONE.matches(phone)) throw Fail(Codes.BAD_REQUEST, "手机号格式不正确")
        if (c.store.members.values.any { it.caseId == case.id && it.phone == phone && it.status in 1..2 }) throw Fail(Codes.BAD_REQUEST, "该用户已邀请或已加入")
        val m = Member(c.store.nextId(), case.id, phone, c.user.id, System.currentTimeMillis())
        c.store.members[m.id] = m
        log("SMS to $phone: ${c.user.displayName} invites you to case ${case.fields["name"]}")
        null
    }
    route("GET case/peopleList") { c ->
        val case = c.case(c.qLong("caseId"))
        val joinedOnly = c.q("getJoined") == "true"
        val list = c.store.members.values.filter { it.caseId == case.id && (it.status == 2) == joinedOnly }.sortedByDescending { it.time }
        pageOf(list, c.page()) { m ->
            val u = c.store.userByPhone(m.phone)
            mapOf("head" to u?.head?.url(base), "id" to m.id, "phone" to m.phone, "profession" to u?.profession, "professionType" to u?.professionType,
                "status" to m.status, "userName" to u?.displayName)
        }
    }
    route("PUT case/removePeople") { c ->
        val m = c.store.members[c.long("id")] ?: throw Fail(Codes.NOT_FOUND, "成员不存在")
        val case = c.case(m.caseId)
        val self = m.phone == c.user.phone
        if (self && case.lead == c.user.id) throw Fail(Codes.FORBIDDEN, "主办律师不能退出案件")
        if (!self && case.lead != c.user.id) throw Fail(Codes.FORBIDDEN, "仅主办律师可以移除成员")
        m.status = -2
        null
    }
    route("GET case/invitedList") { c ->
        val u = c.user
        val list = c.store.members.values.filter { it.phone == u.phone && it.inviter != u.id && c.store.cases.containsKey(it.caseId) }
            .sortedByDescending { it.time }
        pageOf(list, c.page()) {
            mapOf("caseId" to it.caseId, "caseName" to c.store.cases[it.caseId]?.fields?.get("name"), "id" to it.id,
                "invitePeopleName" to (c.store.users[it.inviter]?.displayName ?: ""), "inviteTime" to it.time, "status" to it.status)
        }
    }
    route("PUT case/handleInvite") { c ->
        val m = c.store.members[c.long("id")]?.takeIf { it.phone == c.user.phone && it.caseId == c.long("caseId") }
            ?: throw Fail(Codes.NOT_FOUND, "邀请不存在")
        if (m.status != 1) throw Fail(Codes.BAD_REQUEST, "该邀请已处理")
        m.status = c.int("status").takeIf { it == 2 || it == -1 } ?: throw Fail(Codes.BAD_REQUEST, "处理结果有误")
        null
    }
    route("POST case/inviteLawyerCreateCase") { c ->
        val u = c.user; val phone = c.need("phone").trim()
        if (!PHONE.matches(phone)) throw Fail(Codes.BAD_REQUEST, "手机号格式不正确")
        if (phone == u.phone) throw Fail(Codes.BAD_REQUEST, "不能邀请自己")
        c.store.lawyerInvites.add(u.id to phone)
        log("SMS to $phone: ${u.displayName} (${u.phone}) invites you to create a case")
        null
    }
}
