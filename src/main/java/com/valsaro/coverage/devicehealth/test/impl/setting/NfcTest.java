/*
 * Reports whether the device has an NFC adapter and whether it is switched on. The test always
 * succeeds, so the outcome is carried only by the message and the two Result flags.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

public class NfcTest extends AbstractTest {

  @Override
  public TestResult runTestBody(TestParameters params) {
    final EmptyTestParameters p = (EmptyTestParameters) params;

    final NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
    // A null adapter is treated as the device having no NFC.
    final NfcAdapter adapter = manager.getDefaultAdapter();
    final boolean nfcAvailable = adapter != null;
    // The short-circuit keeps isEnabled from being called on a null adapter, so enabled is never
    // true when NFC is unavailable.
    final boolean nfcEnabled = nfcAvailable && adapter.isEnabled();

    // Unavailable takes priority over the enabled flag, giving three possible messages.
    int messageId = nfcAvailable
            ? nfcEnabled ? StringResourceIds.nfc_enabled : StringResourceIds.nfc_disabled
            : StringResourceIds.nfc_unavailable;
    return new TestResult(TestStatus.SUCCESS, context.getString(messageId), p, new Result(nfcAvailable, nfcEnabled));
  }

  public NfcTest(Context context) {
    super(context, EmptyTestParameters.class);
  }

  public static class Result extends TestReportData {
    private static final long serialVersionUID = -2832981070323994269L;
    private final boolean available;
    private final boolean enabled;

    /**
     * The constructor is private, so only runTestBody creates results.
     */
    private Result(boolean available, boolean enabled) {
      this.available = available;
      this.enabled = enabled;
    }

    public boolean isAvailable() {
      return available;
    }

    public boolean isEnabled() {
      return enabled;
    }
  }
}
