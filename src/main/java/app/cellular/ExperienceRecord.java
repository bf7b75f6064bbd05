/*
 * Abstract snapshot that also links a user experience rating, stored as a foreign key in the
 * "rating" column and refreshed automatically when a row is loaded.
 */
package app.cellular;

import com.j256.ormlite.field.DatabaseField;
import com.valsaro.coverage.frameworks.datacollection.modules.shareyourexperience.UserExperienceModel;

public abstract class ExperienceRecord extends CellSnapshot {

    @DatabaseField(columnName = "rating", foreign = true, foreignAutoRefresh = true)
    public UserExperienceModel experience;

    public ExperienceRecord() {
    }

    public ExperienceRecord(long id) {
        super(id);
    }

    public void set(UserExperienceModel experience) {
        this.experience = experience;
    }
}
