package app.mediasession;

import io.reactivex.functions.Consumer;

import configuration.ConfigurationEvent;

public class ReloadOnEventConsumer implements Consumer {

    public final MediaSessionReceiver receiver;

    @Override
    public void accept(Object object) {
        ConfigurationEvent event = (ConfigurationEvent) object;
        receiver.loadConfiguration();
    }

    public ReloadOnEventConsumer(MediaSessionReceiver receiver) {
        this.receiver = receiver;
    }

}
