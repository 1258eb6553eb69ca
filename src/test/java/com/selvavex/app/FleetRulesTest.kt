/*
 * Checks repository and view-model rules directly against Firestore and the upload client, with no
 * screen involved. Each test builds FleetRepository, FleetViewModel or CloudinaryUploader itself
 * and sets up documents directly. It then reads the outcome back from Firestore or from the cache
 * directory. Suspending calls run inside runBlocking, and the one Flow test collects on the
 * calling thread.
 */
package com.selvavex.app

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.firestore.FirebaseFirestore
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.data.local.NotificationEntity
import com.selvavex.app.data.repository.CloudinaryUploader
import com.selvavex.app.data.repository.FleetRepository
import com.selvavex.app.stubs.UploadStubServer
import com.selvavex.app.ui.viewmodel.FleetViewModel
import com.selvavex.app.ui.viewmodel.addDriverRecord
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules under the jobs that a screen does not show: accepting, new ids, notification order, upload copies. */
@RunWith(AndroidJUnit4::class)
class FleetRulesTest {
    private val db get() = FirebaseFirestore.getInstance()

    @Before
    fun start() = signedOut()

    @Test
    fun anOrderAcceptedByOneDriverIsRefusedToTheNextAndStaysWithTheFirst() {
        val repository = FleetRepository()
        // Creates one open order and returns its id; both drivers exist as documents before either
        // one accepts.
        val orderId = runBlocking { repository.createOrder("عميل", "جدة", "الرياض", "حديد", "C-1", 0.0, null, 100.0) }
        db.collection("drivers").document("DRV-1").set(DriverEntity(id = "DRV-1", name = "الأول"))
        db.collection("drivers").document("DRV-2").set(DriverEntity(id = "DRV-2", name = "الثاني"))
        runBlocking { repository.acceptOrder(orderId, DriverEntity(id = "DRV-1", name = "الأول")) }
        // The second accept is wrapped in runCatching because it must throw, and the order must
        // still name the first driver.
        val second = runBlocking { runCatching { repository.acceptOrder(orderId, DriverEntity(id = "DRV-2", name = "الثاني")) } }
        assertTrue(second.isFailure)
        assertEquals("DRV-1", db.collection("orders").document(orderId).get().result.getString("assignedDriverId"))
    }

    @Test
    fun aNewDriverTakesTheOneIdNoDriverHasYet() {
        (100..999).filter { it != 555 }.forEach { db.collection("drivers").document("DRV-$it").set(mapOf("id" to "DRV-$it", "name" to "قديم")) }
        val viewModel = FleetViewModel(ApplicationProvider.getApplicationContext())
        runBlocking { viewModel.addDriverRecord("جديد", "0500000000", "أ ب 1", "فولفو", "", "") }
        assertEquals("جديد", db.collection("drivers").document("DRV-555").get().result.getString("name"))
    }

    @Test
    fun notificationsListNewestFirst() {
        // Ids in the opposite order of the times, as random ids may fall.
        db.collection("notifications").document("z-old").set(NotificationEntity(id = "z-old", title = "قديم", timestamp = 1L))
        db.collection("notifications").document("a-new").set(NotificationEntity(id = "a-new", title = "جديد", timestamp = 2L))
        var listed: List<NotificationEntity>? = null
        // Unconfined starts the collection on this thread at once, and first() then suspends until
        // the listener's first snapshot arrives.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { listed = FleetRepository().allNotifications.first() }
        // Firestore delivers snapshot listener callbacks on the main thread by default, and
        // Robolectric's main looper runs them only when idled.
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling ends the coroutine even if no snapshot arrived; listed then stays null and
        // the assertion fails.
        collecting.cancel()
        // Newest timestamp comes first: a-new with 2 before z-old with 1, which is the reverse of
        // id order.
        assertEquals(listOf("a-new", "z-old"), listed?.map { it.id })
    }

    @Test
    fun anUploadLeavesNoCopyInTheCache() {
        System.setProperty(CloudinaryUploader.API_BASE_PROPERTY, UploadStubServer.start())
        val context = ApplicationProvider.getApplicationContext<Application>()
        val picture = Uri.parse("content://com.selvavex.test/cache-check.png")
        shadowOf(context.contentResolver).registerInputStream(picture, byteArrayOf(1, 2, 3).inputStream())
        val url = runBlocking { CloudinaryUploader().upload(context, picture) }
        // The returned URL points at the local server that UploadStubServer started.
        assertTrue(url.startsWith("http://127.0.0.1"))
        // The cache subfolder must be empty or absent. list() returns null for a missing
        // directory, and orEmpty turns that into an empty list.
        assertEquals(emptyList<String>(), File(context.cacheDir, "cloudinary_uploads").list().orEmpty().toList())
    }
}
