/*
 * Accepts CommonServiceAction intents without changing any state. handleIntent only casts the
 * action, so an enum of any other type throws ClassCastException.
 */
package app.devicehealth;

import android.content.Context;
import android.content.Intent;

import com.valsaro.coverage.devicehealth.intent.CommonServiceAction;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import service.intent.IntentHandler;

public class CommonActionHandler implements IntentHandler {
  public CommonActionHandler() {
    Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
  }

  /**
   * Nothing is held, so stopping has nothing to release.
   */
  @Override
  public void stop() {

  }

  @Override
  public void handleIntent(Enum action, Intent intent) {
    CommonServiceAction commonAction = (CommonServiceAction) action;
  }
}
