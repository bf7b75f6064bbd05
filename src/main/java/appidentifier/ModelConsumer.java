package appidentifier;

import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import io.reactivex.functions.Consumer;

public class ModelConsumer implements Consumer
{
    @Override
    public void accept(Object appModel)
    {
        AppIdentifierModel imeiModel = (AppIdentifierModel) appModel;
        // result ignored
    }
}
