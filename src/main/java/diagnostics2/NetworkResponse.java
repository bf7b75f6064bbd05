/*
 * Wraps a sender's result value; toString always reports error as null, and the constructor throws
 * NullPointerException for a null result, because it calls toString on it.
 */
package diagnostics2;

public class NetworkResponse<T> {
    public final T result;

    public NetworkResponse(T result) {
        this.result = result;
        result.toString();
    }

    @Override
    public String toString() {
        return "NetworkResponse{result=" + this.result + ", error=" + null + '}';
    }
}
