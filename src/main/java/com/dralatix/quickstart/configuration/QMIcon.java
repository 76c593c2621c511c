package com.dralatix.quickstart.configuration;

/**
 * The home icon of one component, as a layout icon element gives it.
 */
public class QMIcon {

    private String id;
    private String icon;
    private int order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
