/*
 * Replacement of the app's backend, written from the client's side: credit top-up orders, payment,
 * account logs and invoices (OrderApi, PayApi). No payment service can be had: `POST pay` hands out
 * the order's payment parameters, and the order stays unpaid until its 15 minutes run out.
 */
package backend

import java.math.BigDecimal

private const val PAY_SECONDS = 15 * 60L
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

private fun Order.refresh(): Order {
    if (status == 1 && System.currentTimeMillis() - createTime > PAY_SECONDS * 1000) status = -1
    return this
}

private fun Call.order(id: Long) = store.orders[id]?.takeIf { it.owner == user.id }?.refresh() ?: throw Fail(Codes.NOT_FOUND, "订单不存在")

private fun <T> List<T>.timeOrdered(c: Call, time: (T) -> Long): List<T> {
    val from = parseTime(c.q("createStartTime")); val to = parseTime(c.q("createEndTime"))
    val kept = filter { (from == null || time(it) >= from) && (to == null || time(it) <= to) }
    return if (c.q("isCreateTimeAsc") == "true") kept.sortedBy(time) else kept.sortedByDescending(time)
}

internal fun Backend.orderRoutes() {
    route("GET pay/getIntegralExchangeRate") { c -> c.user; mapOf("exchangeRate" to Store.RATE) }
    route("POST order") { c ->
        val u = c.user
        val num = c.need("integralBuyNum").toBigDecimal()
        if (num.signum() <= 0 || num.stripTrailingZeros().scale() > 0 || num > BigDecimal(100000)) throw Fail(Codes.BAD_REQUEST, "充值积分应为1-100000的整数")
        val o = Order(c.store.nextId(), u.id, c.store.serial("DD"), num.setScale(0), num.multiply(Store.RATE).setScale(2), System.currentTimeMillis())
        c.store.orders[o.id] = o
        mapOf("id" to o.id)
    }
    route("GET order/orderInfo") { c ->
        val o = c.order(c.qLong("id"))
        val left = if (o.status == 1) PAY_SECONDS - (System.currentTimeMillis() - o.createTime) / 1000 else 0
        mapOf("id" to o.id, "payLastSeconds" to left.coerceAtLeast(0), "status" to o.status, "totalAmount" to o.totalAmount)
    }
    route("PUT order/cancelOrder") { c ->
        val o = c.order(c.long("id"))
        if (o.status != 1) throw Fail(Codes.BAD_REQUEST, "订单无法取消")
        o.status = -1
        null
    }
    route("GET order/orderList") { c ->
        val u = c.user
        val statuses = c.qs("statuses").mapNotNull { it.toIntOrNull() }
        val orderNo = c.q("orderNo")
        val list = c.store.orders.values.map { it.refresh() }.filter {
            it.owner == u.id && (statuses.isEmpty() || it.status in statuses) && (orderNo == null || it.orderNo.contains(orderNo))
        }.timeOrdered(c) { it.createTime }
        val (pageNo, size) = c.page()
        mapOf("current" to pageNo, "pages" to (list.size + size - 1) / size, "records" to list.drop((pageNo - 1) * size).take(size).map {
            mapOf("createTime" to it.createTime, "id" to it.id, "integralNum" to it.integralNum, "orderNo" to it.orderNo,
                "payMethod" to it.payMethod, "status" to it.status, "totalAmount" to it.totalAmount)
        })
    }
    route("POST pay") { c ->
        val o = c.order(c.long("id"))
        if (o.status != 1) throw Fail(Codes.BAD_REQUEST, "订单已关闭或已支付")
        o.payMethod = c.int("payMethod").takeIf { it == 1 || it == 2 } ?: throw Fail(Codes.BAD_REQUEST, "支付方式有误")
        log("payment of order ${o.orderNo} (${o.totalAmount} yuan) requested; no payment service here, the order stays unpaid")
        // The order string carries only out_trade_no, total_amount and subject, with no app_id or
        // sign, so the Alipay SDK cannot start a payment with it; a real Alipay order string must
        // be signed with the merchant's key.
        if (o.payMethod == 1) mapOf("orderInfo" to "out_trade_no=${o.orderNo}&total_amount=${o.totalAmount}&subject=积分充值")
        else {
            // partnerId is empty, while WeChat Pay needs the merchant's id here before the app's
            // pay request can go through.
            val fields = linkedMapOf("nonceStr" to hex(ByteArray(8).also { c.store.random.nextBytes(it) }), "packageValue" to "Sign=WXPay",
                "partnerId" to "", "prepayId" to "prepay_${o.orderNo}", "timeStamp" to (System.currentTimeMillis() / 1000).toString())
            // The sign is a SHA-256 of the fields joined as key=value pairs with &, made with no
            // merchant key, so WeChat Pay, which checks its own keyed signature, rejects it.
            fields + ("sign" to sha256(fields.entries.joinToString("&").toByteArray()))
        }
    }
    route("GET accountlog/list") { c ->
        val u = c.user
        val invoice = c.q("listType") == "2"
        val statuses = c.qs("invoiceStatuses").mapNotNull { it.toIntOrNull() }
        val contents = c.qs("contents").mapNotNull { it.toIntOrNull() }
        val logNo = c.q("logNo")
        val list = c.store.logs.values.filter {
            it.owner == u.id && (!invoice || it.direction == 1) && (statuses.isEmpty() || it.invoiceStatus in statuses) &&
                (contents.isEmpty() || it.content in contents) && (logNo == null || it.logNo.contains(logNo))
        }.timeOrdered(c) { it.createTime }
        pageOf(list, c.page()) {
            mapOf("id" to it.id, "changeValue" to it.changeValue, "content" to it.content, "conversionAmount" to it.conversionAmount,
                "createTime" to it.createTime, "direction" to it.direction, "invoiceStatus" to it.invoiceStatus, "logNo" to it.logNo,
                "remark" to it.remark, "refId" to it.refId)
        }
    }
    route("POST invoice") { c ->
        val u = c.user
        val ids = c.body.getAsJsonArray("recordIdList")?.map { it.asLong }.orEmpty()
        val logs = ids.map { id -> c.store.logs[id]?.takeIf { it.owner == u.id && it.direction == 1 } ?: throw Fail(Codes.NOT_FOUND, "消费记录不存在") }
        if (logs.isEmpty()) throw Fail(Codes.BAD_REQUEST, "请选择要开票的记录")
        if (logs.any { it.invoiceStatus != 1 }) throw Fail(Codes.BAD_REQUEST, "所选记录已开票")
        val type = c.str("type")?.toIntOrNull() ?: 1
        if (type !in 1..2) throw Fail(Codes.BAD_REQUEST, "发票类型有误")
        c.need("title")
        if (type == 2) c.need("taxpayerIdentiNo")
        val email = c.need("email").trim()
        if (!EMAIL.matches(email)) throw Fail(Codes.BAD_REQUEST, "邮箱格式不正确")
        val sum = logs.fold(BigDecimal.ZERO) { acc, l -> acc + l.conversionAmount }
        c.str("totalAmount")?.toBigDecimal()?.let { if (it.compareTo(sum) != 0) throw Fail(Codes.BAD_REQUEST, "开票金额与所选记录不符") }
        logs.forEach { it.invoiceStatus = 2 }
        c.store.invoices.add(c.body.deepCopy().also { it.addProperty("owner", u.id); it.addProperty("amount", sum) })
        log("e-mail to $email: invoice request for $sum yuan received, ${logs.size} record(s)")
        null
    }
}
