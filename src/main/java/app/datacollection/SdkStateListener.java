/*
 * Listens for diagnostic SDK state events and asks the framework to cancel database cleaning when
 * the event's state enum has ordinal zero. Events in any other state leave cleaning untouched.
 */
package app.datacollection;

import com.valsaro.coverage.frameworks.base.events.DiagnosticSdkStateEvent;
import com.valsaro.coverage.frameworks.datacollection.Framework;

import throwing.functions.ThrowingConsumer;

public class SdkStateListener implements ThrowingConsumer<DiagnosticSdkStateEvent> {

    public final Framework framework;

    @Override
    public void accept(DiagnosticSdkStateEvent value) {
        // only the first SDK state cancels the database cleaning
        if (value.state.ordinal() == 0) {
            framework.cancelDatabaseCleaning();
        }
    }

    public SdkStateListener(Framework framework) {
        this.framework = framework;
    }
}
