/*
 * Read-only view of a protobuf lite message with three optional parts; each part has a has-check
 * telling whether it is set and a getter returning it.
 */
package perf.metric;

import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.f_2;
import com.google.firebase.perf.v1.i_2;
import com.google.protobuf.MessageLiteOrBuilder;

public interface NetworkMetricOrBuilder extends MessageLiteOrBuilder {

    boolean hasApplicationInfo();

    f_2 getApplicationInfo();

    boolean hasSessionInfo();

    i_2 getSessionInfo();

    boolean hasNetworkRequestMetric();

    NetworkRequestMetric getNetworkRequestMetric();
}
