package app.debug;

import reporting.ErrorReporter;

public class ReflectiveToString {
    @Override
    public String toString() {
        // Every subclass inherits this, so its printed form is built by reflection over its
        // fields.
        return ErrorReporter.toReflectiveString(this);
    }
}
