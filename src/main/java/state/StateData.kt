package state

/** Data carried by a [StateAction] on the shared event bus. */
interface StateData

/** A keyed state change published on the shared event bus. */
data class StateAction(val key: String, val data: StateData)
