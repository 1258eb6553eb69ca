package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Omitting id takes a fresh random one, so posts built without an id do not replace each other.
 */
@Entity(tableName = "posts")
data class PostEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val title: String = "",
    val description: String = "",
    val imageResOrUri: String = "",
    val createdAtFormatted: String = ""
)
