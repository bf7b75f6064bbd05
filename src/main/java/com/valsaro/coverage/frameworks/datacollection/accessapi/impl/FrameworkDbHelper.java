/*
 * Builds the SQLite helper for the data-collection database and creates or rebuilds one table for
 * each DAO key a Framework has registered. On first creation, onCreate passes each key to a
 * TableCreator. The TableCreator uses a table config loaded from a raw resource when one exists,
 * otherwise the model class's annotations, and it retries a failed table once. On a version
 * upgrade, onUpgrade drops and recreates every registered table, so the rows stored in them are
 * lost. Both callbacks walk the framework's key map while holding the framework's lock, and they
 * do nothing unless the framework field is set before the database is opened.
 */
package com.valsaro.coverage.frameworks.datacollection.accessapi.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.resources.ConfigIds;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.DatabaseTableConfigLoader;
import com.j256.ormlite.table.TableUtils;
import com.valsaro.coverage.frameworks.datacollection.Framework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.BaseModel;
import storage.DaoKeyFactory;
import com.valsaro.coverage.frameworks.datacollection.Framework;

import logging.Logger2;

public class FrameworkDbHelper {
    public static final int configResId = ConfigIds.ormlite_config_dc;

    public static class OrmLiteHelperImpl extends OrmLiteSqliteOpenHelper {

        public final Context context;

        /**
         * Source of the DAO keys whose tables are built; while it is null, both callbacks skip all
         * work. It is volatile, so a value set on one thread is seen by the thread that opens the
         * database.
         */
        public volatile Framework framework = null;

        public OrmLiteHelperImpl(final Context context, final String databaseName, final int dbVersion) {
            super(context, databaseName, null, dbVersion);
            this.context = context;
        }

        @Override
        public void onCreate(final SQLiteDatabase db, final ConnectionSource cs) {
            if (framework != null) {
                final TableCreator tableCreator = new TableCreator(cs, context);
                // The volatile field is read once here, so the lock and the loop both use the same
                // framework.
                final Framework framework = (Framework) this.framework;
                synchronized (framework.lock) {
                    for (final DaoKeyFactory<? extends BaseModel> daoKey : framework.daoModuleIds.keySet()) {
                        tableCreator.createTable(daoKey);
                    }
                }
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final ConnectionSource cs, final int oldVer,
                final int newVer) {
            if (framework != null) {
                loadTableConfigs(context);

                final Framework framework = (Framework) this.framework;
                synchronized (framework.lock) {
                    for (final DaoKeyFactory<?> daoKey : framework.daoModuleIds.keySet()) {
                        // Null keys and keys without a data class are skipped. A failing table is
                        // caught, so the remaining tables are still rebuilt.
                        if (daoKey != null) {
                            final Class<?> modelClass = daoKey.dataClass;
                            if (modelClass == null) {
                                continue;
                            }

                            try {
                                // The drop ignores errors (true), so a table that does not exist
                                // yet is simply created.
                                TableUtils.dropTable(cs, modelClass, true);
                                TableUtils.createTable(cs, modelClass);
                                modelClass.toString();
                            } catch (final SQLException e) {
                                daoKey.dataClass.toString();
                            }
                        }
                    }
                }
            }
        }
    }

    public final OrmLiteHelperImpl dbHelper;

    /**
     * Creates tables one at a time. lastTable and tableRetried hold the retry budget for the key
     * currently being created.
     */
    public static class TableCreator {
        public final ConnectionSource connectionSource;
        public final Map<Class<?>, DatabaseTableConfig<?>> tableConfigs;
        public DaoKeyFactory<? extends BaseModel> lastTable;
        public boolean tableRetried = false;

        public TableCreator(final ConnectionSource connectionSource, final Context context) {
            this.connectionSource = connectionSource;
            this.tableConfigs = loadTableConfigs(context);
        }

        public <T extends BaseModel> void createTable(DaoKeyFactory<T> daoKey) {

            // Only a different key resets the flag. For example, if A fails, retries and fails
            // again, a later call with A gets no retry, while a call with B starts with a fresh
            // retry.
            if (!daoKey.equals(lastTable)) {
                tableRetried = false;
                lastTable = daoKey;
            }

            try {
                // A config from the resource takes precedence over the class annotations.
                if (tableConfigs.containsKey(daoKey.dataClass)) {
                    TableUtils.createTable(connectionSource, tableConfigs.get(daoKey.dataClass));
                } else {
                    TableUtils.createTable(connectionSource, daoKey.dataClass);
                }
            } catch (SQLException e) {
                // A failed table gets one retry
                if (!tableRetried) {
                    tableRetried = true;
                    Logger2.logger.log("Can't create table for " + daoKey + ". Perform re-try.");
                    // The recursive call keeps the same key, so the flag is not reset. A second
                    // failure lands in the else branch and nothing is thrown.
                    createTable(daoKey);
                } else {
                    daoKey.toString();
                }
            }
        }
    }


    public static volatile FrameworkDbHelper instance = null;

    /**
     * Parses the config resource into a map keyed by each config's data class; if two configs name
     * the same class, the later one wins. A parse error returns an empty map, so every table falls
     * back to its annotations. The reader is closed on both paths.
     */
    public static Map<Class<?>, DatabaseTableConfig<?>> loadTableConfigs(final Context context) {
        final InputStream stream = context.getResources().openRawResource(configResId);
        final InputStreamReader inputReader = new InputStreamReader(stream, Charset.defaultCharset());
        final BufferedReader reader = new BufferedReader(inputReader);
        final List<DatabaseTableConfig<?>> tableConfigs;
        try {
            tableConfigs = DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader);
        } catch (final SQLException e) {
            return Collections.emptyMap();
        } finally {
            try {
                reader.close();
            } catch (final IOException e) {
                // Do nothing
            }
        }

        final Map<Class<?>, DatabaseTableConfig<?>> result
                = new HashMap<Class<?>, DatabaseTableConfig<?>>(tableConfigs.size());
        for (final DatabaseTableConfig<?> tableConfig : tableConfigs) {
            result.put(tableConfig.getDataClass(), tableConfig);
        }

        return result;
    }

    public FrameworkDbHelper(final Context context, final String databaseName) {
        // The application context is used, so the long-lived helper never holds the caller's own
        // context.
        final Context appContext = context.getApplicationContext();
        // Raising this version on an existing database makes the open helper call onUpgrade, which
        // rebuilds every registered table.
        dbHelper = new OrmLiteHelperImpl(appContext, databaseName, 787);
    }
}
