package handler;

/**
 * A single-method handler that turns Data into Result.
 */
public interface DataHandler<Data, Result> {
    /**
     * Handles the given data.
     *
     * @param data data to process
     * @return result of processing
     */
    Result handleData(Data data);
}
