/*
 * Contract for the runner behind the startup steps: on top of launching activities, it finds a
 * step's position by name and moves back to a given position.
 */
package com.dralatix.conference.start.startupevents;

public interface StartupRunner extends StartupEventActivityLauncher{

    public int getStartupEventPositionByName(String name);
    public void backtrackStartupEventToPosition(int position) throws IllegalArgumentException;

}
