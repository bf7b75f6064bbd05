package com.valsaro.coverage.issueassist.issues.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.commons.EnvironmentPersister;

import java.io.Serializable;

import app.identity.ImeisvRecord;

/**
 * Persisted report of an issue of a given type. {@link #getIssueType()} holds the
 * type of the issue reported here.
 */
@DatabaseTable(tableName = "IssueReports")
public class IssueReport extends ImeisvRecord implements Serializable {

    /**
     * An explicitly defined serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Data base identifier.
     */

    @DatabaseField(columnName = "_id", generatedId = true, index = true)
    @SuppressWarnings("unused")
    private transient int id;

    /**
     * An environment information describing the situation when issue has been reported.
     */
    @DatabaseField(columnName = "environment", persisterClass = EnvironmentPersister.class)
    private Environment environment;

    /**
     * Type of issue.
     */
    @DatabaseField(canBeNull = false, columnName = "issue",
                   dataType = com.j256.ormlite.field.DataType.ENUM_INTEGER)
    private IssueType issueType;

    /**
     * Timestamp when the report has been generated
     */
    @DatabaseField(columnName = "timestamp", canBeNull = false)
    private long timestamp;

    /**
     * Data specific to certain issue type.
     */
    @DatabaseField(canBeNull = false,
                   columnName = "issue_data",
                   dataType = com.j256.ormlite.field.DataType.LONG_STRING)
    private transient String serializedIssueData;

    /**
     * Creates new issue report of given type.
     *
     * @param environment the data collected by various trackers
     * @param issueType   type of the issue to report
     */
    public IssueReport(Environment environment, IssueType issueType) {
        // Stamps the report with the current time in milliseconds; the issue data stays null until
        // set, although its column cannot be null.
        super();
        this.environment = environment;
        this.issueType = issueType;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * An empty constructor required for ORMLite.
     */
    public IssueReport() {
        // Leaves every field at its default; the database layer fills them in after loading.
        super();
    }

    /**
     * Creates issues report with specific issue id.
     *
     * @param id                   issue identifier - needed for reports freshly loaded from data base
     * @param environment     the data collected by various trackers
     * @param issueType   type of the issue to report
     * @param timestamp           timestamp when the report has been generated
     * @param serializedIssueData issue specific data serialized into the string
     */
    public IssueReport(int id, Environment environment, IssueType issueType, long timestamp,
                       String serializedIssueData) {
        // Keeps the given id and timestamp as they are, so a report loaded from storage keeps its
        // stored values.
        super();
        this.id = id;
        this.environment = environment;
        this.issueType = issueType;
        this.timestamp = timestamp;
        this.serializedIssueData = serializedIssueData;
    }

    /**
     * Creates a new issue report of given type with issue data being serialized as a string.
     *
     * @param environment an information about state of the device when the issue has been reported
     * @param issueType   type of the issue to report
     * @param issueData   an original issue data serialized to the string
     */
    public IssueReport(Environment environment, IssueType issueType, String issueData) {
        // Reuses the environment and type constructor, so the timestamp is the current time.
        this(environment, issueType);
        serializedIssueData = issueData;
    }

    /**
     * Copy constructor. The serialized issue data is not copied.
     *
     * @param report to copy data from
     */
    public IssueReport(IssueReport report) {
        // The serialized issue data stays null in the copy; callers needing it must set it
        // themselves.
        id = report.id;
        issueType = report.issueType;
        environment = report.environment;
        timestamp = report.timestamp;
    }

    /**
     * Custom Java deserialization that resets the transient fields before reading the object.
     *
     * @param in stream with currently deserialized object
     */
    private void readObject(java.io.ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        // don't read issue id when reading referenced object
        this.id = 0;
        // Both fields are transient, so default deserialization would leave them at 0 and null;
        // the issue data is set to an empty string instead of null.
        this.serializedIssueData = "";
        // proceed with standard deserialization
        in.defaultReadObject();
    }

    /**
     * @return the environment
     */
    public Environment getEnvironment() {
        return environment;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the issueType
     */
    public IssueType getIssueType() {
        return issueType;
    }

    /**
     * @return data specific to certain issue type.
     */
    public String getSerializedIssueData() {
        return serializedIssueData;
    }

    /**
     * @return the timestamp of the report
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param environment the environment to set
     */
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * @param issueData data specific to certain issue type.
     */
    public void setSerializedIssueData(String issueData) {
        this.serializedIssueData = issueData;
    }
}
