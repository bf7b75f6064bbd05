package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Queue of received push events, handled oldest first by ProcessingWork. */
class EventDatabaseHelper private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, "events.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, payload TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS events")
        onCreate(db)
    }

    val nextEvent: PushEvent?
        @Synchronized get() = readableDatabase.query("events", arrayOf("_id", "action", "payload"),
            null, null, null, null, "_id", "1").use {
            if (it.moveToFirst()) PushEvent(it.getString(1), it.getString(2), it.getLong(0)) else null
        }

    @Synchronized
    fun deleteEvent(event: PushEvent): Boolean =
        writableDatabase.delete("events", "_id = ?", arrayOf(event.id.toString())) > 0

    companion object {
        private var instance: EventDatabaseHelper? = null

        @JvmStatic
        @Synchronized
        operator fun get(context: Context): EventDatabaseHelper =
            instance?.takeIf { it.appContext === context.applicationContext }
                ?: EventDatabaseHelper(context.applicationContext).also { instance = it }
    }
}
