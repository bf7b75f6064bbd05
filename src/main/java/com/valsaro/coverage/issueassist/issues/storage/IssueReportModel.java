package com.valsaro.coverage.issueassist.issues.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;

/**
 * An {@link IssueReport} with its issue data parsed to JSON.
 */
public class IssueReportModel extends IssueReport {

  /**
   * An explicitly defined serial version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Only one instance of JSON parser is used by all instances of models.
   */
  private static final JsonParser JSON_PARSER = new JsonParser();

  /**
   * Issues data deserialized to JSON element.
   */
  private JsonElement issueData;

  /**
   * Default constructor creating empty model.
   */
  public IssueReportModel() {
    // Leaves the parsed issue data null.
    super();
  }

  /**
   * A constructor decorative for standard {@link IssueReport}.
   * 
   * @param dataModel to decorate
   */
  public IssueReportModel(IssueReport dataModel) {
    // The copy constructor drops the serialized issue data, so it is read from the source report,
    // not from this copy.
    super(dataModel);
    // provoke parsing of the serialized data to JSON
    this.issueData = JSON_PARSER.parseString(dataModel.getSerializedIssueData());
  }

  /**
   * Only delegates to the parent.
   */
  @Override
  public int getId() {
    return super.getId();
  }
}
