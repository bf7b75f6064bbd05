/*
 * Bus event carrying a mutable extended-tests flag, which toString renders as "Are extended tests"
 * in the default ToStringBuilder style.
 */
package app.events;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ExtendedTestsEvent extends BusEvent {
    public boolean extendedTests;

    public ExtendedTestsEvent(boolean extendedTests) {
        this.extendedTests = extendedTests;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, null, null)
                .append("Are extended tests", extendedTests)
                .toString();
    }
}
