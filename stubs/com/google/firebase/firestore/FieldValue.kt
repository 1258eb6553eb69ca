// Part of the stand-in for Firebase Firestore (not served by Maven Central): FieldValue.increment, the @Exclude
// marker for object mapping, and the exception that failed Tasks carry. Written from this app's callers.
package com.google.firebase.firestore

/** A value computed from the field's stored value when a set/update is applied. */
abstract class FieldValue internal constructor() {
    internal abstract fun applyTo(old: Any?): Any?

    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)
    }
}

private class Increment(private val by: Long) : FieldValue() {
    override fun applyTo(old: Any?): Any? = when (old) {
        is Long -> old + by
        is Double -> old + by
        else -> by
    }
}

/** Leaves a property out of the fields written and read for an object. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class Exclude

/**
 * Carries only a message, unlike Firebase's exception, which also carries a Code such as
 * NOT_FOUND.
 */
class FirebaseFirestoreException(message: String) : Exception(message)
