package com.valsaro.remmodule;

import android.content.Context;

import androidx.annotation.Keep;

import response.RemResponse;

import com.valsaro.datsdk.ReportRequestMapper;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import records.ReportRecordsSource;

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


        ReportRecordsSource reportSource = new ReportRecordsSource(transactionId, context, component);

        // The mapper gets the same context and transaction id as the source; the 1 is passed to it
        // as it stands.
        return new ObservableCreate<>(reportSource).h(new ReportRequestMapper(context, transactionId, 1));

    }
}
