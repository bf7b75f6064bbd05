package reporting;

/**
 * Names the kind of report a reporter sends, e.g. "HS_JSON"; the name tags the report's debug
 * logs.
 */
public class ReportFormat {
    public final String name;

    public ReportFormat(String name) {
        this.name = name;
    }
}
