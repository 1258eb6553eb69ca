package com.selvavex.app.data.local

import androidx.room.TypeConverter
import org.json.JSONArray

/**
 * Stores a List<String> as a JSON array text. Null or empty text reads back as an empty list, so
 * the NOT NULL photo columns always load.
 */
class Converters {
    @TypeConverter
    fun fromList(value: List<String>?): String? = value?.let { JSONArray(it).toString() }

    @TypeConverter
    fun toList(value: String?): List<String>? {
        if (value.isNullOrEmpty()) return emptyList()
        val array = JSONArray(value)
        return List(array.length()) { array.getString(it) }
    }
}
