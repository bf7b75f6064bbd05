/*
 * Gathers multi-user information from UserManager, mostly through reflection on its user APIs.
 * isEnabled2 computes package eligibility once and caches it in the static AppFlags.cachedFlag,
 * which other tests also read. runTestBody runs four phases in order. First it finds the current
 * user handle id and the user list. Then it collects this package's permissions that are not
 * granted, and the restriction keys for the current user. Finally it builds one Profile per user
 * from that user's reflected fields. A reflection failure in the first three phases aborts with
 * TestExecutionException, while a missing field in the last phase only drops that one user.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;

import users.UserInfoWrapper;

import util.Preconditions;

import app.time.TimeFormats;

import reflection.NetworkPrefs;
import reflection.ReflectionUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import device.util.AppFlags;

public class DeviceMultipleUsersTest extends AbstractTest {

    public DeviceMultipleUsersTest(final Context context) {
        super(context, EmptyTestParameters.class);
    }

	@Override
	public boolean isEnabled2() {
        // A null cache means eligibility has not been computed yet. After the first call, every
        // later call reuses the stored Boolean, even across other test classes.
        if (AppFlags.cachedFlag == null) {
        	AppFlags.cachedFlag = Preconditions.isPackageEligible(context, context.getPackageName());
        }
        // Unboxes the cached Boolean; an ineligible package turns the test off.
        if (!AppFlags.cachedFlag) {
            return false;
        }
        return true; }

    @Override
    public TestResult runTestBody(TestParameters testParameters) throws TestExecutionException {
		final EmptyTestParameters params = (EmptyTestParameters)testParameters;
        ArrayList<UserInfoWrapper> users = null;
        int userHandleId = 0;

        // the user APIs used below are hidden, so they are reached by reflection
        UserManager um = (UserManager)context.getSystemService(Context.USER_SERVICE);
        try {
            // The reflected getUserHandle result is cast to int. A null or non-integer result
            // throws inside the try and becomes TestExecutionException.
            userHandleId = (int)ReflectionUtils.Companion.invokeMethod(
                    ReflectionUtils.Companion.getMethod(UserManager.class, "getUserHandle"), um);
        } catch (Exception e) {
            throw new TestExecutionException(e);
        }

        um = (UserManager)context.getSystemService(Context.USER_SERVICE);
        try {
            users = new ArrayList<UserInfoWrapper>();
            Object responseList = ReflectionUtils.Companion.invokeMethod(
                    ReflectionUtils.Companion.getMethod(UserManager.class, "getUsers"), um);
            // If getUsers returns something that is not a Collection, users stays empty. In that
            // case no profiles are built and userCount is 0.
            if (responseList instanceof Collection) {
                for (Object o : (Collection<?>)responseList) {
                    users.add(new UserInfoWrapper(o));
                }
            }
        } catch (Exception e) {
            throw new TestExecutionException(e);
        }

        PackageManager pm = context.getPackageManager();
        ArrayList<String> adminPermissions = new ArrayList<String>();
        List<PackageInfo> applicationInfos;
        try {
            // Lists the packages installed for the user found above, with their requested
            // permissions filled in by GET_PERMISSIONS.
            applicationInfos = NetworkPrefs.INSTANCE.getInstalledPackagesForUser(
                    PackageManager.GET_PERMISSIONS, userHandleId, pm);
        } catch (Exception e) {
            throw new TestExecutionException(e);
        }
        for (PackageInfo packageInfo : applicationInfos) {
            // Only the "com.valsaro.coverage" entry is inspected. A null requestedPermissions
            // array means it requested nothing, so that package contributes no entries.
            if ("com.valsaro.coverage".equals(packageInfo.packageName) &&
                    (packageInfo.requestedPermissions != null)) {
                for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                    // requestedPermissionsFlags runs parallel to requestedPermissions. A clear
                    // GRANTED bit means that permission is not granted, so adminPermissions
                    // collects denied permissions.
                    if ((packageInfo.requestedPermissionsFlags[i] &
                            PackageInfo.REQUESTED_PERMISSION_GRANTED) != PackageInfo.REQUESTED_PERMISSION_GRANTED) {
                        String perm = packageInfo.requestedPermissions[i];
                        // Keeps the text after the last dot, for example
                        // "android.permission.READ_PHONE_STATE" becomes "READ_PHONE_STATE". A name
                        // with no dot gives index 0, so the whole string is kept.
                        String enumName = perm.substring(perm.lastIndexOf(".") + 1);
                        if (enumName == enumName.toUpperCase()) {
                            adminPermissions.add(enumName);
                        }
                    }
                }
            }
        }

		// The restrictions phase reads the user list and handle again on its own, independent of
		// the values found above.
		UserManager um2 = (UserManager)context.getSystemService(Context.USER_SERVICE);
        ArrayList<String> userRestrictions;
		try {
            ArrayList<UserInfoWrapper> users2 = new ArrayList<UserInfoWrapper>();
            Object responseList2 = ReflectionUtils.Companion.invokeMethod(
                    ReflectionUtils.Companion.getMethod(UserManager.class, "getUsers"), um2);
            if (responseList2 instanceof Collection) {
                for (Object o : (Collection<?>)responseList2) {
                    users2.add(new UserInfoWrapper(o));
                }
            }
            Bundle userRestrictionsBundle = null;
            int userLookingForId = (int)ReflectionUtils.Companion.invokeMethod(
                    ReflectionUtils.Companion.getMethod(UserManager.class, "getUserHandle"), um2);
            UserInfoWrapper userLookingFor = null;
            // Finds the user entry whose reflected id equals the handle. If none matches,
            // userLookingFor stays null and the serialNumber read below throws, which ends as
            // TestExecutionException.
            for (UserInfoWrapper ui : users2) {
                int uiId = (int)ReflectionUtils.Companion.getFieldValue(
                        ReflectionUtils.Companion.getField(ui.user.getClass(), "id"), ui.user);
                if (uiId == userLookingForId) {
                    userLookingFor = ui;
                    break;
                }
            }
            int serialNum = (int)ReflectionUtils.Companion.getFieldValue(
                    ReflectionUtils.Companion.getField(userLookingFor.user.getClass(), "serialNumber"), userLookingFor.user);
            // Converts the hidden serial number into a public UserHandle. A null result leaves the
            // bundle null, and the restriction list ends up empty.
            UserHandle userLookingForPostAPI17 = um2.getUserForSerialNumber(serialNum);
            if (userLookingForPostAPI17 != null) {
                Class<?>[] parameterTypes = {UserHandle.class};
                ReflectionUtils.Companion reflection = ReflectionUtils.Companion;
                // findMethodWithParams selects the getUserRestrictions overload that takes a
                // UserHandle argument.
                userRestrictionsBundle = (Bundle)reflection.invokeMethod(
                        reflection.findMethodWithParams(UserManager.class, "getUserRestrictions", parameterTypes),
                        um2, userLookingForPostAPI17);
            }
            userRestrictions = new ArrayList<String>();
            if (userRestrictionsBundle != null) {
                // Only the bundle's keys are reported; the value stored under each key is not
                // examined.
                userRestrictions = new ArrayList<String>(userRestrictionsBundle.keySet());
            }
        } catch (Exception e) {
            throw new TestExecutionException(e);
        }

        ArrayList<Result.Profile> profiles = new ArrayList<Result.Profile>();
        for (UserInfoWrapper ui : users) {
            try {
                // A field that is missing or inaccessible drops just this user through the catch
                // below. Other failures, such as a failed cast, are not caught here.
                int flags = (int)ReflectionUtils.Companion.getFieldValue(
                        ReflectionUtils.Companion.getField(ui.user.getClass(), "flags"), ui.user);
                String name = (String)ReflectionUtils.Companion.getFieldValue(
                        ReflectionUtils.Companion.getField(ui.user.getClass(), "name"), ui.user);
                // The current user is the entry whose id equals the handle found in the first
                // phase.
                boolean currentUser = (int)ReflectionUtils.Companion.getFieldValue(
                        ReflectionUtils.Companion.getField(ui.user.getClass(), "id"), ui.user) == userHandleId;
                // Flag bits are tested one at a time. For example, flags 0x13 gives primary, admin
                // and initialized all true, while 0x10 gives only initialized.
                boolean primary = (flags & 1) == 1; // FLAG_PRIMARY
                boolean admin = (flags & 2) == 2; // FLAG_ADMIN
                boolean initialized = (flags & 0x00000010) == 0x00000010; // FLAG_INITIALIZED
                String creationTime = formatTime((long)ReflectionUtils.Companion.getFieldValue(
                        ReflectionUtils.Companion.getField(ui.user.getClass(), "creationTime"), ui.user));
                String lastLoggedInTime = formatTime((long)ReflectionUtils.Companion.getFieldValue(
                        ReflectionUtils.Companion.getField(ui.user.getClass(), "lastLoggedInTime"), ui.user));
                profiles.add(new Result.Profile(name, currentUser, primary, admin, initialized, creationTime, lastLoggedInTime));
            } catch (NoSuchFieldException | IllegalAccessException nsfe) {
            }
        }

        // The result is always SUCCESS, with the status name as its description. userCount is the
        // number of profiles built, so users dropped above are not counted.
        return new TestResult(
                TestStatus.SUCCESS,
                TestStatus.SUCCESS.name(),
                params,
                new Result(userRestrictions, adminPermissions, profiles.size(), profiles));
    }

    /**
     * Formats a millisecond epoch timestamp in UTC, for example 86400000 becomes
     * "1970-01-02T00:00:00+0000". A value of 0 becomes "unknown" instead.
     */
    public final String formatTime(final long timeFromInfoObject) {
        String timeFormatted;
        if (timeFromInfoObject == 0) {
            timeFormatted = "unknown";
        } else {
            int yearsDiff = TimeFormats.zeroValue;
            Date d = new Date(timeFromInfoObject);
            // A new formatter is created on each call, so no formatter state is shared between
            // calls.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeFormatted = sdf.format(d);
        }
        return timeFormatted;
    }

	/**
	 * restrictions holds the bundle keys, permissions holds the names of this package's
	 * non-granted permissions, and profiles holds one entry per user that could be read.
	 */
	public static final class Result extends TestReportData {
		private static final long serialVersionUID = -4036283904046619051L;
		public final ArrayList<String> restrictions;
        public final ArrayList<String> permissions;
		public final int userCount;
		public final ArrayList<Profile> profiles;

        public Result(final ArrayList<String> restrictions, final ArrayList<String> permissions, final int userCount, final ArrayList<Profile> profiles) {
			this.restrictions = restrictions;
			this.permissions = permissions;
			this.userCount = userCount;
			this.profiles = profiles;
        }

		/**
		 * One user entry with its flags already decoded to booleans. created and lastLoggedInTime
		 * hold formatTime strings, which may be "unknown".
		 */
		public final static class Profile implements Serializable {
			private static final long serialVersionUID = -2432044614344148031L;
			public final String name;
			public final boolean currentUser;
			public final boolean primary;
			public final boolean admin;
			public final boolean initialized;
			public final String created;
			public final String lastLoggedInTime;

			public Profile(final String name, final boolean currentUser, final boolean primary, final boolean admin, final boolean initialized, final String created, final String lastLoggedInTime) {
				this.name = name;
				this.currentUser = currentUser;
				this.primary = primary;
				this.admin = admin;
				this.initialized = initialized;
				this.created = created;
				this.lastLoggedInTime = lastLoggedInTime;
			}
		}
	}
}
