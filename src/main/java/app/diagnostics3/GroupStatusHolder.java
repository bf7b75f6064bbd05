/*
 * Wraps one TestGroupStatus in a final field set once by the constructor.
 */
package app.diagnostics3;

import com.valsaro.coverage.devicehealth.diagnostic.TestGroupStatus;

public class GroupStatusHolder {

    public final TestGroupStatus status;

    public GroupStatusHolder(TestGroupStatus status, int i) {
        this.status = status;
    }

}
