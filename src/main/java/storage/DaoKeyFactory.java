package storage;

/**
 * Key of one stored data type: identifies the model class whose DAO a provider hands out.
 * Keys for the same class are equal.
 */
public final class DaoKeyFactory<T> {
    public final Class<T> dataClass;

    public DaoKeyFactory(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public static <T> DaoKeyFactory<T> of(Class<T> dataClass) {
        return new DaoKeyFactory<>(dataClass);
    }

    public static <T> DaoKeyFactory<T> forClass(Class<T> dataClass) {
        return of(dataClass);
    }

    public static <T> DaoKeyFactory<T> create(Class<T> dataClass) {
        return of(dataClass);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DaoKeyFactory && ((DaoKeyFactory<?>) o).dataClass == dataClass;
    }

    @Override
    public int hashCode() {
        return dataClass.hashCode();
    }

    @Override
    public String toString() {
        return "DaoKeyFactory{" + dataClass.getSimpleName() + '}';
    }
}
