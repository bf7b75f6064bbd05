/*
 * Event carrying a state and the TypedEventBus fetched from the global app component at
 * construction; state stays null until assigned.
 */
package com.valsaro.coverage.frameworks.base.events;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.diagnostics3.TypedEventBus;

public class DiagnosticSdkStateEvent {
  public enum STATE {
    DESTROY
  }

  public TypedEventBus stateHolder;
  public STATE state;

  public DiagnosticSdkStateEvent() {
    stateHolder = ((AppComponent) AppComponentHolder.instance.component).configStoreProvider.get();
  }
}
