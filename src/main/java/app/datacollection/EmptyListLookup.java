/*
 * Answers every type lookup with the shared immutable empty list, so no records are ever reported.
 */
package app.datacollection;

import java.util.Collections;
import java.util.List;

import model.BaseCallRecord;

public class EmptyListLookup implements TypeRegistry
{
    @Override
    public <T extends BaseCallRecord> List<T> getAllOfType(Class<T> type) {
        return Collections.emptyList();
    }
}
