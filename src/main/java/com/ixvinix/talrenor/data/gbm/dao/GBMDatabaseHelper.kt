/*
 * Provides one process-wide Room database over the agent, chat room and message tables, opened
 * through SqlCipherFactory. getDatabase builds it once under a lock, first asking loadCipherKey
 * for a passphrase. loadCipherKey may delete the old file and store a new key before hashing it.
 * The DAO accessors are abstract, and the implementing subclass supplies them.
 */
package com.ixvinix.talrenor.data.gbm.dao

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.util.DateUtils
import k4.HashUtils
import java.util.UUID
import n0.AgentDao
import n0.Converters
import n0.MessageDao
import n0.SqlCipherFactory
import o0.Agent
import o0.ChatRoom
import o0.Message

@Database(
    entities = [
        Agent::class,
        ChatRoom::class,
        Message::class
    ], version = 1, exportSchema = false
)
@TypeConverters(Converters::class)
abstract class GBMDatabaseHelper : RoomDatabase() {

    companion object {
        /**
         * The same name is used to build the database and to delete it, so both calls always act
         * on one file.
         */
        private const val DB_NAME = "mplus_gbm.db"
        /**
         * Volatile makes a write made under the lock visible to the unlocked first read in
         * getDatabase.
         */
        @Volatile
        private var instance: GBMDatabaseHelper? = null

        // Without a stored key any existing database is unreadable, so it is deleted and a new key is stored
        private fun loadCipherKey(context: Context): String {
            var cipherKey = AppPreferences.getInstance(context).getDbKey();
            if (TextUtils.isEmpty(cipherKey)) {
                val result = context.deleteDatabase(DB_NAME);
                if (AppLogger.isDebug) {
                    AppLogger.log(
                        "GBMDatabaseHelper", "delete exist database $result"
                    );
                }
                // The new key is a random UUID string.
                // It is stored as is, and only its hash is ever used as the passphrase.
                cipherKey = UUID.randomUUID().toString()
                AppPreferences.getInstance(context).setDbKey(cipherKey)
            }
            // The !! holds because TextUtils.isEmpty is true for null, so past the branch
            // cipherKey is either the stored non-empty value or the new UUID.
            return HashUtils.hash(cipherKey!!)
        }

        fun getDatabase(c: Context): GBMDatabaseHelper {
            val appContext = c.applicationContext;
            val instance = Companion.instance;
            // The fast path returns the cached instance without locking; otherwise the companion
            // is locked and the field is read again, so only the first caller builds.
            return instance ?: synchronized(this) {
                // This return leaves getDatabase itself when another thread finished building
                // while this one waited.
                Companion.instance?.let { return it }
                var cipherKey = loadCipherKey(appContext)
                // Kotlin's toByteArray encodes with UTF-8, so the factory gets the UTF-8 bytes of
                // the hashed string.
                val key = cipherKey.toByteArray()

                // 创建 SQLCipher 工厂
                val factory = SqlCipherFactory(key);
                val database = Room.databaseBuilder(
                    appContext,
                    GBMDatabaseHelper::class.java, DB_NAME
                ).openHelperFactory(factory).build();

                // The instance is published before returning, so later callers take the unlocked
                // path.
                Companion.instance = database

                database;
            }
        }

        /**
         * This drops the cached reference, so the next getDatabase call reloads the key and builds
         * a new instance.
         */
        fun closeDatabase() {
            instance = null;
        }

    }

    abstract fun messageDao(): MessageDao
    abstract fun chatRoomDao(): ChatRoomDao
    abstract fun agentDao(): AgentDao
}
