package com.dralatix.conference.start.startupevents;

/**
 * One step of the app startup flow run by AppStartupFlowActivity.
 */
public interface QMStartupEvent {

    /**
     * Unique name of the step; the runner finds steps by it.
     */
    String getName();

    /**
     * Id of the step; it doubles as the request code of an activity started for a result, so it
     * must fit in 16 bits.
     */
    int getId();

    /**
     * True when the flow pauses after this step has started.
     */
    boolean shouldWaitForResult();

    /**
     * Told the result of the activity the step started for a result; may be null for a step that
     * does not wait.
     */
    StartupEventCompletionCallback getWaitForResultCallback();

    boolean shouldStart();

    /**
     * Runs the step; true when it did start something.
     */
    boolean start();
}
