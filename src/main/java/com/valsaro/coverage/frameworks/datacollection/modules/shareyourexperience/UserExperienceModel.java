/*
 * Stores a user's rating of a call or message in the shareYourExperience table. Both enums are
 * stored by constant name, so renaming a constant breaks the match with existing rows.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.shareyourexperience;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

@DatabaseTable(tableName = "shareYourExperience")
public class UserExperienceModel extends BaseModel {

    @DatabaseField(columnName = "rating", dataType = DataType.ENUM_STRING)
    @SuppressWarnings("unused")
    public Rating rating;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    @SuppressWarnings("unused")
    public ContentType contentType;

    public UserExperienceModel(){
        super();
    }

    public UserExperienceModel(long id) {
        super(id);
    }

    public Rating getUserRating() {
        return rating;
    }
}
