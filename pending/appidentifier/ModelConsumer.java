package appidentifier;

import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import throwing.functions.ThrowingConsumer;

public class ModelConsumer implements ThrowingConsumer
{
    @Override
    public void accept(Object appModel)
    {
        AppIdentifierModel imeiModel = (AppIdentifierModel) appModel;
        // result ignored
    }
}
