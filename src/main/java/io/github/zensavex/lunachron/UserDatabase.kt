package io.github.zensavex.lunachron

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The user's database (troupes, campaigns, game results), at version 3 with no migrations in the
 * code, so its builder needs `fallbackToDestructiveMigration(true)` to open an older file.
 */
@Database(entities = [Troupe::class, Campaign::class, GameResult::class], version = 3)
@TypeConverters(Converters::class)
abstract class UserDatabase : RoomDatabase() {
    abstract fun getDao(): UserDataDAO
}
