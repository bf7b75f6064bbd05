package kotlinx.coroutines

/**
 * Common interface for a state that may be active and holds a list of nodes.
 */
internal interface JobHolder {
    /** Returns `true` if this object is still active. */
    public val isActive: Boolean
    /** Returns the list of this holder's nodes. */
    public val nodeList: NodeList
}
