/*
 * Abstract base adding nothing to AppCardRule; subclasses implement both methods.
 */
package app.cards;

public abstract class AppCardRuleBase implements AppCardRule {
}
