/*
 * Abstract locale manager base that stores the QMContext given at construction, readable and
 * replaceable through the accessors.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

public abstract class QMBaseLocaleManager implements QMLocaleManager {

    private QMContext qpCtx;

    public QMBaseLocaleManager(QMContext context){
    	qpCtx = context;
    }
    
	public QMContext getQPContext() {
		return qpCtx;
	}
	
    public void setQPContext(QMContext context) {
        this.qpCtx = context;
    }
    
    
}
