package app.diagnostics4;

import app.component.AppComponent;
import app.component.AppComponent2;

import java.util.Objects;

/**
 * Constructing this fails with NullPointerException until the shared component has been set.
 */
public class Bootstrap
{
public Bootstrap()
	{
	Objects.requireNonNull((AppComponent) AppComponent2.instance.component);
	}

}//Bootstrap
