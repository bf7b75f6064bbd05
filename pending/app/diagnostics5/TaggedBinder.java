/*
 * Holds two untyped slots whose meaning depends on which constructor filled them, and each method
 * casts them back to the types it needs. Built from a query string and an argument array, it acts
 * as a bindable SQL query. Built from an EditText, it passes emoji settings, key listeners and
 * input connections on to an emoji helper. Built from a job service and its parameters, it
 * finishes that job when used as a consumer. Calling a method that does not match how the instance
 * was built fails with a ClassCastException.
 */
package app.diagnostics5;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.valsaro.coverage.devicehealth.report.DevicePowerCycleReportJobService;
import com.valsaro.ms.smf.carrierhub.R;

import emoji.EmojiTextHelper;

import messaging.IntentWorker;

import sqlite.BindableQuery;
import sqlite.BindableStatement;

import storage.DataSource;

import tasks.CompletionListener;
import tasks.Task;

import throwing.functions.ThrowingConsumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class TaggedBinder implements
		ThrowingConsumer,
		BindableQuery,
		CompletionListener
{
	// ===== Declarations =====

	public Object primary;
	public Object secondary;

	// ===== Constructor/destructor =====

	public TaggedBinder(Object arg1, Object arg2)
	{
		primary = arg1;
		secondary = arg2;
	}

	// ===== Inherits =====

	@Override
	public String getQuery() {
		// Valid only when primary holds the SQL text, as set by the two-argument or the string
		// constructor.
		return (String) primary;
	}

	@Override
	public void bindArguments(BindableStatement statement) {
		// secondary must be an Object array or null, and a null array binds nothing.
		Object[] args = (Object[])secondary;
		if (args != null) {

			int index = 0;
			for (Object arg : args) {

				// Incremented before binding because statement parameters are numbered from 1: for
				// arguments {"a", 5}, the string binds at 1 and the number at 2.
				index++;

				// The checks run in order and the first match decides. Float widens to double;
				// Integer, Short and Byte widen to long; Boolean binds as 1 or 0. Any other type
				// throws IllegalArgumentException naming the value and its index.
				if (arg == null)
					statement.bindNull(index);

				else if (arg instanceof byte[])
					statement.bindBlob(index, (byte[])arg);

				else if (arg instanceof Float)
					statement.bindDouble(index, (Float)arg);

				else if (arg instanceof Double)
					statement.bindDouble(index, (Double)arg);

				else if (arg instanceof Long)
					statement.bindLong(index, (Long)arg);

				else if (arg instanceof Integer)
					statement.bindLong(index, (Integer)arg);

				else if (arg instanceof Short)
					statement.bindLong(index, (Short)arg);

				else if (arg instanceof Byte)
					statement.bindLong(index, (Byte)arg);

				else if (arg instanceof String)
					statement.bindString(index, (String)arg);

				else if (arg instanceof Boolean)
					statement.bindLong(index, (Boolean)arg ? 1 : 0);

				else
					throw new IllegalArgumentException(
							"Cannot bind " + arg + " at index " + index +
							" Supported types: null, byte[], float, double, long, int, short, byte, string");
			}
		}
	}

	public TaggedBinder(EditText editText) {
		this.primary = editText;
		this.secondary = new EmojiTextHelper(editText, false);
	}

	public TaggedBinder(String tag) {
		this.primary = tag;
		this.secondary = null;
	}

	public TaggedBinder(DataSource source) {
		// secondary starts as an empty synchronized map wrapping a HashMap.
		this.secondary = Collections.synchronizedMap(new HashMap<>());
		this.primary = source;
	}

	public TaggedBinder(DevicePowerCycleReportJobService service, JobParameters parameters) {
		this.secondary = service;
		this.primary = parameters;
	}

	@Override
	public void accept(Object t) {
		// Finishes the job with reschedule set to false, whatever error is passed in.
		Throwable e = (Throwable)t;
		((DevicePowerCycleReportJobService)secondary).jobFinished((JobParameters)primary, false);
	}

	public KeyListener filterKeyListener(KeyListener keyListener) {
		// NumberKeyListener instances are returned as they are, and every other listener goes
		// through the emoji helper.
		if (!(keyListener instanceof NumberKeyListener)) {
			return ((EmojiTextHelper)secondary).helper.getKeyListener(keyListener);
		}
		return keyListener;
	}

	public void applyEmojiAttributes(AttributeSet attrs, int defStyleAttr) {
		Context context = ((EditText)primary).getContext();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
		// Emoji support stays enabled unless the styled attributes set emojiCompatEnabled
		// explicitly.
		boolean value = true;
		try {
			int index = R.styleable.AppCompatTextView_emojiCompatEnabled;
			if (a.hasValue(index)) {
				value = a.getBoolean(index, true);
			}
		} finally {
			// Recycled in finally, so the TypedArray is released even if reading the attribute
			// throws.
			a.recycle();
		}
		setEmojiEnabled(value);
	}

	@Override
	public void onComplete(Task task) {
		((IntentWorker)primary).finish((Intent)secondary);
	}

	public InputConnection createInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
		EmojiTextHelper a2 = (EmojiTextHelper)secondary;
		Objects.requireNonNull(a2);
		// A null connection returns null without using the helper, but the helper must still be
		// non-null or requireNonNull throws first.
		if (inputConnection == null) {
			return null;
		}
		return a2.helper.onCreateInputConnection(inputConnection, outAttrs);
	}

	public void setEmojiEnabled(boolean enabled) {
		((EmojiTextHelper)secondary).helper.setEnabled(enabled);
	}
}
