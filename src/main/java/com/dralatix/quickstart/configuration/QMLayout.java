package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * An event's layout: component icons by component id, splash images and the background image.
 */
public class QMLayout {

    private final Map<String, QMIcon> componentIcons = new HashMap<String, QMIcon>();
    private String splashPortrait;
    private String splashLandscape;
    private String background;

    public Map<String, QMIcon> getComponentIcons() {
        return componentIcons;
    }

    /**
     * The icon of the component with this id, or null.
     */
    public QMIcon getComponentIcon(String componentId) {
        return componentId == null ? null : componentIcons.get(componentId);
    }

    public String getSplashPortrait() {
        return splashPortrait;
    }

    public void setSplashPortrait(String splashPortrait) {
        this.splashPortrait = splashPortrait;
    }

    public void setSplashLandscape(String splashLandscape) {
        this.splashLandscape = splashLandscape;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
