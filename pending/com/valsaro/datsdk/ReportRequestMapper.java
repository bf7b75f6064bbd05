package com.valsaro.datsdk;

import android.content.Context;
import android.util.Pair;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import app.net.AppConfig;
import app.net.GeneralRequest;
import consumers.TokenResultConsumer;
import dattoken.TokenRepository;
import dattoken.TokenTypeMapper;
import handlers.RemResponseMapper;
import handlers.TokenSource;
import report.RemResponse;

/**
 * Multi-purpose mapper; type decides what first and second hold: a manager and session builder for
 * 0, or a Context and payload string otherwise.
 */
public final class ReportRequestMapper implements Function {
    public final int type;
    public final Object first;
    public final Object second;

    public ReportRequestMapper(Object obj, Object obj2, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    // 0: request a DAT token, otherwise: send a REM report
    @Override
    public final Object apply(Object obj) throws ASDKException {
        switch (this.type) {
            case 0: {
                BaseDatManager baseDatManager = (BaseDatManager) this.first;
                SessionAction.SessionActionData sessionActionData = (SessionAction.SessionActionData) this.second;
                TimeInfo timeInfo = (TimeInfo) obj;
                sessionActionData.addString("apiRoute", baseDatManager.environment.getEnvironmentConfig(AppConfig.instance.environment, "API_DAT_TOKEN"));
                sessionActionData.addString("apiProvider", "dat");
                sessionActionData.addLong("apiStartTime", timeInfo.time);
                TokenRepository repository;
                // Lazily creates the shared TokenRepository under a class lock so concurrent
                // callers get one instance.
                synchronized (TokenRepository.class) {
                    if (TokenRepository.instance == null) {
                        TokenRepository.instance = new TokenRepository();
                    }
                    repository = TokenRepository.instance;
                }
                Context context = baseDatManager.context;
                int tokenType = baseDatManager.getTokenType();
                Observable observable = new ObservableCreate<>(new TokenSource(repository, context));
                // b() blocks the calling thread until the first mapped value, so this must not run
                // on the main thread.
                return (Pair) observable.doOnEach(TokenResultConsumer.INSTANCE, Functions.EMPTY_CONSUMER, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
                        .h(new TokenTypeMapper(tokenType)).b();
            }
            default: {
                Context context = (Context) this.first;
                String str = (String) this.second;
                GeneralRequest request = (GeneralRequest) obj;
                // The network handler is initialised before every report send, not just once.
                NetH.INSTANCE.init(context, false);
                NetworkCallable callable = new NetworkCallable<>();
                RemResponse remResponse = new RemResponse();
                callable.setName("Send Rem Report");
                Observable observable = callable.applyUrl(request.url).applyRequestMethod("POST").applyHeaders(request.headers).applyPayload(str)
                        .asObservable().d(Response.class);
                // Both the subscribe and observe schedulers come from Schedulers.c, so the
                // response is mapped off the caller's thread.
                Scheduler scheduler = Schedulers.c;
                Observable scheduled = observable.l(scheduler);
                RemResponseMapper mapper = new RemResponseMapper(remResponse, 2);
                return new ObservableMap<>(scheduled, mapper).t(scheduler).p();
            }
        }
    }
}
