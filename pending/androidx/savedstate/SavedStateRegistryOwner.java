/*
 * Lets a lifecycle owner also provide its saved-state registry.
 */
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateRegistryOwner extends LifecycleOwner {
    
    SavedStateRegistry getSavedStateRegistry();
}
