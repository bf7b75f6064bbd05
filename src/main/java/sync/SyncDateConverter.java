package sync;

/** Turns the raw sync column of a contacts row into the sync date a source reports. */
public class SyncDateConverter {
    public final String format;

    public SyncDateConverter(String format) {
        this.format = format;
    }
}
