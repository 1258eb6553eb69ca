/*
 * Provides a stateless singleton comparator that sorts order milestones by their stage step index.
 */
package com.selvavex.app.data.repository

import com.selvavex.app.data.local.OrderMilestoneEntity
import kotlin.comparisons.compareValues

/** Orders milestones by ascending `stageStepIndex`. */
object MilestonesByStageStep : Comparator<OrderMilestoneEntity> {
    /**
     * compareValues places a null before any non-null value, and equal indices compare as 0.
     */
    override fun compare(a: OrderMilestoneEntity, b: OrderMilestoneEntity): Int =
        compareValues(a.stageStepIndex, b.stageStepIndex)
}
