package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import app.collections.LinkedMap;

import java.util.Map;

public final class SavedStateRegistryController {
    public final SavedStateRegistryOwner owner;
    public final SavedStateRegistry registry;

    /**
     * Initialize a new {@link SavedStateRegistry savedState registry} within
     * this {@link SavedStateRegistryController controller}
     */

    public SavedStateRegistryController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    /**
     * Initialize and prepare the {@link SavedStateRegistry savedState registry}
     * with the corresponding {@link Lifecycle lifecycle}
     * of the {@link SavedStateRegistryController#owner owner}.
     */
    
    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Restore is allowed only while the lifecycle is still INITIALIZED; any later state throws
        // before an observer is added.
        if ( lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED ) {
            throw new IllegalStateException(
                    "Restarter must be created only during owner's initialization stage");
        }

        // This runs before the already-restored check, so the Recreator observer is added even
        // when that check then throws.
        lifecycle.addObserver(new Recreator(owner));
        if (registry.mRestored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null bundle leaves mRestoredState unset, but the registry is still marked restored.
        if (savedState != null) {
            registry.mRestoredState =
                    savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavedStateRegistry$1(registry));
        registry.mRestored = true;
    }

    /**
     * "performSave" is a method which callbacks into every
     * the subscribed provider of this registry and saves them into
     * a shared key which is saved into the given {@link Bundle bundle}.
     */
    
    public void performSave(Bundle outBundle) {
        Bundle components = new Bundle();
        Bundle restoredState = registry.mRestoredState;
        // Restored entries are copied first so components not registered again keep their state;
        // live providers then overwrite matching keys.
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        LinkedMap.IteratorWithAdditions iterator = registry.mComponents.iteratorWithAdditions();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(),
                    ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        // This is the same key performRestore reads, so a saved bundle can be restored from.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
