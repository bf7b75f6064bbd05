/*
 * An abstract Result with a raw type argument that adds no members.
 */
package keyed;

import results.Result;

public abstract class BaseResult extends Result {
}
