package eventbus

import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import state.StateAction

/** Process-wide bus on which state changes are published to their subscribers. */
class EventBus {
    val subject: Subject<StateAction> = PublishSubject.create<StateAction>().toSerialized()

    companion object {
        @JvmStatic
        val instance: EventBus by lazy { EventBus() }
    }
}
