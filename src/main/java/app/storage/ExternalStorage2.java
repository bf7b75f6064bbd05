/*
 * Builds the path list for external storage from up to three sources. If shared storage is not
 * emulated but is available, its root is used. Otherwise the directories under /storage whose
 * names fit a four-char-dash-four-char pattern are used. In either case every entry of the
 * SECONDARY_STORAGE environment variable is added, and the volume is marked primary.
 */
package app.storage;

import android.os.Environment;

import files.ErrorReporter;

import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExternalStorage2 extends StorageVolumeBase
{
    public ExternalStorage2() {
        super();
        final ArrayList<String> list = new ArrayList<String>();
        if (!Environment.isExternalStorageEmulated() && ErrorReporter.isExternalStorageAvailable()) {
            list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        else {
            // Collect volume directories under /storage whose names match the volume id pattern.
            final File file = new File("/storage");
            final StringUtils.RegexPattern pattern_4_CHAR_DASH_4_CHAR = StringUtils.RegexPattern.PATTERN_4_CHAR_DASH_4_CHAR;
            final LinkedList list2 = new LinkedList();
            // A missing /storage, a non-directory, or a null listing leaves the scanned list empty
            // instead of failing.
            if (file.exists() && file.isDirectory()) {
                final File[] listFiles = file.listFiles();
                for (int length = (listFiles == null) ? 0 : listFiles.length, i = 0; i < length; ++i) {
                    final File file2 = listFiles[i];
                    if (file2.isDirectory()) {
                        final String name = file2.getName();
                        if (name.matches(pattern_4_CHAR_DASH_4_CHAR.getRegex())) {
                            file2.getAbsolutePath();
                            list2.add(file2.getAbsolutePath());
                        }
                    }
                }
            }
            Collections.addAll(list, (String[])list2.toArray(new String[list2.size()]));
        }
        // Each colon-separated entry is appended without checking whether it is already in the
        // list. When the variable is unset, nothing is added.
        final String env = System.getenv("SECONDARY_STORAGE");
        List<String> list3;
        if (env == null) {
            list3 = (List<String>)new ArrayList();
        }
        else {
            list3 = Arrays.asList(env.split(":"));
        }
        list.addAll(list3);
        this.paths = (String[])list.toArray(new String[list.size()]);
        this.primary = true;
    }
}
