/*
 * Supplies an event's QMContext and its locale accessor.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

public interface QMContextProvider {

    QMContext getQMContext();

    QMLocaleAccessor getQMLocaleAccessor();
}
