/*
 * Declares one generic lookup that returns a list of records of the requested BaseCallRecord
 * subtype.
 */
package app.datacollection;

import model.BaseCallRecord;

import java.util.List;

public interface TypeRegistry {
  <T extends BaseCallRecord> List<T> getAllOfType(Class<T> clazz);
}
