/*
 * Declares the Dagger module that binds QMMultiEventManager to the object returned by
 * QMMultiEventManagerImpl.getInstance. It also lists the activities, components, services and
 * receivers that may be members-injected from a graph built with it. It is marked complete and has
 * no includes. Dagger therefore expects every dependency of the listed types to resolve from this
 * module's binding or from injectable constructors.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.logon.view.LoginActivity;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.quickmeetings.view.details.NewQuickMeetingActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference.surveys.service.SurveyCallbackReceiver;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.snap.MySnapEventPushUtil;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.SnapMainFragmentActivity;

import dagger.Provides;

@dagger.Module(
    injects = {
        ApplicationInitialLoadActivity.class,
        AppStartupFlowActivity.class,
        LoginActivity.class,
        MainDrawerActivity.class,
        MainEventActivity.class,
        MySnapEventPushUtil.class,
        MultiEventManagerAccessor.class,
        NewQuickMeetingActivity.class,
        QMContainerComponent.class,
        QMInteractiveMapsComponent.class,
        QMPushMessagingComponent.class,
        QMUserManagerCore.class,
        ScreenReceiver.class,
        SingleEventFragmentActivity.class,
        SnapEventDownloadService.class,
        SnapMainFragmentActivity.class,
        SplashSnapEventLoadingActivity.class,
        SurveyCallbackReceiver.class
    },
    complete = true,
    library = false)
public class MultiEventManagerModule {
	
    // The binding carries no @Singleton, so the graph calls this method on every request. Whether
    // one manager instance is shared is decided by getInstance.
    @Provides
    public QMMultiEventManager provideMultiEventManager(){
    	return QMMultiEventManagerImpl.getInstance();
    }
}
