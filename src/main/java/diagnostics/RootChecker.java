package diagnostics;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import timber.log.Timber;

/**
 * Root detector based on a number of hardcoded paths.
 */
public final class RootChecker {

    /**
     * Checked only for existence, with no check of file type or permissions.
     */
    public static final String[] ROOT_PATHS = new String[]{"/system/xbin/su", "/system/bin/su",
            "/sbin/su", "/system/su", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup",
            "/system/xbin/mu"};

    public Context context;

    public RootChecker() {
        context = ((AppComponent)AppComponentHolder.instance.component).contextProvider.get();
    }

    /**
     * Save content to a file in the app's external documents directory.
     *
     * @param content  file content
     * @param fileName file name
     * @param append   whether to append to an existing file
     * @return true if the file was saved
     */
    public boolean saveToFile(String content, String fileName, boolean append) {
        // Empty or null content or file name, or saving switched off, returns false before any
        // permission or storage check.
        if (!FileSaveConfig.enabled || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            return false;
        }

        PermissionUtil util = new PermissionUtil();

        if (!util.checkAllPermissions(context, util.storagePermissions)) {
            return false;
        }

        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }
        try {
            // Writes under the app's own documents directory, not the root of external storage.
            File path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(path, fileName);

            File folder = new File(file.getParent());

            // The existence check looks at the external storage root, not at the file being
            // written, so with append set the folder and file are created only when that other
            // path is missing.
            if (!append || !(new File(Environment.getExternalStorageDirectory(), fileName).exists())) {
                boolean folderCreated = folder.mkdirs();
                Timber.i("%s has been %s created.", folder.getName(), folderCreated ? "" : "not");

                boolean fileCreated = file.createNewFile();
                Timber.i("%s has been %s created.", file.getName(), fileCreated ? "" : "not");
            }

            // FileOutputStream creates the file when it is missing, so the earlier createNewFile
            // is not needed for the write.
            FileOutputStream stream = new FileOutputStream(file, append);
            OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
            BufferedWriter writer = new BufferedWriter(streamWriter);

            writer.write(content);
            // The writer is closed only on success; after an IOException the stream is left open
            // and false is returned.
            writer.close();
            Timber.i("File saved: %s ", fileName);
            return true;
        } catch (IOException ex) {
            ex.getMessage();
        }
        return false;
    }

    /**
     * Delete a file
     *
     * @param file The file to be deleted
     */
    public void deleteFile(File file) {
        boolean deleted = file.delete();
        Timber.i("%s has been %s deleted.", file.getName(), deleted ? "" : "not");
    }

    /**
     * Deletes directory recursively.
     *
     * @param fileOrDirectory directory to delete
     */
    public void deleteRecursive(File fileOrDirectory) {
        // Directories are emptied first because delete fails on a non-empty directory; listFiles
        // returns null on an I/O error, so those children are skipped.
        if (!fileOrDirectory.isFile()) {
            final File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
        }
        deleteFile(fileOrDirectory);
    }

    /**
     * Check whether any of the known su binaries exists
     *
     * @return true if one of the paths exists
     */
    public boolean hasRootFiles() {
        for (String path : ROOT_PATHS) {
            File root = new File(path);
            if (root.exists()) {
                return true;
            }
        }
        return false;
    }

}
