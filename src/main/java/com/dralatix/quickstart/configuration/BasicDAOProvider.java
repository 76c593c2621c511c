/*
 * Two getters, one for the AnalyticsDAO and one for the LastServerUpdateDAO.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;

/**
 * Supplies the DAOs every event has.
 */
public interface BasicDAOProvider {

    AnalyticsDAO getAnalyticsDAO();

    LastServerUpdateDAO getLastServerUpdateDAO();
}
