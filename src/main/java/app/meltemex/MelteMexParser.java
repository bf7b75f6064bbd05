/*
 * Base for the MelteMex record parsers. parse accepts a split record only if the subclass supports
 * the current apiVersion and the record has exactly expectedFieldCount elements; it then lets
 * createData fill the fields and sets the record timestamp from element 0. A record that fails any
 * check yields null.
 */
package app.meltemex;

import app.metrics.model.MelteMexEntity;
import app.report.JaldeLixLteReportData;
import diagnostics.StatusHelper;
import com.valsaro.coverage.jaldelix.lte.MelteMexWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class MelteMexParser<D extends MelteMexEntity> {
    public MelteMexWrapper.ApiVersion apiVersion = MelteMexWrapper.ApiVersion.UNKNOWN_VERSION;

    public JaldeLixLteReportData parse(Object o, long timestamp) {
        MelteMexEntity newMelteMex = null;
        List<String> list = (List) o;

        boolean isSafe = false;
        if (!isSupported()) {
            Objects.toString(this.apiVersion);
        } else if (-1 == expectedFieldCount()) {
            Objects.toString(this.apiVersion);
            Arrays.toString(list.toArray());
        } else if (list.size() == expectedFieldCount()) {
            isSafe = true;
        } else {
            Objects.toString(this.apiVersion);
            list.size();
            expectedFieldCount();
            Arrays.toString(list.toArray());
        }
        if (isSafe) {
            newMelteMex = createData(list, timestamp);
            // The timestamp argument only reaches createData; the record's own timestamp comes
            // from element 0, with -2L passed as parseLong's second argument.
            newMelteMex.setMelteMexTimestamp(StatusHelper.NumberParser.parseLong(list.get(0), -2L));
        }
        return newMelteMex;
    }

    public abstract int expectedFieldCount();

    public boolean isSupported() {
        return true;
    }

    public abstract D createData(List<String> list, long timestamp);
}
