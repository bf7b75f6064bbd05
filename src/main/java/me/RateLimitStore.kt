package me

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import metrics.ConnectionStats
import metrics.TransferStats

/**
 * SQLite store of the client-side rate limit: the live token bucket and the server's default bucket.
 * ConnectionStats maps startTime = capacity, bytesSent = refill amount, endTime = refill interval,
 * bytesReceived = tokens, totalDuration = last refill; TransferStats maps maxLatency = capacity,
 * avgLatency = refill amount, minLatency = refill interval.
 */
class RateLimitStore private constructor(context: Context) :
    SQLiteOpenHelper(context, "smf_rate_limit.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE bucket (capacity INTEGER, refill_amount INTEGER, refill_interval INTEGER, tokens INTEGER, last_refill INTEGER)")
        db.execSQL("CREATE TABLE default_bucket (capacity INTEGER, refill_amount INTEGER, refill_interval INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    val bucket: ConnectionStats?
        get() = readableDatabase.query("bucket", null, null, null, null, null, null, "1").use { c ->
            if (!c.moveToFirst()) null else ConnectionStats().apply {
                startTime = c.getLong(0); bytesSent = c.getLong(1); endTime = c.getLong(2)
                bytesReceived = c.getLong(3); totalDuration = c.getLong(4)
            }
        }

    val defaultBucket: TransferStats?
        get() = readableDatabase.query("default_bucket", null, null, null, null, null, null, "1").use { c ->
            if (!c.moveToFirst()) null else TransferStats().apply {
                maxLatency = c.getLong(0); avgLatency = c.getLong(1); minLatency = c.getLong(2)
            }
        }

    fun insertBucket(bucket: ConnectionStats): Long = writableDatabase.insert("bucket", null, values(bucket))

    fun updateBucket(bucket: ConnectionStats): Int = writableDatabase.update("bucket", values(bucket), null, null)

    fun insertDefaultBucket(defaults: TransferStats): Long = writableDatabase.insert("default_bucket", null,
        ContentValues().apply {
            put("capacity", defaults.maxLatency); put("refill_amount", defaults.avgLatency)
            put("refill_interval", defaults.minLatency)
        })

    fun clearBuckets() {
        writableDatabase.run { delete("bucket", null, null); delete("default_bucket", null, null) }
    }

    private fun values(bucket: ConnectionStats) = ContentValues().apply {
        put("capacity", bucket.startTime); put("refill_amount", bucket.bytesSent)
        put("refill_interval", bucket.endTime); put("tokens", bucket.bytesReceived)
        put("last_refill", bucket.totalDuration)
    }

    companion object {
        @Volatile
        private var instance: RateLimitStore? = null

        @JvmStatic
        fun getInstance(context: Context): RateLimitStore = instance ?: synchronized(this) {
            instance ?: RateLimitStore(context.applicationContext).also { instance = it }
        }
    }
}
