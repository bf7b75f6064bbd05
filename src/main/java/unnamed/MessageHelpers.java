/*
 * Small helpers that build strings, log through a tree and send error replies. Methods that take a
 * builder append to the caller's builder and return its whole contents, not just the added part.
 * The error helpers put one code and message into a new ErrorResponse and use its string form.
 */
package unnamed;

import android.os.Bundle;
import android.os.Messenger;

import androidx.fragment.app.Fragment;

import api.ApiResponse;
import logging.Logger2;
import app.prefs.ErrorResponse;
import app.prefs.SmfRequestProcessor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MessageHelpers {

    /**
     * Example: a builder holding "class=" and String.class give "class=java.lang.String", and the
     * builder keeps that text.
     */
    public static String appendClassName(Class p, StringBuilder sb) {
        sb.append(p.getName());
        return sb.toString();
    }

    public static String appendClassNameWith(Class p, StringBuilder a, String s) {
        a.append(p.getName()).append(s);
        return a.toString();
    }

    public static String concatInt(String r, int s) {
        return r + s;
    }

    /**
     * String concatenation calls the fragment's toString; a null fragment becomes the text "null".
     */
    public static String concatFragment(String r, Fragment s, String k) {
        return r + s + k;
    }

    public static String concatObject(String r, Object a) {
        return r + a;
    }

    public static String concatType(String a, Type s) {
        return a + s;
    }


    /**
     * The int is appended as decimal text, so a builder holding "id=", with 5 and ";", returns
     * "id=5;".
     */
    public static String appendIntThenString(StringBuilder sb, int a, String s) {
        sb.append(a).append(s);
        return sb.toString();
    }

    public static String appendLongThenString(StringBuilder sb, long ts, String s) {
        sb.append(ts).append(s);
        return sb.toString();
    }

    public static String appendStringThenChar(StringBuilder sb, String p, char a) {
        sb.append(p).append(a);
        return sb.toString();
    }

    /**
     * Logs the format and arguments first, then returns the error text; the log call does not
     * affect the result.
     */
    public static String formatAndNewMessage(Logger2.Tree h, String f, Object[] a, int c, String m) {
        h.log(f, a);
        ErrorResponse er = new ErrorResponse();
        er.addError(c, m);
        return er.toString();
    }

    public static StringBuilder newBuilderFive(String w, String o, String r, String l, String d) {
        return new StringBuilder().append(w).append(o).append(r).append(l).append(d);
    }

    /**
     * Logs, then starts a fresh builder with s for the caller to extend.
     */
    public static StringBuilder logAndStartLine(Logger2.Tree l, String c, Object[] f, String s) {
        l.log(c, f);
        return new StringBuilder().append(s);
    }

    public final static Map unmodifiableCopy(HashMap map) {
        // Copies before wrapping, so later changes to the passed map do not show through the
        // returned view, which throws on any write.
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /**
     * Messenger r must be non-null (w names it in the exception), while the reply goes to
     * messenger q; the two may differ.
     */
    public final static void logAndSendMessage(Messenger r, String w, int c, String m, SmfRequestProcessor.MessageDispatcher d, Messenger q, Bundle b) {
        Objects.requireNonNull(r, w);
        ErrorResponse er = new ErrorResponse();
        er.addError(c, m);
        d.reply(q, b, er.toString());
    }

    // Fails unless the value is null.
    public static void checkNull(Object o) {
        if (o != null)
            throw new ClassCastException();
    }

    public final static void addEmptyList(List l) {
        // Adds a new empty ArrayList as a single element, so the list grows by one.
        l.add(new ArrayList());
    }

}
