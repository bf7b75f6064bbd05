/*
 * Static helpers that read device state: SMS and MMS counts and sizes through the content
 * resolver, the Bluetooth adapter and its bonded devices, mobile data, and whether the network is
 * metered. The SMS helpers return -1 when READ_SMS is missing, and countMessages also returns -1
 * when the query gives no cursor. The Bluetooth helpers get the adapter through
 * getBluetoothAdapter, which prepares a Looper on threads that lack one. On API S and later they
 * read bonded devices or scan mode only when the runtime Bluetooth permissions are granted.
 */
package device.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.system.settings.BluetoothState;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import net.ixrino.ConnectivityUtils;
import reflection.ReflectionUtils;

public final class AppFlags {
    public static volatile Boolean cachedFlag;
    /**
     * Inbox and sent URIs for SMS and MMS, passed as the uri argument of the counting and size
     * helpers.
     */
    public static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
    public static final Uri SMS_SENT_URI  = Uri.parse("content://sms/sent");
    public static final Uri MMS_INBOX_URI = Uri.parse("content://mms/inbox");
    public static final Uri MMS_SENT_URI  = Uri.parse("content://mms/sent");

    /**
     * Projects only _ID because only the row count is needed; -1 means the count is unavailable,
     * while an empty box gives 0.
     */
    public static int countMessages(Context ctx, Uri uri) {
        PermissionUtil permissionUtil = new PermissionUtil();
        if (!permissionUtil.checkPermission(ctx, Manifest.permission.READ_SMS)) {
            return -1;
        }

        int result = -1;
        String[] projection = new String[]{Telephony.Sms._ID};
        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        return result;
    }

    /**
     * Throws SettingNotFoundException when there is no adapter, so callers must handle a device
     * without Bluetooth.
     */
    public static BluetoothState getBluetoothState(Context context) throws Settings.SettingNotFoundException {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            throw new Settings.SettingNotFoundException("bluetooth is not supported");
        }

        boolean isEnabled = adapter.isEnabled();
        boolean isBonded = false;
        // Before API S bonded devices are readable without BLUETOOTH_CONNECT; on S and later,
        // without it the loop is skipped and isBonded stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            new PermissionUtil().checkPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    isBonded = true;
                    break;
                }
            }
        }

        BluetoothState.Discoverability discoverability;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !new PermissionUtil().checkPermission(context, Manifest.permission.BLUETOOTH_SCAN)) {
            discoverability = BluetoothState.Discoverability.UNKNOWN;
        } else {
            int mode = adapter.getScanMode();
            if (mode == BluetoothAdapter.SCAN_MODE_NONE) {
                discoverability = BluetoothState.Discoverability.DISABLED;
            } else if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
                discoverability = BluetoothState.Discoverability.VISIBLE_TO_PAIRED;
            } else if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                discoverability = BluetoothState.Discoverability.VISIBLE_TO_ALL;
            } else {
                discoverability = BluetoothState.Discoverability.UNKNOWN;
            }
        }

        // The timeout is read by reflection and stays 0 if the lookup or the call fails.
        int timeoutMs = 0;
        try {
            Method getTimeout = ReflectionUtils.Companion.findMethod(BluetoothAdapter.class, "getDiscoverableTimeout");
            ReflectionUtils.Companion.makeAccessible(getTimeout);
            timeoutMs = (Integer) ReflectionUtils.Companion.invoke(getTimeout, adapter);
        } catch (RuntimeException | NoSuchMethodException e) {
            ReflectionUtils.Companion.logError("getDiscoverabilityTimeout", e);
        }

        return new BluetoothState(isEnabled, discoverability, timeoutMs);
    }

    /**
     * Sums the UTF-8 byte lengths of the subject and body of each row, with null fields counting
     * 0; for example, a null subject and the body "héllo" add 6. A null cursor gives 0.
     */
    public static int measureMessageBytes(Context ctx, Uri uri) {
        PermissionUtil permissionUtil = new PermissionUtil();
        if (!permissionUtil.checkPermission(ctx, Manifest.permission.READ_SMS)) {
            return -1;
        }

        int total = 0;
        String[] projection = new String[]{"subject", "body"};
        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String subject = cursor.getString(0);
                String body = cursor.getString(1);

                try {
                    total += subject != null ? subject.getBytes("UTF-8").length : 0;
                    total += body != null ? body.getBytes("UTF-8").length : 0;
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            cursor.close();
        }
        return total;
    }

    /**
     * Has no permission check; it returns -1 only when the query gives no cursor, otherwise the
     * sum of MESSAGE_SIZE, which is 0 for no rows.
     */
    public static int sumMmsSize(Context ctx, Uri uri) {
        int total = -1;
        String[] projection = new String[]{Telephony.Mms.MESSAGE_SIZE};
        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            total = 0;

            while (cursor.moveToNext()) {
                total += cursor.getInt(0);
            }
            cursor.close();
        }
        return total;
    }

    public static boolean isMobileDataEnabled(Context context) {
        try {
            return ConnectivityUtils.isMobileDataEnabled(context);
        } catch (Exception ignored) {
            // The fallback reads the global "mobile_data" setting and treats an absent value as
            // enabled.
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
        }
    }

    /** Wi-Fi upload is allowed while the active network is not metered. */
    public static boolean isWifiUploadAllowed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields false.
        return manager != null && !manager.isActiveNetworkMetered();
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        try {
            // Prepares a Looper on a thread that lacks one before getting the default adapter; any
            // exception results in null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            return BluetoothAdapter.getDefaultAdapter();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static boolean hasBondedDevice(Context ctx) {
        boolean hasBonded = false;
        // Above R, meaning S and later, BLUETOOTH_CONNECT is required, and without it the result
        // is false; both branches otherwise run the same bonded-device scan.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (new PermissionUtil().checkPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT)) {
                BluetoothAdapter adapter = getBluetoothAdapter();
                if (adapter != null && adapter.getBondedDevices() != null) {
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            hasBonded = true;
                            break;
                        }
                    }
                }
            }
        } else {
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (adapter != null && adapter.getBondedDevices() != null) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        hasBonded = true;
                        break;
                    }
                }
            }
        }
        return hasBonded;
    }
}
