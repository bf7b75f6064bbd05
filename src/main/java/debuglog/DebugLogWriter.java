package debuglog;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.component.AppComponent;
import app.component.AppComponentHolder;

/**
 * Writes the JSON of sent and unsent reports to debug files under the app's files directory.
 */
public class DebugLogWriter {
    public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

    public final String name;
    public final FileStore fileStore;

    public DebugLogWriter(String name) {
        this.name = name;
        this.fileStore = new FileStore(((AppComponent) AppComponentHolder.instance.component).contextProvider.get());
    }

    /**
     * Writes text files relative to the files directory, creating their folders.
     */
    public static class FileStore {
        public final Context context;

        public FileStore(Context context) {
            this.context = context;
        }

        public void write(String text, String relativePath, boolean append) {
            File file = new File(context.getFilesDir(), relativePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file, append)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // a debug log that cannot be written is skipped
            }
        }
    }
}
