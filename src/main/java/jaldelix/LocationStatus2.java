package jaldelix;

/**
 * Reports why a location refresh was or was not requested, and the cause behind it.
 */
public interface LocationStatus2 {
    String getCause();
    boolean isRefreshLocationNeeded();
}
