/*
 * Checks that the local Room database is filled with its seed rows on the first start and not
 * again on the next. newStart resets the AppDatabase singleton so getDatabase builds a fresh
 * instance over the same file. counts reads the first emission of four DAO flows, and the test
 * compares those counts across two starts.
 */
package com.selvavex.app

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvavex.app.data.local.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SeedDataTest {
    /** Forgets the process's database instance, as a new start of the app would. */
    private fun newStart(): AppDatabase {
        // INSTANCE is a static field, so set takes null as its receiver; the next getDatabase call
        // then builds a new instance.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        return AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
    }

    private fun counts(db: AppDatabase): List<Int> = runBlocking {
        listOf(
            db.driverDao().getAllDrivers().first().size,
            db.transportOrderDao().getAllOrders().first().size,
            db.orderMilestoneDao().getMilestonesForOrder("ORD-9081").first().size,
            db.notificationDao().getNotificationsForUser("DRV-101").first().size,
        )
    }

    @Test
    fun firstStartSeedsTheDatabaseOnceAndASecondStartAddsNone() {
        val db = newStart()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        var seeded = counts(db)
        val deadline = System.currentTimeMillis() + 10_000
        // Seeding finishes after getDatabase returns, so the counts are polled every 50 ms for up
        // to 10 s. They must reach 3 drivers, 3 orders, 4 milestones of ORD-9081 and 2
        // notifications for DRV-101.
        while (seeded != listOf(3, 3, 4, 2) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            seeded = counts(db)
        }
        assertEquals(listOf(3, 3, 4, 2), seeded)
        assertTrue(context.getDatabasePath("masar_logistics_db").exists())
        val seededDriver = runBlocking { db.driverDao().getDriverById("DRV-101") }!!
        assertEquals("ORD-9081", seededDriver.currentTaskId)
        assertEquals(42, seededDriver.completedTasksCount)
        db.close()

        val again = newStart()
        // Gives any second seeding time to run before the counts are compared again.
        Thread.sleep(300)
        assertEquals(listOf(3, 3, 4, 2), counts(again))
        again.close()
    }
}
