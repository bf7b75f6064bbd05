/*
 * Sends the JSON body with a NetworkCallable on the io scheduler, then blocks the calling thread
 * until the first response arrives.
 */
package app.dat;

import android.util.Pair;

import com.valsaro.networkhandler.operations.NetworkCallable;

import dat.DatUtils;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a DAT request: takes (url, JSON body) and gives back (body sent, response).
 */
public final class DatV2Request implements Function<Pair<String, JSONObject>, Pair<String, Response>> {
  public final int mode;

  public DatV2Request(int mode) {
    this.mode = mode;
  }

  @Override
  public final Pair<String, Response> apply(Pair<String, JSONObject> pair) {
    return requestDat(mode, pair);
  }

  private static Pair<String, Response> requestDat(int type, Pair<String, JSONObject> pair) {
    String url = pair.first;
    JSONObject payload = pair.second;
    NetworkCallable<Response> callable = new NetworkCallable<>();
    callable.setPreventDuplicates(true);
    // The mode only picks the operation name through DatUtils.getDatTypeName, with "V2" appended;
    // duplicate prevention is turned on for every request.
    callable.setName(DatUtils.getDatTypeName(type) + "V2");
    return callable
        .applyHeaders("Content-Type", "application/json")
        .applyUrl(url)
        .applyRequestMethod("POST")
        .applyPayload(payload.toString())
        .asObservable()
        .subscribeOn(Schedulers.io())
        .map(response -> Pair.create(payload.toString(), (Response) response))
        .blockingFirst();
  }
}
