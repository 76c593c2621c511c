/*
 * Implements QMSharedPreferenceManager by forwarding every read, write, contains and remove call
 * to the static methods of QMSharedPreferenceUtility, together with the Context stored at
 * construction. All key and value handling happens in QMSharedPreferenceUtility, including the
 * optional encryption and the fallbacks when no preference store can be obtained. The class keeps
 * no preference data of its own.
 */
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.QMContext;

import java.util.Set;

/**
 * {@code QMSharedPreferenceManagerCore} api base class allowing access in an
 * extensible way to shared preferences
 * 
 * @see QMContext
 * 
 */
public class QMSharedPreferenceManagerCore implements
		QMSharedPreferenceManager {

	/**
	 * Passed to every QMSharedPreferenceUtility call. The utility opens the preference file from
	 * it when its static settings field is null.
	 */
	private Context mContext;

	public QMSharedPreferenceManagerCore(Context ctx) {
		mContext = ctx;
	}

	@Override
	public void putStringSharedPreferences(QMContext qmContext, String key,
			String value) {
		QMSharedPreferenceUtility.putStringSharedPreferences(mContext, key,
				value);
	}

	@Override
	public void putStringSetSharedPreferences(QMContext qmContext, String key,
			Set<String> values) {
		// The utility method has a singular name. A null values set is stored there as an empty
		// set.
		QMSharedPreferenceUtility.putStringSetSharedPreference(mContext, key,
				values);
	}

	@Override
	public void putIntSharedPreferences(QMContext qmContext, String key,
			int value) {
		QMSharedPreferenceUtility.putIntSharedPreferences(mContext, key, value);
	}

	@Override
	public void putLongSharedPreferences(QMContext qmContext, String key,
			long value) {
		QMSharedPreferenceUtility.putLongSharedPreferences(mContext, key, value);
	}

	@Override
	public void putFloatSharedPreferences(QMContext qmContext, String key,
			float value) {
		QMSharedPreferenceUtility
				.putFloatSharedPreferences(mContext, key, value);
	}

	@Override
	public void putBooleanSharedPreferences(QMContext qmContext, String key,
			boolean value) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(mContext, key,
				value);
	}

	@Override
	public String getStringSharedPreferences(QMContext qmContext, String key,
			String defaultValue) {
		// If the key is absent, defaultValue comes back without being decrypted. If no preference
		// store can be obtained, "" comes back.
		return QMSharedPreferenceUtility.getStringSharedPreferences(mContext,
				key, defaultValue);
	}

	@Override
	public Set<String> getStringSetSharedPreferences(QMContext qmContext,
			String key) {
		return QMSharedPreferenceUtility.getStringSetSharedPreferences(mContext,
				key);
	}

	@Override
	public int getIntSharedPreferences(QMContext qmContext, String key,
			int defaultValue) {
		// If no preference store can be obtained, the utility returns -1 here and also for long
		// and float, whatever defaultValue is.
		return QMSharedPreferenceUtility.getIntSharedPreferences(mContext, key,
				defaultValue);
	}

	@Override
	public long getLongSharedPreferences(QMContext qmContext, String key,
			long defaultValue) {
		return QMSharedPreferenceUtility.getLongSharedPreferences(mContext,
				key, defaultValue);
	}

	@Override
	public float getFloatSharedPreferences(QMContext qmContext, String key,
			float defaultValue) {
		return QMSharedPreferenceUtility.getFloatSharedPreferences(mContext,
				key, defaultValue);
	}

	@Override
	public boolean getBooleanSharedPreferences(QMContext qmContext, String key,
			boolean defaultValue) {
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(mContext,
				key, defaultValue);
	}

	@Override
	public boolean containsKey(QMContext qmContext, String key) {
		// Maps to the utility's hasKey, which looks for the key in its stored, possibly encrypted,
		// form.
		return QMSharedPreferenceUtility.hasKey(mContext, key);
	}

	@Override
	public void removeKey(QMContext qmContext, String key) {
		QMSharedPreferenceUtility.removeKey(mContext, key);
	}
}
