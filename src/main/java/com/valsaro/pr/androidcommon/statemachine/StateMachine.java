/*
 * Empty generic class with five type parameters; it declares no members.
 */
package com.valsaro.pr.androidcommon.statemachine;

public final class StateMachine<TContext, TEventAcceptor, TAction, TState, TTransition> {
}
