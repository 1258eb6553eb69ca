// Stand-in for Firebase Firestore (not served by Maven Central): a small in-memory database of the process, with
// collections of documents, writes, transactions, queries and snapshot listeners delivered on the main thread.
// Written from this app's callers; only the members they call.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** The documents of every collection (id -> fields) and the live listeners; also the lock for both. */
private object Store {
    val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    val watches = ArrayList<Watch>()
    val mainThread by lazy { Handler(Looper.getMainLooper()) }
}

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    /** Drops every document (the listeners are told), as clearing the local data of a fresh install would. */
    fun clearPersistence(): Task<Void> = synchronized(Store) {
        Store.collections.clear()
        Store.watches.forEach { it.refresh() }
        Tasks.forResult(null)
    }

    /** Runs [updateFunction] under the store's lock; its writes apply together when it returns, and none if it throws. */
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> = synchronized(Store) {
        // The function runs once, on the caller's thread, and the returned task is already
        // complete, unlike Firebase, which runs it off the main thread and may run it again when a
        // document it read has changed.
        try {
            val transaction = Transaction()
            val result = updateFunction.apply(transaction)
            // Each queued update goes through DocumentReference.update, and its failed task is
            // dropped, so an update of a missing document is skipped while the others apply; in
            // Firebase that fails the whole transaction.
            transaction.writes.forEach { it() }
            Tasks.forResult(result)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}

open class Query internal constructor(
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val inequalityField: String? = null,
    private val max: Long = Long.MAX_VALUE
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = encodeValue(value)
        return Query(path, filters + { it.containsKey(field) && sameValue(it[field], wanted) }, orders, inequalityField, max)
    }

    fun whereGreaterThan(field: String, value: Any): Query {
        val bound = encodeValue(value)
        val filter = { d: Map<String, Any?> ->
            val v = d[field]
            d.containsKey(field) && typeRank(v) == typeRank(bound) && compareFieldValues(v, bound) > 0
        }
        return Query(path, filters + filter, orders, inequalityField ?: field, max)
    }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(path, filters, orders + (field to direction), inequalityField, max)

    /**
     * Any limit is accepted here, unlike Firebase, which throws IllegalArgumentException for a
     * limit that is not positive; here 0 gives no rows.
     */
    fun limit(limit: Long): Query = Query(path, filters, orders, inequalityField, limit)

    /**
     * The change list is always empty here, unlike Firebase, where a get() result lists every
     * document as ADDED.
     */
    fun get(): Task<QuerySnapshot> =
        Tasks.forResult(synchronized(Store) { QuerySnapshot(run().map { QueryDocumentSnapshot(it.key, it.value) }, emptyList()) })

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val watch = Watch(this, listener)
        synchronized(Store) {
            Store.watches += watch
            watch.refresh()
        }
        return watch
    }

    /** The matching documents in query order; call under the Store lock. */
    internal fun run(): List<Map.Entry<String, Map<String, Any?>>> {
        // Firestore orders by the inequality field first when no order is given, and leaves out documents
        // without an ordered field; ties fall back to the document id.
        val keys = orders.ifEmpty { listOfNotNull(inequalityField?.let { it to Direction.ASCENDING }) }
        val rows = Store.collections[path].orEmpty().entries
            .filter { row -> filters.all { it(row.value) } && keys.all { row.value.containsKey(it.first) } }
        val byId = if (keys.lastOrNull()?.second == Direction.DESCENDING) -1 else 1
        return rows.sortedWith { a, b ->
            keys.asSequence()
                .map { (field, dir) -> compareFieldValues(a.value[field], b.value[field]) * if (dir == Direction.DESCENDING) -1 else 1 }
                .firstOrNull { it != 0 } ?: (a.key.compareTo(b.key) * byId)
        }.take(max.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
    }
}

class CollectionReference internal constructor(path: String) : Query(path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(path, documentPath)

    fun add(data: Any): Task<DocumentReference> {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val ref = document((1..20).map { chars.random() }.joinToString(""))
        ref.set(data)
        return Tasks.forResult(ref)
    }
}

class DocumentReference internal constructor(private val collection: String, val id: String) {
    fun set(data: Any): Task<Void> {
        val fields = encodeDocument(data)
        return write { old -> applyFieldValues(fields, old) }
    }

    /**
     * Field names are stored exactly as given, unlike Firebase, which reads a dotted name such as
     * "a.b" as a path into a nested map.
     */
    fun update(data: Map<String, Any?>): Task<Void> {
        val fields = encodeDocument(data)
        return write { old ->
            if (old == null) throw FirebaseFirestoreException("NOT_FOUND: No document to update: $collection/$id")
            old + applyFieldValues(fields, old)
        }
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        require(moreFieldsAndValues.size % 2 == 0) { "Fields and values must come in pairs" }
        val pairs = moreFieldsAndValues.toList().chunked(2).map { (f, v) -> f as String to v }
        return update(mapOf(field to value) + pairs)
    }

    fun delete(): Task<Void> = write { null }

    fun get(): Task<DocumentSnapshot> =
        Tasks.forResult(synchronized(Store) { DocumentSnapshot(id, Store.collections[collection]?.get(id)) })

    private fun write(change: (Map<String, Any?>?) -> Map<String, Any?>?): Task<Void> =
        try {
            synchronized(Store) {
                val docs = Store.collections.getOrPut(collection) { LinkedHashMap() }
                val next = change(docs[id])
                if (next == null) docs.remove(id) else docs[id] = next
                Store.watches.filter { it.query.path == collection }.forEach { it.refresh() }
            }
            Tasks.forResult<Void>(null)
        } catch (e: FirebaseFirestoreException) {
            Tasks.forException(e)
        }
}

/** The reads and writes of one transaction; the writes wait until its function has returned. */
class Transaction internal constructor() {
    internal val writes = ArrayList<() -> Unit>()

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.get().result

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): Transaction =
        apply { writes += { documentRef.update(data) } }

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }
}

/** A live query: after each change it sends the new result and its changes since the last one it sent. */
private class Watch(val query: Query, val listener: EventListener<QuerySnapshot>) : ListenerRegistration {
    private var sent: Map<String, Map<String, Any?>>? = null

    @Volatile
    private var active = true

    /** Call under the Store lock. */
    fun refresh() {
        if (!active) return
        val rows = query.run()
        val now = LinkedHashMap<String, Map<String, Any?>>().apply { rows.forEach { put(it.key, it.value) } }
        val before = sent.orEmpty()
        val changes = before.filterKeys { it !in now }.map { (id, data) ->
            DocumentChange(DocumentChange.Type.REMOVED, QueryDocumentSnapshot(id, data))
        } + now.mapNotNull { (id, data) ->
            val type = when (before[id]) {
                null -> DocumentChange.Type.ADDED
                data -> return@mapNotNull null
                else -> DocumentChange.Type.MODIFIED
            }
            DocumentChange(type, QueryDocumentSnapshot(id, data))
        }
        if (sent != null && changes.isEmpty()) return
        sent = now
        val snapshot = QuerySnapshot(now.map { QueryDocumentSnapshot(it.key, it.value) }, changes)
        Store.mainThread.post { if (active) listener.onEvent(snapshot, null) }
    }

    override fun remove() {
        active = false
        synchronized(Store) { Store.watches.remove(this) }
    }
}
