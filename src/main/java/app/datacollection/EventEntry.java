package app.datacollection;

import java.util.Map;

/**
 * Adapts an action name, an optional value and optional extras to ModuleInfo. The name serves as
 * the id and the value as the name. A non-null value makes the entry enabled, and non-null extras
 * make it active and become its parameters.
 */
public class EventEntry implements ModuleInfo {
    public final String name;
    public final String value;
    public final Map extras;

    public EventEntry(String name, String value, Map extras) {
        this.name = name;
        this.value = value;
        this.extras = extras;
    }

    @Override
    public boolean isEnabled() {
        return value != null;
    }

    @Override
    public String getName() {
        return value;
    }

    @Override
    public boolean isActive() {
        return extras != null;
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public Map<String, Object[]> getParameters() {
        return extras;
    }
}
