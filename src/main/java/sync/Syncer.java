package sync;

import logging.Logger2;

/**
 * The data sync the IssueAssist report job runs after its upload. The tree shows nothing it does
 * beyond being injected (AppComponent.injectSyncer sets no fields) and run, so it only logs.
 */
public class Syncer {
    public void sync() {
        Logger2.log.log("data sync");
    }
}
