/*
 * Gives a cause and whether a fresh location fix is needed.
 */
package jaldelix;

public interface LocationStatus {
    String getCause();
    boolean isRefreshLocationNeeded();
}
