package com.valsaro.coverage.frameworks.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

/**
 * ORMlite framework db helper base, keeping one instance per helper class.
 */
public abstract class OrmDbHelperBase extends OrmLiteSqliteOpenHelper {

	/**
	 * Keyed by concrete helper class, so each subclass gets its own single instance; set back to
	 * null by destroy().
	 */
	private static volatile Map<Class<? extends OrmDbHelperBase>, OrmDbHelperBase> instances;


	/**
	 * Only the application context is kept, so the helper never holds on to an Activity.
	 */
	public OrmDbHelperBase(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion) {
		super(context.getApplicationContext(), dbName, factory, dbVersion);
	}


	/**
	 * Closes every cached helper and drops the map; a later getInstance builds fresh helpers.
	 */
	public static void destroy() {

		if (instances != null) {

			for (OrmDbHelperBase instance : instances.values()) {

				if ((instance != null))
				try {
					// An IllegalStateException from close is swallowed so the remaining helpers
					// still get closed.
					instance.close();
				}
				catch (IllegalStateException ex) {
					ex.getMessage();
				}
			}
			instances = null;
		}
	}


	/**
	 * Get database instance as Singleton, created through the helper's Context constructor on first use.
	 * Returns null if the helper cannot be constructed.
	 */
	public static <T extends OrmDbHelperBase> T getInstance(Context ctx, Class<T> helperClass) {

		// This check runs outside the lock, so two threads may each create a map and one map's
		// entries can be lost.
		if (instances == null) {
			instances = new HashMap<>();
		}

		// lock class to avoid 2 threads access to instances at once
		synchronized (OrmDbHelperBase.class) {

			T instance = (T) instances.get(helperClass);

			if (instance == null) {

				try {
					// Each helper class must declare a constructor taking only a Context; it may
					// be private.
					Constructor<T> constructor = helperClass.getDeclaredConstructor(Context.class);
					constructor.setAccessible(true);
					instance = constructor.newInstance(ctx.getApplicationContext());
					try {
						instances.put(helperClass, instance);
					} catch (Exception ex) {
					}
				} catch (Exception ex) {
				}
			}
			// Null when construction failed; the failure is not cached, so the next call tries
			// again.
			return instance;
		}
	}


	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Creates a table for every model the subclass lists in getAllModels().
		createTables(connectionSource, getAllModels());
	}


	@Override
	// This is called when your application is upgraded and it has a higher version number.
	// All model tables are dropped and created again.
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
						  int newVersion) {
		Logger2.log.write(new StringBuilder("Upgrade ")
				.append(db.getPath())
				.append(" database from ")
				.append(oldVersion)
				.append(" to ")
				.append(newVersion).toString());
		// Upgrading drops and recreates every model table, so all stored rows are lost.
		clearTables(connectionSource, getAllModels());
	}

	/**
	 * Every model class managed by this database; it drives create, drop and upgrade.
	 */
	public abstract List<Class<?>> getAllModels();


	/**
	 * Clears given tables
	 */
	public void clearTables(ConnectionSource source, List<Class<?>> modelClasses) {
		// Drop must come first, or createTable would fail on tables that already exist.
		dropTables(source, modelClasses);
		createTables(source, modelClasses);
	}


	public void createTables(ConnectionSource source, List<Class<?>> modelClasses) {
		try {
			// for getting debug mode msg
			String modelClassName = "";
			for (Class<?> modelClass : modelClasses) {
				modelClassName = modelClass.getSimpleName();
				// The first SQLException stops the loop, so later models get no table.
				TableUtils.createTable(source, modelClass);
				Logger2.log.write("DB tables for %s model created successfully", modelClassName);
			}
		} catch (SQLException e) {
			Logger2.log.write("Error while creating DB tables for Diagnostics model");
		}
	}


	public void dropTables(ConnectionSource source, List<Class<?>> modelClasses) {
		try {
			// for getting debug mode msg
			String modelClassName = "";
			for (Class<?> modelClass : modelClasses) {
				modelClassName = modelClass.getSimpleName();
				// Passing true ignores errors, so a table that does not exist is skipped instead
				// of failing.
				TableUtils.dropTable(source, modelClass, true);
				Logger2.log.write("DB tables for %s model dropped successfully", modelClassName);
			}
		} catch (SQLException e) {
			Logger2.log.write("Error while dropping DB tables for Diagnostics model");
		}
	}
}
