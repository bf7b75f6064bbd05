/*
 * Maps event names to receiver ComponentNames and persists them in the "push_events"
 * SharedPreferences file. Each entry is keyed by event name and holds an encrypted JSON array of
 * flattened component names. init decrypts, parses and unflattens the entries into eventHandlers,
 * and save() reverses this. getHandlers and save are synchronized on the instance.
 */
package com.evdaro.ms.smf.services.push

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import logging.Logger2
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException

class PushEventRegistry private constructor(context: Context) {
	private val prefs: SharedPreferences = context.applicationContext
		.getSharedPreferences("push_events", Context.MODE_PRIVATE)
	/**
	 * The lists keep the order in which handlers were stored, which is also the order
	 * FcmReceiveService broadcasts to them.
	 */
	val eventHandlers: HashMap<String, MutableList<ComponentName>> = HashMap()
	private var contextRef: WeakReference<Context> =
		WeakReference(context.applicationContext)

	@Synchronized
	fun getHandlers(eventName: String?): List<ComponentName> {
		// A null or empty name, or an unknown event, gives an empty list.
		return if (eventName.isNullOrEmpty())
			emptyList()
		else eventHandlers.getOrElse(eventName) { emptyList() }
	}

	@Synchronized
	fun save(): Boolean {
		// If the application context has been collected, nothing is written and the result is
		// false.
		val context = contextRef.get() ?: return false
		val editor = prefs.edit()
		// Clearing first removes events that are no longer in the map from storage too.
		editor.clear()

		eventHandlers.forEach { (key, value) ->
			val handlersArray = JSONArray()

			value.forEach {
				handlersArray.put(it.flattenToString())
			}

			// Handler lists are stored encrypted
			editor.putString(
				key,
				EncryptionUtils.encrypt2(context, handlersArray.toString())
			)
		}

		// commit writes synchronously and reports whether the write succeeded.
		return editor.commit()
	}

	companion object {
		fun getInstance(context: Context): PushEventRegistry {
			synchronized(this) {
				// Each call builds a new registry that reloads from preferences, so one instance
				// sees another's changes only after that instance calls save.
				return PushEventRegistry(context)
			}
		}
	}

	/**
	 * This runs after the property initializers above, so prefs and eventHandlers already exist.
	 */
	init {
		val allEvents: Map<String?, *>? = prefs.all
		if (allEvents != null && allEvents.isNotEmpty()) {
			for ((key, decrypted) in allEvents.entries) {
				val eventName = key
				val handlersArrayString =
					EncryptionUtils.decrypt2(context, decrypted.toString())
				// An entry whose decryption gives an empty string is skipped and left out of the
				// map.
				if (eventName == null || eventName.isEmpty() || handlersArrayString.isEmpty()) {
					Logger2.error("init(): FATAL ERROR: Failed to decrypt event information!")
					continue
				}

				val handlers: MutableList<ComponentName> = mutableListOf()

				try {
					val handlersArray = JSONArray(handlersArrayString)

					if (handlersArray.length() > 0) {
						for (i in 0 until handlersArray.length()) {
							val receiverName = handlersArray.getString(i)
							val unflattenedName =
								ComponentName.unflattenFromString(receiverName)
							// Names that cannot be unflattened are dropped without logging.
							unflattenedName?.let { handlers.add(it) }
						}
					}
				} catch (e: JSONException) {
					Logger2.exception(e, "init(): Problem parsing a PackageInfo")
				}

				// After a JSON error, the handlers parsed before it are still stored for the
				// event.
				eventHandlers[eventName] = handlers
			}

			Logger2.debug("init(): Loaded %s events", eventHandlers.size)
		} else {
			Logger2.debug("init(): Event list was empty on init")
		}
	}
}
