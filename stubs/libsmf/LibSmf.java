// Stands in for the native library libsmf.so behind NativeHelper.getString: plain values per id, no real secret.
package libsmf;

import android.content.Context;

public final class LibSmf {
    public static final String API_KEY = "standin-api-key";
    public static final String API_SECRET = "standin-api-secret";
    public static final String CHUB_TOKEN = "standin-chub-token";

    private LibSmf() {
    }

    public static String getString(Context context, int id) {
        switch (id) {
            case 2: return API_SECRET;
            case 5: return CHUB_TOKEN;
            case 6: return API_KEY;
            default: return "";
        }
    }
}
