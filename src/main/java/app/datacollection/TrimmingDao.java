/*
 * Wraps an ORMLite Dao so that the four create methods first call trimOldEvents, while every other
 * Dao method forwards unchanged to the wrapped instance. Trimming counts the rows and, at 1000 or
 * more, deletes the rows holding the 200 oldest timestamps; recordFlush then saves a record of
 * that deletion to flush storage. The trimming queries go to the wrapped dao directly, so they
 * never start another trim. The table needs a timestamp column, since both trimming queries name
 * it.
 */
package app.datacollection;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.ObjectFactory;
import com.valsaro.coverage.flushevents.core.DBFlushStorage;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import app.flush.FlushManager;
import app.telemetry.events.EventTypeRegistry;
import app.time.TimeFormats;
import model.BaseModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Trims down the database before each insert so the record limit is honored */
public class TrimmingDao<T extends BaseModel, ID> implements Dao<T, ID> {

    /**
     * The wrapped DAO; all reads and writes, including the trimming queries, run on it.
     */
    public final Dao<T, ID> dao;

    /**
     * Saves nothing when recordsFlushed is zero or less and returns the count unchanged, so a
     * caller can pass a delete result straight through.
     */
    public final int recordFlush(BaseModelStorageEventReasonEnum reason, long previousDatabaseTableSize, int recordsFlushed) throws SQLException{
        if (recordsFlushed > 0) {
            // The table name is both the event type name stored in the record and the key used to
            // look up the related event types.
            String eventTypeName = dao.getTableName();
            long eventTypeFlushCount = Long.valueOf(recordsFlushed);
            String recordNameTypeData = dao.getTableName();
            long recordNumberTypeData = this.dao.countOf();

            // A new FlushManager is created on each call; when it yields no storage the deletion
            // is not recorded, but the count is still returned.
            DBFlushStorage storage = new FlushManager().getStorage();
            if (storage != null) {
                // The size before trimming and the flushed count are narrowed to int via
                // intValue(); the record also carries the current time, the reason's enum name and
                // a fixed source label.
                storage.save(new DBFlushTableModel(
                    Long.valueOf(previousDatabaseTableSize).intValue(),
                    Long.valueOf(eventTypeFlushCount).intValue(),
                        TimeFormats.now(),
                        reason.name(),
                    eventTypeName,
                        new EventTypeRegistry()
                            .findEventsByDataModel(eventTypeName),
                    "DSDK")
                );
            }
        }

        return recordsFlushed;
    }

    /**
     * Example: at 999 rows nothing is deleted and the insert makes 1000; the next insert sees
     * 1000, deletes 200 and ends at 801. Single-row inserts therefore keep the table at or below
     * 1000 rows.
     */
    public void trimOldEvents() throws SQLException {
        long rowsInTable = this.dao.countOf();
        long LIMIT_RECORDS = 1000;

        // Below the limit the method returns before building any query or recording anything.
        if (rowsInTable < LIMIT_RECORDS) return;

        // This is 20% of the limit: (long)(1000 * 0.2) gives 200 rows per trim.
        long linesForDeletion = (long)(LIMIT_RECORDS * 0.2);

        // Selects the 200 smallest timestamp values in ascending order; this query is not run on
        // its own but is embedded in the delete below.
        QueryBuilder<T, ID> timestampSelectQuery = dao
                .queryBuilder()
                .selectColumns("timestamp")
                .orderBy("timestamp", true)
                .limit(linesForDeletion);

        // Deleting where timestamp is IN the subquery removes every row that shares one of those
        // values, so ties can delete more than 200: if the 200th oldest timestamp also appears on
        // three more rows, 203 rows go.
        DeleteBuilder<T, ID> trimmingQuery = dao.deleteBuilder();
        trimmingQuery
                .where()
                .in("timestamp", timestampSelectQuery);

        // The actual deleted count, not the planned 200, is what gets recorded, together with the
        // row count taken before the delete.
        int recordsDeleted = trimmingQuery.delete();

        recordFlush(
                BaseModelStorageEventReasonEnum.LimitReached,
                rowsInTable,
                recordsDeleted);
    }

    /**
     * The wrapper adds no state of its own beyond this reference.
     */
    public TrimmingDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    @Override public void assignEmptyForeignCollection(T t, String fieldname) throws SQLException { dao.assignEmptyForeignCollection(t, fieldname); }
    @Override public <CT> CT callBatchTasks(Callable<CT> stCallable) throws Exception { return dao.callBatchTasks(stCallable); }
    @Override public void clearObjectCache() { dao.clearObjectCache(); }
    @Override public void closeLastIterator() throws IOException { dao.closeLastIterator(); }
    @Override public CloseableIterator<T> closeableIterator() { return dao.closeableIterator(); }
    @Override public void commit(DatabaseConnection connection) throws SQLException { dao.commit(connection); }
    @Override public long countOf() throws SQLException { return dao.countOf(); }
    @Override public long countOf(PreparedQuery<T> stPreparedQuery) throws SQLException { return dao.countOf(stPreparedQuery); }
    /**
     * The trim runs before the insert; if trimming throws SQLException, the row is not inserted.
     */
    @Override public int create(T t) throws SQLException { trimOldEvents(); return dao.create(t); }
    /**
     * A batch trims only once, whatever its size, so 999 rows plus a batch of 50 leaves 1049.
     */
    @Override public int create(Collection<T> ts) throws SQLException { trimOldEvents(); return dao.create(ts); }
    /**
     * Trims even when the row already exists and nothing is inserted.
     */
    @Override public T createIfNotExists(T t) throws SQLException { trimOldEvents(); return dao.createIfNotExists(t); }
    /**
     * Trims even when this call only updates an existing row.
     */
    @Override public CreateOrUpdateStatus createOrUpdate(T t) throws SQLException { trimOldEvents(); return dao.createOrUpdate(t); }
    /**
     * Deletes, updates and raw statements pass straight through: they neither trim nor record
     * flushes, so rows they remove are not logged.
     */
    @Override public int delete(PreparedDelete<T> preparedDelete) throws SQLException { return dao.delete(preparedDelete); }
    @Override public int delete(T t) throws SQLException { return dao.delete(t); }
    @Override public int delete(Collection<T> ts) throws SQLException { return dao.delete(ts); }
    @Override public DeleteBuilder<T, ID> deleteBuilder() { return dao.deleteBuilder(); }
    @Override public int deleteById(ID id) throws SQLException { return dao.deleteById(id); }
    @Override public int deleteIds(Collection<ID> ids) throws SQLException { return dao.deleteIds(ids); }

    @Override public void endThreadConnection(DatabaseConnection databaseConnection) throws SQLException { dao.endThreadConnection(databaseConnection); }
    @Override public int executeRaw(String statement, String... args) throws SQLException { return dao.executeRaw(statement, args); }
    @Override public int executeRawNoArgs(String statement) throws SQLException { return dao.executeRawNoArgs(statement); }
    @Override public ID extractId(T t) throws SQLException { return dao.extractId(t); }
    @Override public FieldType findForeignFieldType(Class<?> aClass) { return dao.findForeignFieldType(aClass); }
    @Override public ConnectionSource getConnectionSource() { return dao.getConnectionSource(); }
    @Override public Class<T> getDataClass() { return dao.getDataClass(); }
    @Override public ForeignCollection<T> getEmptyForeignCollection(String fieldName) throws SQLException { return dao.getEmptyForeignCollection(fieldName); }
    @Override public ObjectCache getObjectCache() { return dao.getObjectCache(); }
    @Override public RawRowMapper<T> getRawRowMapper() { return dao.getRawRowMapper(); }
    @Override public GenericRowMapper<T> getSelectStarRowMapper() throws SQLException { return dao.getSelectStarRowMapper(); }
    @Override public String getTableName() { return dao.getTableName(); }
    @Override public CloseableWrappedIterable<T> getWrappedIterable() { return dao.getWrappedIterable(); }
    @Override public CloseableWrappedIterable<T> getWrappedIterable(PreparedQuery<T> stPreparedQuery) { return dao.getWrappedIterable(stPreparedQuery); }
    @Override public boolean idExists(ID id) throws SQLException { return dao.idExists(id); }
    @Override public boolean isAutoCommit(DatabaseConnection connection) throws SQLException { return dao.isAutoCommit(connection); }
    @Override public boolean isTableExists() throws SQLException { return dao.isTableExists(); }
    @Override public boolean isUpdatable() { return dao.isUpdatable(); }
    @Override public CloseableIterator<T> iterator() { return dao.iterator(); }
    @Override public CloseableIterator<T> iterator(int resultFlags) { return dao.iterator(resultFlags); }
    @Override public CloseableIterator<T> iterator(PreparedQuery<T> stPreparedQuery) throws SQLException { return dao.iterator(stPreparedQuery); }
    @Override public CloseableIterator<T> iterator(PreparedQuery<T> stPreparedQuery, int resultFlags) throws SQLException { return dao.iterator(stPreparedQuery, resultFlags); }
    @Override public T mapSelectStarRow(DatabaseResults results) throws SQLException { return dao.mapSelectStarRow(results); }
    @Override public void notifyChanges() { dao.notifyChanges(); }
    @Override public String objectToString(T data) { return dao.objectToString(data); }
    @Override public boolean objectsEqual(T data1, T data2) throws SQLException { return dao.objectsEqual(data1, data2); }
    @Override public List<T> query(PreparedQuery<T> stPreparedQuery) throws SQLException { return dao.query(stPreparedQuery); }
    /**
     * Builders come from the wrapped DAO, so statements run through them bypass this wrapper's
     * trimming.
     */
    @Override public QueryBuilder<T, ID> queryBuilder() { return dao.queryBuilder(); }
    @Override public List<T> queryForAll() throws SQLException { return dao.queryForAll(); }
    @Override public List<T> queryForEq(String fieldName, Object value) throws SQLException { return dao.queryForEq(fieldName, value); }
    @Override public List<T> queryForFieldValues(Map<String, Object> fieldValues) throws SQLException { return dao.queryForFieldValues(fieldValues); }
    @Override public List<T> queryForFieldValuesArgs(Map<String, Object> fieldValues) throws SQLException { return dao.queryForFieldValuesArgs(fieldValues); }
    @Override public T queryForFirst(PreparedQuery<T> stPreparedQuery) throws SQLException { return dao.queryForFirst(stPreparedQuery); }
    @Override public T queryForId(ID id) throws SQLException { return dao.queryForId(id); }
    @Override public List<T> queryForMatching(T matchObj) throws SQLException { return dao.queryForMatching(matchObj); }
    @Override public List<T> queryForMatchingArgs(T matchObj) throws SQLException { return dao.queryForMatchingArgs(matchObj); }
    @Override public T queryForSameId(T data) throws SQLException { return dao.queryForSameId(data); }
    @Override public GenericRawResults<Object[]> queryRaw(String query, DataType[] columnTypes, String... arguments) throws SQLException { return dao.queryRaw(query, columnTypes, arguments); }
    @Override public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException { return dao.queryRaw(query, arguments); }
    @Override public <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> mapper, String... arguments) throws SQLException { return dao.queryRaw(query, mapper, arguments); }
    @Override public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> mapper, String... arguments) throws SQLException { return dao.queryRaw(query, mapper, arguments); }
    @Override public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] columnTypes, RawRowObjectMapper<UO> mapper, String... arguments) throws SQLException { return dao.queryRaw(query, columnTypes, mapper, arguments); }
    @Override public long queryRawValue(String query, String... arguments) throws SQLException { return dao.queryRawValue(query, arguments); }
    @Override public int refresh(T data) throws SQLException { return dao.refresh(data); }
    @Override public void registerObserver(DaoObserver observer) { dao.registerObserver(observer); }
    @Override public void rollBack(DatabaseConnection connection) throws SQLException { dao.rollBack(connection); }
    @Override public void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws SQLException { dao.setAutoCommit(connection, autoCommit); }
    @Override public void setObjectCache(ObjectCache objectCache) throws SQLException { dao.setObjectCache(objectCache); }
    @Override public void setObjectCache(boolean enabled) throws SQLException { dao.setObjectCache(enabled); }
    @Override public void setObjectFactory(ObjectFactory<T> objectFactory) { dao.setObjectFactory(objectFactory); }
    @Override public DatabaseConnection startThreadConnection() throws SQLException { return dao.startThreadConnection(); }
    @Override public void unregisterObserver(DaoObserver observer) { dao.unregisterObserver(observer); }
    @Override public int update(PreparedUpdate<T> preparedUpdate) throws SQLException { return dao.update(preparedUpdate); }
    @Override public int update(T data) throws SQLException { return dao.update(data); }
    @Override public UpdateBuilder<T, ID> updateBuilder() { return dao.updateBuilder(); }
    @Override public int updateId(T data, ID newId) throws SQLException { return dao.updateId(data, newId); }
    @Override public int updateRaw(String statement, String... arguments) throws SQLException { return dao.updateRaw(statement, arguments); }

}
