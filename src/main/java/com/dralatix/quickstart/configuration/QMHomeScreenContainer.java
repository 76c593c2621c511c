/*
 * Plain data holder for one home-screen slot. Its public fields give the position letter, the
 * content type and the component it shows, and setConfigs stores a list of string maps for the
 * slot.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Map;

/**
 * One slot of the home screen, as the layout's container element gives it.
 */
public class QMHomeScreenContainer {

    public enum HOME_SCREEN_CONTAINER_POSITION_TYPE {
        A, B, C, D, invalid
    }

    public enum HOME_SCREEN_CONTAINER_TYPE {
        QPReviewMessageList, QPReviewFeedback, none
    }

    public enum HOME_SCREEN_TYPE {
        mobile, tablet
    }

    public HOME_SCREEN_CONTAINER_POSITION_TYPE containerPosition;
    public HOME_SCREEN_CONTAINER_TYPE containerType;
    public String qpComponentId;
    public String qpComponentName;
    private ArrayList<Map<String, String>> configs;

    public void setConfigs(ArrayList<Map<String, String>> configs) {
        this.configs = configs;
    }
}
