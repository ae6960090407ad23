/*
 * Room database for the three game-data tables, using `Converters` for their complex fields.
 */
package io.github.zensavex.lunachron

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The game-data database (characters, upgrade cards, campaign cards). Room finds the generated
 * [GameDatabase_Impl] by name: `Room.databaseBuilder(context, GameDatabase::class.java, "game.db")`.
 */
@Database(entities = [Character::class, UpgradeCard::class, CampaignCard::class], version = 1)
@TypeConverters(Converters::class)
abstract class GameDatabase : RoomDatabase() {
    /**
     * The single DAO through which the repository reaches these tables.
     */
    abstract fun getDao(): GameDataDAO
}
