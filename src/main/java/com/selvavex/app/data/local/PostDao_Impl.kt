package com.selvavex.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PostDao_Impl(
  __db: RoomDatabase,
) : PostDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPostEntity: EntityInsertAdapter<PostEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPostEntity = object : EntityInsertAdapter<PostEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `posts` (`id`,`title`,`description`,`imageResOrUri`,`createdAtFormatted`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PostEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.imageResOrUri)
        statement.bindText(5, entity.createdAtFormatted)
      }
    }
  }

  public override fun getAllPosts(): Flow<List<PostEntity>> {
    val _sql: String = "SELECT * FROM posts ORDER BY pinned DESC, createdAtMillis DESC"
    return createFlow(__db, false, arrayOf("posts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImageResOrUri: Int = getColumnIndexOrThrow(_stmt, "imageResOrUri")
        val _columnIndexOfCreatedAtFormatted: Int = getColumnIndexOrThrow(_stmt,
            "createdAtFormatted")
        val _result: MutableList<PostEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PostEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImageResOrUri: String
          _tmpImageResOrUri = _stmt.getText(_columnIndexOfImageResOrUri)
          val _tmpCreatedAtFormatted: String
          _tmpCreatedAtFormatted = _stmt.getText(_columnIndexOfCreatedAtFormatted)
          _item =
              PostEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpImageResOrUri,_tmpCreatedAtFormatted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertPost(post: PostEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPostEntity.insert(_connection, post)
  }

  public override suspend fun insertAll(posts: List<PostEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPostEntity.insert(_connection, posts)
  }

  public override suspend fun deletePost(id: String): Unit {
    val _sql: String = "DELETE FROM posts WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
