/*
 * Stores the selected and candidate locales for one app in shared preferences, under a fixed
 * prefix followed by the app id of the context given to the constructor. Display names come from a
 * fixed table, or otherwise from the platform's own locale data. Reading the selected locale falls
 * back to "en_US", with a warning, when nothing is stored.
 */
package com.dralatix.quickstart.configuration;

import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Locale;

public class QMLocaleManagerCore extends QMBaseLocaleManager {

	/**
	 * Lookups are exact, so "en_GB" is not found here and is named through Locale as "English".
	 */
	private static HashMap<String, String> LOCALE_LANGUAGE_MAP = new HashMap<String, String>();
	static {
		LOCALE_LANGUAGE_MAP.put("de_DE", "Deutsch");
		LOCALE_LANGUAGE_MAP.put("en_CA", "English (Canada)");
		LOCALE_LANGUAGE_MAP.put("en_US", "English (US)");
		LOCALE_LANGUAGE_MAP.put("es_ES", "Español");
		LOCALE_LANGUAGE_MAP.put("fr_CA", "Français (Canada)");
		LOCALE_LANGUAGE_MAP.put("fr_FR", "Français (France)");
		LOCALE_LANGUAGE_MAP.put("it_IT", "Italiano");
		LOCALE_LANGUAGE_MAP.put("ja_JP", "日本語");
		LOCALE_LANGUAGE_MAP.put("ko_KR", "한국어");
		LOCALE_LANGUAGE_MAP.put("pt_BR", "Português");
		LOCALE_LANGUAGE_MAP.put("ru_RU", "Russian");
		LOCALE_LANGUAGE_MAP.put("tr_TR", "Turkish");
		LOCALE_LANGUAGE_MAP.put("zh_CN", "简体中文");
		LOCALE_LANGUAGE_MAP.put("zh_HANT", "繁體中文");
	}

	private QMSharedPreferenceManager qpSharedPreference;

	public QMLocaleManagerCore(QMContext qmContext) {
		super(qmContext);
		// The preference manager is built from the application-wide context, while the app id for
		// the keys comes from the QMContext.
		qpSharedPreference = new QMSharedPreferenceManagerCore(QMApplication.context);
	}

	@Override
	public String getSelectedLocale() {
		// With app id "42" the key is "selectedLocale42".
		String currentLocale = qpSharedPreference.getStringSharedPreferences(getQPContext(),getSnapLocaleIdentifier("selectedLocale",getQPContext().getAppId()), "");
		// A stored empty string is treated like a missing value, so saving "" also gives "en_US"
		// here.
		if(TextUtils.isEmpty(currentLocale)){
			currentLocale = "en_US";
			QL.with(this).key("Locale").w(String.format("Locale for %s was not found and defaulted to %s",getQPContext().getAppId(),currentLocale));
		}
		return currentLocale;
	}

	@Override
	public void setSelectedLocale(String selectedLocale) {
		qpSharedPreference.putStringSharedPreferences(getQPContext(),getSnapLocaleIdentifier("selectedLocale", getQPContext().getAppId()), selectedLocale);
	}

	@Override
	public void setCandidateLocale(String locale) {
		qpSharedPreference.putStringSharedPreferences(getQPContext(),getSnapLocaleIdentifier("candidateLocale", getQPContext().getAppId()), locale);
	}

	@Override
	public String getCandidateLocale() {
		// Returns "" when no candidate locale has been stored for this app.
		return qpSharedPreference.getStringSharedPreferences(getQPContext(),getSnapLocaleIdentifier("candidateLocale", getQPContext().getAppId()), "");
	}

	@Override
	public String getLocaleName(String locale) {
		String languageName;
		if (LOCALE_LANGUAGE_MAP.containsKey(locale)) {
			languageName = LOCALE_LANGUAGE_MAP.get(locale);
		} else {
			// Locales missing from the table are named in their own language and capitalised. For
			// example, "sv" and "sv_FI" give "Svenska".
			Locale languageLocale = new Locale(locale.split("_")[0]);
			languageName = languageLocale.getDisplayLanguage(languageLocale);
			languageName = TextUtility.capitalizeFirstLetter(languageName);
		}
		return languageName;
	}

	/**
	 * Builds a unique preference key from the desired preference and the app id.
	 */
	private String getSnapLocaleIdentifier(String snapIdentifier, String appId){
		// The prefix and the app id are joined without a separator, so "candidateLocale" and "42"
		// give "candidateLocale42".
		return snapIdentifier + appId;
	}

}
