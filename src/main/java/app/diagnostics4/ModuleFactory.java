/*
 * Singleton Provider; each get call builds a new Bootstrap, rechecking the application component.
 */
package app.diagnostics4;

import javax.inject.Provider;

public final class ModuleFactory
		implements Provider
{
public static final ModuleFactory instance = new ModuleFactory();

@Override
public
Object get()
	{
	return new Bootstrap();
	}

}//ModuleFactory
