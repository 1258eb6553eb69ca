// Part of the stand-in for Firebase Firestore (not served by Maven Central): read-only views of documents and of
// query results, with the document changes since a listener's previous result. Written from this app's callers.
package com.google.firebase.firestore

/** A document as read; [exists] is false when no document has this id. Integers read as Long, floats as Double. */
open class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>?
        get() = fields as Map<String, Any>?

    fun exists(): Boolean = fields != null

    fun get(field: String): Any? = fields?.get(field)

    /**
     * A field of another type makes getString and getBoolean throw a bare ClassCastException here,
     * where Firebase throws a RuntimeException naming the field.
     */
    fun getString(field: String): String? = get(field) as String?

    fun getLong(field: String): Long? = (get(field) as Number?)?.toLong()

    fun getBoolean(field: String): Boolean? = get(field) as Boolean?

    open fun <T> toObject(valueType: Class<T>): T? = fields?.let { decodeObject(it, valueType) }
}

/** A document of a query result; it always exists. */
class QueryDocumentSnapshot internal constructor(id: String, fields: Map<String, Any?>) : DocumentSnapshot(id, fields) {
    override val data: Map<String, Any>
        get() = super.data!!

    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(
    private val rows: List<QueryDocumentSnapshot>,
    val documentChanges: List<DocumentChange>
) {
    val documents: List<DocumentSnapshot>
        get() = rows

    val isEmpty: Boolean
        get() = rows.isEmpty()

    fun <T> toObjects(clazz: Class<T>): List<T> = rows.map { it.toObject(clazz) }
}

class DocumentChange internal constructor(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}
