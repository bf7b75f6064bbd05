package app.mediasession;

import throwing.functions.ThrowingConsumer;

import configuration.ConfigurationEvent;

public class ReloadOnEventConsumer implements ThrowingConsumer {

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
