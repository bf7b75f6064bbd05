/*
 * String HashSet with a public StateMachine field that its constructor does not assign.
 */
package com.valsaro.pr.androidcommon.statemachine;

import java.util.HashSet;

class StateMachineDefinition$1 extends HashSet<String> {

    public com.valsaro.pr.androidcommon.statemachine.StateMachine outer;


    public StateMachineDefinition$1(StateMachine outer) {
    }
}
