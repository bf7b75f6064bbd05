/*
 * Checks whether the device's preferred APN satisfies one of the APN contracts given in
 * ApnSettingsParameters, and reports what it found. runTestBody reads the preferred APN from the
 * telephony provider and the current carrier rows through loadCarriers, then asks the parameters
 * for the index of a matching contract. Only when no contract matches does it scan every current
 * carrier against every contract with APNSettings.isFulfilled. The pass or fail status depends
 * only on whether a preferred APN exists and matched; the fallback scan only sets
 * atLeastOneMatching and logs. isFulfilled pairs contract fields with device fields in Comparison
 * objects, judging apn, mcc and mnc with RegexMatcher and type with TypeListMatcher.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;



import util.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import logging.Logger2;

import device.util.AppFlags;

public class ApnSettingsTest extends AbstractTest<ApnSettingsParameters>
{
    /**
     * Content URI whose query yields the preferred APN row; runTestBody reads only its first row.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Content URI of the full APN table read by loadCarriers.
     */
    public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    /**
     * Result of the debuggable check, shared by every instance; null means not yet computed, and
     * volatile lets other threads see the stored value.
     */
    private static volatile Boolean debuggable;

    public ApnSettingsTest(Context context)
    {
        super(context, ApnSettingsParameters.class);
    }

    /**
     * The test is enabled only when Preconditions.isDebuggable reports true for this app's own
     * package name.
     */
    @Override
    public boolean isEnabled2()
    {
        Context appContext = context;
        // the check result is cached for the whole process
        if (debuggable == null)
        {
            debuggable = Preconditions.isDebuggable(appContext, appContext.getPackageName());
        }
        return debuggable;
    }

    /**
     * Rejects a null or empty contract list, which the fallback scan in runTestBody iterates
     * without a null check.
     */
    @Override
    public void validateParameters(ApnSettingsParameters params) throws InvalidTestParametersException
    {
        super.validateParameters(params);

        List<APNSettings> apnContracts = params.getApnContracts();
        if (apnContracts == null || apnContracts.isEmpty())
        {
            throw new InvalidTestParametersException("No apn contacts");
        }
    }

    /**
     * Outcomes, traced through the status and message choice below: a preferred APN at contract
     * index 0 gives SUCCESS with apn_settings_ok. A preferred APN at index -1 gives FAILURE with
     * apn_settings_wrong. No preferred row, or a null cursor, leaves hasPreferred false and gives
     * FAILURE with apn_settings_missed.
     */
    @Override
    public TestResult runTestBody(ApnSettingsParameters params)
    {
        Logger2.tree.log("Starting APN test");
        boolean hasApnContract = true;
        boolean hasPreferred = false;
        boolean atLeastOneMatching = false;
        // The preferred APN fields stay empty strings when there is no preferred row or it yields
        // no settings, and are reported that way.
        String apn = "";
        String mcc = "";
        String mnc = "";
        String name = "";
        String type = "";
        String mmsc = "";
        // -1 means no contract matched; it stays -1 when there is no preferred row.
        int index = -1;

        // Opened before the try so the finally block can close it; a null cursor is allowed and is
        // treated as no preferred APN.
        Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI,
                                                           null,
                                                           null,
                                                           null,
                                                           null);
        List<ApnSettings> carriers;

        try
        {
            // Loaded inside the try so the preferred-APN cursor is still closed if this read
            // throws; it is null when the carriers query returns no cursor.
            carriers = loadCarriers();

            if (cursor != null)
            {
                // moveToFirst is false for an empty cursor, and that is what marks the device as
                // having no preferred APN.
                hasPreferred = cursor.moveToFirst();
                Logger2.tree.log("Has preferred = " + hasPreferred);
                if (hasPreferred)
                {
                    ApnSettings settings = ApnSettings.firstFromCursor(cursor);
                    // firstFromCursor may return null; the reported fields then keep their empty
                    // defaults while the match lookup below still runs.
                    if (settings != null)
                    {
                        settings.logObject("Preferred APN:");
                        apn = settings.getApn();
                        mcc = String.valueOf(settings.getMcc());
                        mnc = String.valueOf(settings.getMnc());
                        name = settings.getName();
                        type = settings.getType();
                        mmsc = settings.getMmsc();
                    }

                    // The parameters decide which contract, if any, the preferred APN satisfies;
                    // -1 is read as no match.
                    index = params.getMatchingContract(settings);
                    Logger2.tree.log("Matching apn index: " + index);
                }
            }
            // Reassigned on every path, so the status depends on this index and not on the initial
            // true.
            hasApnContract = (index != -1);
            if (!hasApnContract)
            {
                Logger2.tree.log("Preferred APN does not match the one from configuration");

                List<APNSettings> contracts = params.getApnContracts();

                for (APNSettings contract : contracts)
                {
                    contract.logObject("APN test parameter from configuration:");
                }
                // The fallback scan is skipped when loadCarriers returned null or found no current
                // rows, leaving atLeastOneMatching false.
                if (carriers != null && !carriers.isEmpty())
                {
                    for (ApnSettings carrier : carriers)
                    {
                        for (int i = 0; i < contracts.size(); i++)
                        {
                            APNSettings contract = contracts.get(i);
                            if (contract.isFulfilled(carrier))
                            {
                                Logger2.tree.log("Found at least one matching the one from configuration");
                                carrier.logObject("Matching APN:");
                                atLeastOneMatching = true;

                                // Leaves only the contract loop, so later carriers are still
                                // checked and each matching carrier is logged once.
                                break;
                            }
                        }
                    }
                    if (!atLeastOneMatching)
                    {
                        Logger2.tree.log("Not found at least one matching the regex from configuration. " +
                                         "AlertTip won't show!");
                    }
                }
            }
            else
            {
                Logger2.tree.log("Preferred APN matches the one from configuration");
                // A matching preferred APN also counts as a match for the report flag.
                atLeastOneMatching = true;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        TestStatus status = hasPreferred && hasApnContract ? TestStatus.SUCCESS : TestStatus.FAILURE;
        int messageId = hasPreferred
                        ? hasApnContract
                          ? StringResourceIds.apn_settings_ok
                          : StringResourceIds.apn_settings_wrong
                        : StringResourceIds.apn_settings_missed;

        // The carriers list goes into the report as loaded, including null when the carriers query
        // gave no cursor.
        return new TestResult(status,
                              context.getString(messageId),
                              params,
                              new Result(hasPreferred,
                                         hasApnContract,
                                         atLeastOneMatching,
                                         index,
                                         apn,
                                         mcc,
                                         mnc,
                                         name,
                                         type,
                                         mmsc,
                                         carriers),
                              false);
    }

    // Reads the APNs marked as current from the carriers table.
    public final List<ApnSettings> loadCarriers()
    {
        ArrayList<ApnSettings> carriers = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(CARRIERS_URI, null, null, null, null);
        if (cursor == null)
        {
            // Null, not an empty list, signals that the provider returned no cursor; runTestBody
            // checks for both.
            return null;
        }

        // An empty table skips the loop and yields an empty list.
        if (cursor.moveToFirst())
        {
            do
            {
                // Columns are looked up by name on each row, and the current flag then decides
                // whether the row is kept.
                int current = cursor.getInt(cursor.getColumnIndex("current"));
                String apn = cursor.getString(cursor.getColumnIndex("apn"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mcc = cursor.getString(cursor.getColumnIndex("mcc"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String mnc = cursor.getString(cursor.getColumnIndex("mnc"));
                String mmsc = cursor.getString(cursor.getColumnIndex("mmsc"));
                if (current == 1)
                {
                    // Argument order is apn, mcc, mmsc, mnc, name, type, with mmsc before mnc, the
                    // same order the APNSettings constructor takes.
                    carriers.add(new ApnSettings(apn, mcc, mmsc, mnc, name, type));
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return carriers;
    }

    /**
     * Report data of one run: the two status flags, the preferred APN's fields and matched index,
     * and the current carriers.
     */
    public static class Result extends TestReportData
    {
        private static final long serialVersionUID = 2798377391962142919L;
        private final boolean hasPreferred;
        /**
         * True when the preferred APN mapped to a contract index; this is runTestBody's
         * hasApnContract.
         */
        private final boolean matchesRecommended;
        /**
         * Transient, so it is not written when the report is serialized and reads back as false
         * after deserialization.
         */
        private transient final boolean atLeastOneMatching;

        private final String apn;
        private final String mcc;
        private final String mnc;
        private final String name;
        private final String type;
        private final String mmsc;
        private final List<ApnSettings> apnsList;
        /**
         * Index of the contract the preferred APN matched, or -1; it is not an APN itself.
         */
        private final int preferredApn;

        public Result(boolean hasPreferred,
                      boolean matchesRecommended,
                      boolean atLeastOneMatching,
                      int preferredApn,
                      String apn,
                      String mcc,
                      String mnc,
                      String name,
                      String type,
                      String mmsc,
                      List<ApnSettings> apnsList)
        {
            this.hasPreferred = hasPreferred;
            this.matchesRecommended = matchesRecommended;
            this.atLeastOneMatching = atLeastOneMatching;
            this.preferredApn = preferredApn;
            this.apn = apn;
            this.mcc = mcc;
            this.mnc = mnc;
            this.name = name;
            this.type = type;
            this.mmsc = mmsc;
            this.apnsList = apnsList;
        }

        public String getApn()
        {
            return apn;
        }

        public String getMcc()
        {
            return mcc;
        }

        public String getMnc()
        {
            return mnc;
        }

        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }

        public boolean hasPreferred()
        {
            return hasPreferred;
        }

        public boolean isAtLeastOneMatching()
        {
            return atLeastOneMatching;
        }

        public boolean isMatchesRecommended()
        {
            return matchesRecommended;
        }

    }

    /**
     * One configured contract: apn, mcc and mnc hold regular expressions, and type holds a
     * comma-separated list of required APN types. name and mmsc are logged but never compared.
     */
    public static class APNSettings implements Serializable
    {
        private static final long serialVersionUID = -1951451548874649917L;
        private final String apn;
        private final String mcc;
        private final String mnc;
        private final String name;
        private final String type;
        private final String mmsc;

        /**
         * Parameter order places mmsc third, before mnc, so callers must not pass fields in
         * declaration order.
         */
        public APNSettings(String apn,
                           String mcc,
                           String mmsc,
                           String mnc,
                           String name,
                           String type)
        {
            this.apn = apn;
            this.mcc = mcc;
            this.mmsc = mmsc;
            this.mnc = mnc;
            this.name = name;
            this.type = type;
        }

        /**
         * Returns true only when every compared field accepts the device value; a null device APN
         * fails. Example: a contract with mcc "310", mnc "" and type "default,mms" against a
         * device APN with mcc "310" and type "default,supl". mcc matches and the empty mnc accepts
         * anything, but mms is not served, so the result is false.
         */
        public boolean isFulfilled(ApnSettings settings)
        {
            if (settings == null)
            {
                return false;
            }

            String toCompare;
            // A HashMap iterates in no fixed order, so which differing field is logged can vary,
            // but the result cannot, because all four fields must pass.
            Map<String, Comparison> comparisonMap = new HashMap<>();
            Matcher regexComparator = new RegexMatcher();

            comparisonMap.put("apn",
                              new Comparison<>(getApn(), settings.getApn(), regexComparator));
            comparisonMap.put("mcc",
                              new Comparison<>(getMcc(), settings.getMcc(), regexComparator));

            comparisonMap.put("mnc",
                              new Comparison<>(getMnc(), settings.getMnc(), regexComparator));

            comparisonMap.put("type",
                              new Comparison<>(getType(),
                                               settings.getType(),
                                               new TypeListMatcher()));
            Set<String> keys = comparisonMap.keySet();
            for (String key : keys)
            {
                Comparison comparison = comparisonMap.get(key);

                if (comparison != null)
                {
                    // Logs both values through Comparison.toString before judging them.
                    toCompare = "compare field " + key + " " + comparison;
                    Logger2.tree.log(toCompare);
                }

                // left is the contract value and right the device value, the order the matchers
                // expect.
                if (comparison != null && !comparison.comparator
                                                     .matches(comparison.left,
                                                              comparison.right))
                {
                    toCompare = "differs in field " + key;
                    Logger2.tree.log(toCompare);
                    return false;
                }
            }
            return true;
        }

        /**
         * Writes the header line, then one line per field, including name and mmsc, which
         * isFulfilled does not compare.
         */
        public void logObject(String comment)
        {
            Logger2.tree.log(comment);
            Logger2.tree.log("name = %s", Preconditions.orEmpty(name));
            Logger2.tree.log("apn = %s", Preconditions.orEmpty(apn));
            Logger2.tree.log("type = %s", Preconditions.orEmpty(type));
            Logger2.tree.log("mcc = %s", Preconditions.orEmpty(mcc));
            Logger2.tree.log("mnc = %s", Preconditions.orEmpty(mnc));
            Logger2.tree.log("mmsc = %s", Preconditions.orEmpty(mmsc));

        }

        public String getApn()
        {
            return apn;
        }

        public String getMcc()
        {
            return mcc;
        }

        public String getMnc()
        {
            return mnc;
        }

        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }

    }

    /** Decides whether a configured contract value accepts the value found on the device. */
    public interface Matcher {
        /**
         * expected is the configured contract value and actual the value found on the device.
         */
        boolean matches(Object expected, Object actual);
    }

    /** A contract value and a device value with the rule that compares them. */
    public static class Comparison<T> {
        /**
         * Contract side, passed to the matcher as expected.
         */
        public final T left;
        /**
         * Device side, passed to the matcher as actual.
         */
        public final T right;
        public final Matcher comparator;

        public Comparison(T left, T right, Matcher comparator) {
            this.left = left;
            this.right = right;
            this.comparator = comparator;
        }

        @Override
        public String toString() {
            return "expected '" + left + "', found '" + right + "'";
        }
    }

    /** The contract value is a regular expression; an empty one accepts anything. */
    public static class RegexMatcher implements Matcher {
        @Override
        public boolean matches(Object expected, Object actual) {
            String pattern = expected == null ? null : expected.toString();
            // A null or empty pattern accepts any device value, including null.
            if (pattern == null || pattern.isEmpty()) {
                return true;
            }
            // String.matches must cover the whole value: pattern "31.*" accepts "310" but pattern
            // "31" rejects it. A malformed pattern throws PatternSyntaxException out of
            // isFulfilled.
            return actual != null && String.valueOf(actual).matches(pattern);
        }
    }

    /**
     * The contract lists APN types separated by commas; the device APN must serve all of them
     * (a device type "*" serves every type).
     */
    public static class TypeListMatcher implements Matcher {
        @Override
        public boolean matches(Object expected, Object actual) {
            // A blank contract list accepts anything, including a null device type.
            if (expected == null || expected.toString().trim().isEmpty()) {
                return true;
            }
            if (actual == null) {
                return false;
            }
            List<String> served = new ArrayList<>();
            // Both sides are trimmed and lower-cased with Locale.US, so spacing and case do not
            // matter. Expected "default, MMS" is accepted against actual "mms,default,supl" and
            // rejected against "default".
            for (String type : actual.toString().split(",")) {
                served.add(type.trim().toLowerCase(Locale.US));
            }
            // The wildcard entry on the device side accepts any required list.
            if (served.contains("*")) {
                return true;
            }
            // Every required type must be served; one missing type rejects the device APN.
            for (String type : expected.toString().split(",")) {
                if (!served.contains(type.trim().toLowerCase(Locale.US))) {
                    return false;
                }
            }
            return true;
        }
    }
}
