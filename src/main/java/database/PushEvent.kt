package database

/** A received push waiting in the `events` table; [id] is its row id once stored. */
data class PushEvent(val action: String?, val payload: String?, val id: Long = -1)
