/*
 * Holds one integer view id named for the saved-state registry owner.
 */
package androidx.savedstate;

public final class SavedStateViewIds {
    public static final int view_tree_saved_state_registry_owner = 
                0x7f0a027f;
}
