/*
 * Carries a request's headers, body and URL, which the constructor copies from a Builder's fields;
 * the byte marker argument is not read. equals and hashCode compare all three fields with
 * null-safe Objects helpers, so two requests built from the same values are equal and hash alike.
 */
package app.net;

import unnamed.StringBuilders;

import java.util.Map;
import java.util.Objects;

public class GeneralRequest {
    public Map<String, String> headers;

    public String body;

    public String url;

    public GeneralRequest(Builder builder, byte marker) {
        this.headers = builder.headers;
        this.body = builder.body;
        this.url = builder.url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a plain GeneralRequest.
        if (o == null || GeneralRequest.class != o.getClass()) return false;
        GeneralRequest other = (GeneralRequest) o;
        return Objects.equals(headers, other.headers) &&
            Objects.equals(body, other.body) &&
            Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(headers, body, url);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GeneralRequest{");
        sb.append("headers=")
            .append(headers);
        sb.append(", body='");
        StringBuilders.appendCharSeq(sb, body, '\'', ", url='");
        sb.append(url)
            .append('\'')
            .append('}');

        return sb.toString();

    }

    public static final class Builder {
        public Map<String, String> headers;

        public String body;

        public String url;
    }
}
