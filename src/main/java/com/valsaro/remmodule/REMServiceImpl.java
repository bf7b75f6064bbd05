package com.valsaro.remmodule;

import android.content.Context;

import androidx.annotation.Keep;

import model.RemResponse;

import com.valsaro.datsdk.ReportRequestMapper;

import io.reactivex.Observable;

import app.remote.RemPayloadTask;

/**
 * Entry point that reads a transaction's recorded report data and turns it into a request to the
 * service.
 */
public class REMServiceImpl {

    /**
     * Sends the REM report for a transaction to the microservice.
     *
     * @param transactionId id of the transaction whose records are reported.
     * @param context       Context of the calling application.
     * @param component     String representing the which components is calling this.
     * @return an Observable<RemResponse > which the consumers can subscribe to for the response from the microservice.
     */
    @Keep
    public Observable<RemResponse > sendREMReport(String transactionId, Context context, String component) {


        RemPayloadTask reportSource = new RemPayloadTask(transactionId, context, component);

        // The mapper gets the same context and transaction id as the source; the 1 is passed to it
        // as it stands.
        return Observable.create(reportSource).flatMap(new ReportRequestMapper(context, transactionId, 1));

    }
}
