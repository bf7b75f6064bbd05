package reporting;

/**
 * Writes the "label: value" lines of the diagnostics run summary.
 */
public class ReportFormatter {
    public static final String SEPARATOR = "\n";
    public static ReportFormatter instance;

    public void append(StringBuilder builder, String label, String value) {
        builder.append(label).append(": ").append(value).append(SEPARATOR);
    }
}
