package diagnostics;

/** Switch for writing files to the app's external documents directory (RootChecker.saveToFile). */
public final class FileSaveConfig {
    public static volatile boolean enabled = true;

    private FileSaveConfig() {
    }
}
