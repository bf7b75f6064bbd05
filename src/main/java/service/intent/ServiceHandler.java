/*
 * Marker type: a Service2 that adds no methods of its own.
 */
package service.intent;

import service.Service2;

public interface ServiceHandler extends Service2 {}
