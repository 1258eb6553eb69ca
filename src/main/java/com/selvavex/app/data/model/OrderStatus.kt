/*
 * Lists the four states an order can be in, each with an Arabic display title.
 */
package com.selvavex.app.data.model

enum class OrderStatus(val titleAr: String) {
    OPEN("مفتوح"),
    ACCEPTED("مقبول"),
    IN_PROGRESS("قيد التنفيذ"),
    COMPLETED("منتهي")
}
