/*
 * Holds two untyped slots whose meaning depends on how the object was built. The no-argument
 * constructor fills them from the app component, and getIdentifier casts them to
 * DiagnosticsPreferences and TelephonyHelper. lockFile fills them with a FileChannel and its
 * exclusive FileLock, which release2 later releases. getIdentifier turns the subscriber id into a
 * SHA-512 hex string, or returns a sentinel, and stores the result under "storage_id".
 */
package storage;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;


import com.valsaro.coverage.frameworks.data.DataBinding;

import app.component.AppComponent;
import app.component.AppComponentHolder;


import app.diagnostics.DiagnosticsPreferences;


import app.cell.TelephonyHelper;


import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.MessageDigest;
import java.util.Arrays;

public class StorageIdentifier {
  // preferences or file channel, depending on the constructor
  public Object primary;
  // telephony helper or file lock, depending on the constructor
  public Object secondary;

  public StorageIdentifier() {
    AppComponent component = (AppComponent) AppComponentHolder.instance.component;
    primary = component.stateProvider.get();
    secondary = component.appStateProvider.get();
  }

  public static StorageIdentifier lockFile(Context context, String fileName) {
    FileChannel fileChannel = null;
    FileLock fileLock = null;

    try {
      // mutual exclusion using the file
      File file = new File(context.getFilesDir(), fileName);
      fileChannel = new RandomAccessFile(file, "rw").getChannel();
      // Blocks until the exclusive lock is granted; OverlappingFileLockException means this JVM
      // already holds an overlapping lock on the file.
      fileLock = fileChannel.lock();
      return new StorageIdentifier(fileChannel, fileLock);
    } catch (IOException | Error | OverlappingFileLockException e) {
    }

    // Reached only on failure, to release whatever was opened before the exception.
    if (fileLock != null) {
      try { fileLock.release(); } catch (IOException ex) { }
    }

    if (fileChannel != null) {
      try { fileChannel.close(); } catch (IOException ex) { }
    }

    // Null tells the caller the lock was not obtained.
    return null;
  }

  /**
   * Valid only on lockFile instances; on a default-constructed one the casts throw
   * ClassCastException. The lock is released before its channel is closed.
   */
  public void release2() {
    try {
      ((FileLock) secondary).release();
      ((FileChannel) primary).close();
    } catch (IOException ex) {
    }
  }

  /**
   * The two sentinels returned by getIdentifier for missing SIM or unbound data are not valid
   * ids, nor is a null or empty string.
   */
  public boolean isValidId(String id) {
    return !TextUtils.isEmpty(id) && !"not_bound".equals(id) && !"no_sim".equals(id);
  }

  public StorageIdentifier(FileChannel fileChannel, FileLock fileLock) {
    this.primary = fileChannel;
    this.secondary = fileLock;
  }

  public String getIdentifier(Context context, DataBinding dataBinding) {

    String eid;

    // Branches on the enum's ordinal: 0 derives an id, 1 returns "not_bound", and any other value
    // returns null.
    switch (dataBinding.ordinal()) {
      case 0:
        TelephonyHelper telephony = (TelephonyHelper) secondary;
        String imsi = telephony.getSubscriberId();
        boolean noSim = TextUtils.isEmpty(imsi);
        if (noSim) {
          // && binds tighter than ||, so this reads as (airplane mode on && sim state 0) || sim
          // state not 1.
          if (Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0
              && telephony.getSimState() == 0 || telephony.getSimState() != 1) {
            eid = ((DiagnosticsPreferences) primary).prefs.getString("storage_id", null);
            if (!TextUtils.isEmpty(eid)) { // reuse generated id
              return eid;
            } // if
          } // if
        } // if
        if (noSim) {
          eid = "no_sim";
        } else {
          // 512 digest bits at 4 bits per hex digit gives 128 digits; the %0128x format left-pads
          // with zeros so the length is always 128.
          int hexLength = 512 / 4;
          try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(imsi.getBytes("UTF-8"));
            eid = String.format("%0" + hexLength + "x", new BigInteger(1, digest));
          } catch (Exception e) {
            // Any hashing or encoding failure falls back to 128 '0' characters, keeping the same
            // length as a digest.
            char[] zeros = new char[hexLength];
            Arrays.fill(zeros, '0');
            eid = new String(zeros);
          }
        }
        DiagnosticsPreferences store = (DiagnosticsPreferences) primary;
        // Every computed value, "no_sim" included, overwrites "storage_id", so a later no-SIM call
        // that passes the check above can get "no_sim" back from preferences; apply() writes
        // asynchronously.
        store.editor.putString("storage_id", eid);
        store.editor.apply();
        return eid;

      case 1:
        return "not_bound";
      default:
        return null;
    } // switch
  } // getIdentifier()
}
