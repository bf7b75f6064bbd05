/*
 * Base class for turning a source object into a MelteMexLog subtype. toData returns null for a
 * null source. Otherwise it records the id's API version in a mutable field, has the subclass
 * build the record through createData, and attaches the id to any non-null result.
 */
package location;

import com.valsaro.coverage.jaldelix.lte.MelteMexWrapper;
import com.valsaro.coverage.jaldelix.nr5G.data.JaldeLixNr5gId;

import metrics.MelteMexLog;

public abstract class DataConverter<S, D extends MelteMexLog> {
    public MelteMexWrapper.ApiVersion apiVersion = MelteMexWrapper.ApiVersion.UNKNOWN_VERSION;

    /**
     * Returns null for a null source without touching jaldeLixNr5gId; a non-null source requires
     * a non-null id.
     */
    public D toData(S source, long timestamp, JaldeLixNr5gId jaldeLixNr5gId) {
        if (source == null) {
            return null;
        }

        // Keeps the last non-null version seen, so an id without a version leaves the earlier
        // value, which starts as UNKNOWN_VERSION, in place.
        apiVersion = jaldeLixNr5gId.getApiVersion() != null
                ? jaldeLixNr5gId.getApiVersion()
                : apiVersion;
        D data = createData(source, timestamp);
        // createData may return null; the id is attached only when a record was built.
        if (data != null) {
            data.setJaldeLixNr5gId(jaldeLixNr5gId);
        }
        return data;
    }

    public abstract D createData(S source, long timestamp);
}
