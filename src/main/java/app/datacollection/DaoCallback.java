/*
 * Callback for work against a DaoProvider that may throw SQLException.
 */
package app.datacollection;

import java.sql.SQLException;

public interface DaoCallback {
    void handle(DaoProvider helper) throws SQLException;
}
