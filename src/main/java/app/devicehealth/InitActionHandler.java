/*
 * Accepts CommonServiceAction intents without changing any state. The cast in handleIntent throws
 * ClassCastException for an enum of any other type; otherwise the call returns with nothing done.
 */
package app.devicehealth;

import android.content.Context;
import android.content.Intent;

import com.valsaro.coverage.devicehealth.intent.CommonServiceAction;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import service.intent.IntentHandler;

public class InitActionHandler implements IntentHandler {
  public InitActionHandler() {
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
    CommonServiceAction.INIT.equals(commonAction);
  }
}
