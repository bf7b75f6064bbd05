/*
 * Supplies the NR parser's expected field count for each API version, along with its own
 * ValueConverter, which the parent's createData uses for integer fields.
 */
package app.renrato;

import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.NrNetworkIdentityData;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import conversion.ValueConverter;

import java.util.Objects;

public class NrIdentityParser extends NetworkIdentityParser<NrNetworkIdentityData> {

    public ValueConverter converter;

    public NrIdentityParser() {
        // the application component must already be available
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        converter = new ValueConverter();
    }

    @Override
    public int expectedFieldCount() {
        int expectedCount;
        // Ordinal 0 gives 14, ordinals 1 and 2 give 11, and any other ordinal gives -1, which
        // createData treats as an unknown layout.
        switch (apiVersion.ordinal()) {
            case 0: {
                expectedCount = 14;
                break;
            }
            case 1:
            case 2: {
                expectedCount = 11;
                break;
            }
            default: {
                expectedCount = -1;
            }
        }
        return expectedCount;
    }
}
