/*
 * Binds QMSwapDatabaseIndicator to QMSwapDatabaseIndicatorCore, which Dagger builds itself. It
 * includes BasicContextManagerModule, which binds the application Context.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the swap indicator to its core implementation.
 */
@Module(
        includes = {
                BasicContextManagerModule.class
        },
        complete = false,
        library = true
)
public class DatabaseSwapIndicatorBaseModule {

    @Provides
    QMSwapDatabaseIndicator provideQPSwapDatabaseIndicator(QMSwapDatabaseIndicatorCore qpSwapDatabaseIndicator) {
        return qpSwapDatabaseIndicator;
    }
}
