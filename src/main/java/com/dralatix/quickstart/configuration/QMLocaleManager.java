/*
 * Extends the locale accessor with writes for the selected and candidate locales.
 */
package com.dralatix.quickstart.configuration;

public interface QMLocaleManager extends QMLocaleAccessor {

	public void setSelectedLocale(String selectedLocale);

	public void setCandidateLocale(String locale);

	public String getCandidateLocale();

}
