package debugconsole;

import android.content.Context;

import app.components.AbstractComponent;
import com.valsaro.coverage.frameworks.components.Component;

import java.util.Collections;
import java.util.Set;

/**
 * The debug console, registered with the components framework; it is started and stopped as a
 * component and does nothing else.
 */
public class DebugConsoleManager extends AbstractComponent {
    public final Context context;

    public DebugConsoleManager(Context context) {
        this.context = context;
    }

    @Override
    public Set<Class<? extends Component>> getDependencies() {
        return Collections.emptySet();
    }

    @Override
    public void onStart() {
        setState(State.STARTED);
    }

    @Override
    public void onStop() {
        setState(State.STOPPED);
    }
}
