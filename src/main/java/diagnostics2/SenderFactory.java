/*
 * Maps a sender name to a new sender and gives it the factory's event collector; callers set the
 * payload fields and the sink before invoking call().
 */
package diagnostics2;

import com.valsaro.pr.eventcollector.EventCollector;

public class SenderFactory {
    public EventCollector eventCollector;

    public AbstractSender createSender(String senderName) {
        AbstractSender abstractSender;
        String strV = senderName;
        // Switching on a null name throws NullPointerException, and an unknown name returns null.
        // The collector reference is copied when the sender is created, so later changes to this
        // factory's field do not reach senders already made.
        switch (strV) {
            case "db-flush-report-sender": {
                abstractSender = new DbFlushReportSender();
                AbstractSender obj = abstractSender;
                obj.eventCollector = this.eventCollector;
                return obj;
            }
            case "ciq-sender": {
                abstractSender = new CiqReportSender();
                AbstractSender obj = abstractSender;
                obj.eventCollector = this.eventCollector;
                return obj;
            }
            case "report-sender": {
                abstractSender = new ReportSender();
                AbstractSender obj = abstractSender;
                obj.eventCollector = this.eventCollector;
                return obj;
            }
            default:
                return null;
        }
    }
}
