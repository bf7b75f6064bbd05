package app.diagnostics4;

import app.component.AppComponent;
import component.ComponentHolder;

import java.util.Objects;

/**
 * Constructing this fails with NullPointerException until the shared component has been set.
 */
public class Bootstrap
{
public Bootstrap()
	{
	Objects.requireNonNull((AppComponent) ComponentHolder.instance.component);
	}

}//Bootstrap
