package app.contacts;

import android.content.Context;
import android.net.Uri;

import app.contacts2.ResultSupplier;

import com.valsaro.coverage.devicehealth.test.impl.contacts.ContactTypeSum;

/**
 * Reads SIM contacts through the ADN content URI.
 */
public class SimContactSource implements ResultSupplier<ContactTypeSum> {
    public static final Uri adnUri = Uri.parse("content://icc/adn");
    public Context context;

    public SimContactSource(Context context) {
        this.context = context;
    }
}
