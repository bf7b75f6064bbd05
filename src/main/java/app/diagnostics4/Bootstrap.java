/*
 * Construction only checks that the shared application component is set, throwing
 * NullPointerException otherwise.
 */
package app.diagnostics4;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.Objects;

public class Bootstrap
{
public Bootstrap()
	{
	Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
	}

}//Bootstrap
