/*
 * A mutable per-request record holding a callable, its result, a name, an Observable emitter, and
 * flags for cancelled, done and key removal. The constructor only reads RequestMode.DEFAULT.
 */
package io.broker;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.Callable;

public class RequestState {
  public boolean cancelled;
  public boolean done;
  public Callable<Object> callable;
  public Object result;
  public String name;
  public ObservableEmitter<Object> emitter;
  public boolean removeKey;

  public RequestState() {
    // Reading the constant makes sure RequestMode is initialized.
    RequestMode first = RequestMode.DEFAULT;
    RequestMode second = RequestMode.DEFAULT;
  }
}
