package model;

/**
 * Marks the record types the data-collection modules store and query by type (calls, messages, ...);
 * a module's data class implements the subtype it is queried by.
 */
public interface BaseCallRecord {
}
