package query;

/**
 * Narrows an ORMLite {@code QueryBuilder} (where clause, order, limit) before the query runs.
 */
public interface QueryConsumer {
    void accept(Object queryBuilder);
}
