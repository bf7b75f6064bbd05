package app.dat;

import android.util.Pair;

import com.valsaro.networkhandler.operations.NetworkCallable;

import dat.DatHelper;

import dg.l_2;
import dg.q_2;

import throwing.functions.h_2;

import org.json.JSONObject;

import app.transport.CompositeCallback;

public final class DatV2Request implements h_2 {
  public final int mode;

  public DatV2Request(int mode) {
    this.mode = mode;
  }

  @Override
  public final Object apply(Object object) {
    return requestDat(mode, (Pair) object);
  }

  /**
   * pair.first must be the URL and pair.second the JSON body, which is sent as a POST string.
   */
  private static Object requestDat(int type, Pair pair) {
    String url = (String) pair.first;
    JSONObject payload = (JSONObject) pair.second;
    NetworkCallable callable = new NetworkCallable<>();
    // With duplicate prevention on, an overlapping identical call can fail with
    // DuplicateNetworkOperationException, which DatFunction handles separately.
    callable.setPreventDuplicates(true);
    callable.setName(DatHelper.getDatTypeName(type) + "V2");
    l_2 observable = callable
        .applyHeaders("Content-Type", "application/json")
        .applyUrl(url)
        .applyRequestMethod("POST")
        .applyPayload(payload.toString())
        .asObservable();
    q_2 scheduler = wg.a_2.c;
    return observable
        .l(scheduler)
        .k(new CompositeCallback(payload, 0))
        .t(scheduler)
        .p();
  }
}
