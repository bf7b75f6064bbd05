/*
 * Describes one configured app (an id, its package name and a list of versions) read from JSON
 * through Gson. Its two lookups scan the version list in order and return the first match, or null
 * when none matches.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Application implements Serializable {
  @Expose
  private String id;
  @Expose
  @SerializedName("package")
  private String _package;
  @Expose
  private List<Version> versions = null;

  public String getId() {
    return id;
  }

  /**
   * versions must be set before calling, because iterating a null list throws a
   * NullPointerException.
   */
  public Version getLatestVersion() {
    for (Version version : versions) {

      if (version.getIsLatestVersion()) {
        version.getAppVersionNo();
        return version;
      }

    }
    return null;
  }

  public String getPackage() {
    return _package;
  }

  /**
   * Matches by text: versionCode 42 becomes "42" and is compared case-insensitively with each
   * version number, so a stored "042" would not match.
   */
  public Version getPatternsBasedOnVersionCode(int versionCode) {

    for (Version version : versions) {

      if (version.getAppVersionNo().equalsIgnoreCase(String.valueOf(versionCode))) {
        return version;
      }

    }
    return null;
  }

  public List<Version> getVersions() {
    return versions;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setPackage(String _package) {
    this._package = _package;
  }

  public void setVersions(List<Version> versions) {
    this.versions = versions;
  }
}
