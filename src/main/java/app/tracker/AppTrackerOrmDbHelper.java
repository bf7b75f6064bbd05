package app.tracker;

import android.content.Context;

import com.valsaro.coverage.devicehealth.database.model.ApplicationEventModel;
import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;
import com.valsaro.coverage.devicehealth.database.model.InstalledApplicationModel;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;

import java.util.Arrays;
import java.util.List;

/** The database of the app tracker: known applications, their events and what is installed now. */
public class AppTrackerOrmDbHelper extends OrmDbHelperBase {

    public AppTrackerOrmDbHelper(Context context) {
        super(context, "app_tracker.db", null, 1);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Arrays.asList(ApplicationModel.class, ApplicationEventModel.class, InstalledApplicationModel.class);
    }
}
