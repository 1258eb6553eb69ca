// Part of the stand-in for Firebase Firestore (not served by Maven Central): turns objects into document fields by
// their bean names (getX -> x, Kotlin isOnline() -> online), reads fields back into objects made by their no-argument
// constructor, and compares field values for queries. Written from this app's callers.
package com.google.firebase.firestore

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/** Stored form of a value: integers as Long, floating point as Double, enums as names, objects as maps. */
internal fun encodeValue(value: Any?): Any? = when (value) {
    // Chars, arrays and maps with non-String keys are stored here, where Firebase's mapper throws
    // for each, and enums are stored by toString() rather than by name.
    null, is String, is Boolean, is FieldValue, is java.util.Date -> value
    is Long, is Int, is Short, is Byte -> (value as Number).toLong()
    is Double, is Float -> (value as Number).toDouble()
    is Char, is Enum<*> -> value.toString()
    is Map<*, *> -> LinkedHashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k.toString(), encodeValue(v)) } }
    is Iterable<*> -> value.map(::encodeValue)
    is Array<*> -> value.map(::encodeValue)
    else -> beanProperties(value.javaClass).mapValues { encodeValue(it.value.first.invoke(value)) }
}

internal fun encodeDocument(data: Any): Map<String, Any?> {
    @Suppress("UNCHECKED_CAST")
    return encodeValue(data) as? Map<String, Any?>
        ?: throw IllegalArgumentException("Document data must be a map or an object, not ${data.javaClass.name}")
}

internal fun applyFieldValues(fields: Map<String, Any?>, old: Map<String, Any?>?): Map<String, Any?> =
    fields.mapValues { (name, v) -> if (v is FieldValue) v.applyTo(old?.get(name)) else v }

/** Bean name -> (getter, backing field if one is found), leaving out @Exclude'd properties. */
private fun beanProperties(type: Class<*>): Map<String, Pair<Method, Field?>> {
    val result = sortedMapOf<String, Pair<Method, Field?>>()
    // Only public getters become properties here, unlike Firebase, which also maps public fields
    // and honours @PropertyName.
    for (getter in type.methods) {
        if (getter.parameterCount != 0 || Modifier.isStatic(getter.modifiers) || getter.declaringClass == Any::class.java) continue
        val n = getter.name
        val isBoolean = getter.returnType == Boolean::class.javaPrimitiveType || getter.returnType == Boolean::class.javaObjectType
        val (beanName, fieldNames) = when {
            n.length > 3 && n.startsWith("get") && n[3].isUpperCase() -> n.substring(3).decap().let { it to listOf(it) }
            n.length > 2 && n.startsWith("is") && n[2].isUpperCase() && isBoolean -> n.substring(2).decap().let { it to listOf(n, it) }
            else -> continue
        }
        val field = fieldNames.firstNotNullOfOrNull { findField(type, it) }
        if (getter.isAnnotationPresent(Exclude::class.java) || field?.isAnnotationPresent(Exclude::class.java) == true) continue
        result[beanName] = getter to field
    }
    return result
}

private fun String.decap() = replaceFirstChar { it.lowercaseChar() }

private fun findField(type: Class<*>?, name: String): Field? =
    if (type == null) null
    else type.declaredFields.firstOrNull { it.name == name && !Modifier.isStatic(it.modifiers) } ?: findField(type.superclass, name)

internal fun <T> decodeObject(data: Map<String, Any?>, type: Class<T>): T {
    val constructor = try {
        type.getDeclaredConstructor()
    } catch (e: NoSuchMethodException) {
        throw RuntimeException("Class ${type.name} does not define a no-argument constructor", e)
    }
    constructor.isAccessible = true
    val target = constructor.newInstance()
    for ((name, property) in beanProperties(type)) {
        val field = property.second ?: continue
        if (!data.containsKey(name)) continue
        val value = decodeValue(data[name], field.type, "${type.simpleName}.$name") ?: if (field.type.isPrimitive) continue else null
        field.isAccessible = true
        field.set(target, value)
    }
    return target
}

private fun decodeValue(value: Any?, type: Class<*>, where: String): Any? {
    if (value == null) return null
    fun number() = value as? Number ?: throw RuntimeException("Field $where: a ${value.javaClass.simpleName} is not a number")
    val boxed = type.kotlin.javaObjectType
    return when (boxed) {
        // A Long outside the Int range wraps silently here, where Firebase throws.
        Int::class.javaObjectType -> number().toInt()
        Long::class.javaObjectType -> number().toLong()
        Double::class.javaObjectType -> number().toDouble()
        Float::class.javaObjectType -> number().toFloat()
        Short::class.javaObjectType -> number().toShort()
        Byte::class.javaObjectType -> number().toByte()
        else -> when {
            boxed.isInstance(value) -> value
            type.isEnum && value is String -> type.enumConstants.first { (it as Enum<*>).name == value }
            value is Map<*, *> -> @Suppress("UNCHECKED_CAST") decodeObject(value as Map<String, Any?>, type)
            else -> throw RuntimeException("Field $where: a ${value.javaClass.simpleName} can't be read as ${type.simpleName}")
        }
    }
}

/** Firestore's order of value types: null, booleans, numbers, dates, strings, then the rest. */
internal fun typeRank(v: Any?): Int = when (v) {
    null -> 0
    is Boolean -> 1
    is Number -> 2
    is java.util.Date -> 3
    is String -> 4
    is List<*> -> 5
    else -> 6
}

/**
 * Lists and maps all compare as equal here, unlike Firestore, which orders lists element by
 * element.
 */
internal fun compareFieldValues(a: Any?, b: Any?): Int {
    val byType = typeRank(a).compareTo(typeRank(b))
    return when {
        byType != 0 -> byType
        a is Boolean && b is Boolean -> a.compareTo(b)
        a is Long && b is Long -> a.compareTo(b)
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is java.util.Date && b is java.util.Date -> a.compareTo(b)
        a is String && b is String -> a.compareTo(b)
        else -> 0
    }
}

internal fun sameValue(a: Any?, b: Any?): Boolean =
    if (a is Number && b is Number) compareFieldValues(a, b) == 0 else a == b
