/*
 * Provides a stateless singleton comparator that sorts payment records by their creation
 * timestamp.
 */
package com.selvavex.app.data.repository

import com.selvavex.app.data.local.PaymentEntity
import kotlin.comparisons.compareValues

/**
 * Orders payment records newest first (descending `createdAtTimestamp`).
 */
object PaymentsNewestFirst : Comparator<PaymentEntity> {
    /**
     * Passing b before a reverses compareValues, so a larger (later) timestamp sorts first; equal
     * timestamps give 0, so a stable sort keeps their input order.
     */
    override fun compare(a: PaymentEntity, b: PaymentEntity): Int =
        compareValues(b.createdAtTimestamp, a.createdAtTimestamp)
}
