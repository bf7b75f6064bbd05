/*
 * Static helpers for arithmetic scaling, hashing, string building and error replies. The string
 * methods either return a new concatenation or append to a caller's builder. The error methods
 * create an ErrorResponse with one code and message, then either return it or send its text
 * through a dispatcher.
 */
package unnamed;

import android.os.Bundle;
import android.os.Messenger;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.ErrorResponse;
import app.prefs.SmfRequestProcessor;

public final class StringBuilders {

    /**
     * Subtracts a, scales by b and adds c: u=5, a=1, b=2, c=3 gives 11.
     */
    public static float lerpScale(float u, float a, float b, float c) {
        return (u - a) * b + c;
    }

    public static int hashScale(String s, int h, int m) {
        // Int arithmetic wraps on overflow without error, and a null s throws
        // NullPointerException.
        return (s.hashCode() + h) * m;
    }

    public static ErrorResponse newMessage(int code, String message) {
        ErrorResponse er = new ErrorResponse();
        er.addError(code, message);
        return er;
    }

    /**
     * Gives the same result as newMessage: a new response with one error.
     */
    public static ErrorResponse formatError(int code, String message) {
        return newMessage(code, message);
    }

    public static String concat4(int b, String f, String s, String t) {
        // b is only the initial capacity, so longer text still fits; a negative b throws
        // NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(b);
        sb.append(f).append(s).append(t);
        return sb.toString();
    }

    public static String concat5(int b, String f, String s, String t, String a) {
        StringBuilder sb = new StringBuilder(b);
        sb.append(f).append(s).append(t).append(a);
        return sb.toString();
    }

    public static String appendViewState(RecyclerView view, StringBuilder sb) {
        // Each part goes through toString, so a missing adapter or layout manager appears as
        // "null" rather than failing.
        sb.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return sb.toString();
    }

    public static String appendClassNames(Class p, StringBuilder a, String f, String s) {
        // Uses the simple name twice: Foo with "{" and "}" appends "Foo{Foo}".
        a.append(p.getSimpleName()).append(f).append(p.getSimpleName()).append(s);
        return a.toString();
    }

    public static String concat3Int(String r, int m, String s) {
        return r + m + s;
    }

    public static String concat4Int(String r, int m, String s, int t) {
        // Example: "a", 1, "b", 2 gives "a1b2".
        return r + m + s + t;
    }

    public static String concatLong(String r, long m) {
        return r + m;
    }

    public static String concat5Strings(String v, String w, String k, String p, String c) {
        return v + w + k + p + c;
    }

    public static StringBuilder builderWithCapacity(int c, String s) {
        return new StringBuilder(c).append(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderMixed(String p, int a, String s, int l, String d) {
        return new StringBuilder().append(p).append(a).append(s).append(l).append(d);
    }

    public static StringBuilder newBuilderPair(String r, String s) {
        return new StringBuilder().append(r).append(s);
    }

    /**
     * Unlike logAndSendMessage in MessageHelpers, no messenger is null-checked before the reply.
     */
    public static void sendMessage(int a, String m, SmfRequestProcessor.MessageDispatcher d, Messenger r, Bundle s) {
        ErrorResponse er = new ErrorResponse();
        er.addError(a, m);
        d.reply(r, s, er.toString());
    }

    /**
     * Returns nothing; the caller reads the result from sb.
     */
    public static void appendClassName(Class c, StringBuilder sb, String s) {
        sb.append(c.getName()).append(s);
    }

    public static void appendCharSeq(StringBuilder b, String c, char r, String s) {
        // r is appended as a character, not as its numeric code.
        b.append(c).append(r).append(s);
    }

    public static void appendThree(StringBuilder bld, String s, String p, String r) {
        bld.append(s).append(p).append(r);
    }
}
