/*
 * Defines Room schema migrations for the local ad database, each moving it exactly one version
 * forward through ALTER TABLE and DELETE statements. When registered with Room they are chained,
 * so a database at version 2 opened under version 6 runs 2→3, 3→4, 4→5 and 5→6 in that order. New
 * columns carry defaults so existing rows stay valid under the new schema.
 */
package io.tormera.sdk

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object DatabaseMigrations {

    internal val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite needs a default to add a NOT NULL column to a table with rows; every reward
            // already stored becomes 'REWARDED'.
            database.execSQL("ALTER TABLE StorableReward ADD COLUMN adType TEXT NOT NULL DEFAULT 'REWARDED'")
        }
    }

    internal val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE StorableReward ADD COLUMN installClickSource TEXT DEFAULT NULL")
        }
    }

    internal val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows are marked as having their install opportunity tracked (1) but not
            // their install click (0).
            database.execSQL("ALTER TABLE StorableReward ADD COLUMN wasInstallOpportunityTracked INTEGER NOT NULL DEFAULT 1")
            database.execSQL("ALTER TABLE StorableReward ADD COLUMN wasInstallClickTracked INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE StorableAnalyticEvent ADD COLUMN priority TEXT NOT NULL DEFAULT 'MEDIUM'")
            // Drops stored advertising events whose tracker starts with a fixed URL prefix; the
            // trailing % matches any remainder.
            database.execSQL(
                "DELETE FROM StorableAdvertisingEvent " +
                        "WHERE tracker LIKE 'https://api.prod.sdk.example/api/v1/trackers/%'"
            )
        }
    }

    internal val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // These columns are nullable, so existing ads end up with no in-app purchase data at
            // all.
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchaseprice TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchaseiconUrl TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchasetype TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchasedescription TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchaseproductId TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchasename TEXT DEFAULT NULL")
        }
    }

    internal val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchasestate TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchaseofferToken TEXT DEFAULT NULL")
            // The micros price is the only integer among the new columns; the rest are text.
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchasepriceMicros INTEGER DEFAULT NULL")
            database.execSQL("ALTER TABLE StorableAdvertising ADD COLUMN inAppPurchasecurrencyCode TEXT DEFAULT NULL")
        }
    }
}
