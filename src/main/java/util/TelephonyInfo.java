package util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SIM state as last read with READ_PHONE_STATE granted; -1 until the permission has been
 * available once.
 */
public class TelephonyInfo implements PermissionUtil.PermissionListener {
    public final Context context;
    public final TelephonyManager telephonyManager;
    public final AtomicInteger simState = new AtomicInteger(-1);

    public TelephonyInfo(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onPermissionAvailable(String permission) {
        simState.set(telephonyManager.getSimState());
    }
}
