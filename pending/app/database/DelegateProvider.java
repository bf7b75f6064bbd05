/*
 * Exposes the support open helper that an implementation wraps and forwards to.
 */
package app.database;

public interface DelegateProvider {
    sqlite.SupportOpenHelper getDelegate();
}
