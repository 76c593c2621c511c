package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of every component: the attributes and fields of its component element in application.xml,
 * its event and injector, and the parts of the QMComponent contract that are the same for all.
 * The factories build subclasses through the public (Context, QMQuickEvent, Injector) constructor.
 */
public abstract class QMComponentBase implements QMComponent {

    /** Field keys of a component element's field children that the base reads. */
    public static final String FIELD_PLACEHOLDER = "placeholder";

    private final Context context;
    private final QMQuickEvent qmQuickEvent;
    private final Injector injector;

    private String name;
    private String componentId;
    private String title;
    private String icon;
    private String url;
    private String analyticsName;
    private boolean visible = true;
    private boolean loginRequired = false;

    private final Map<String, String> fields = new HashMap<String, String>();
    private final ArrayList<QMComponentBase> componentListItems = new ArrayList<QMComponentBase>();
    private final ArrayList<QMListItem> componentGeneralListItems = new ArrayList<QMListItem>();

    public QMComponentBase(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        this.context = context;
        this.qmQuickEvent = qmQuickEvent;
        this.injector = injector;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public Injector getInjector() {
        return injector;
    }

    public Localer getLocaler() {
        return qmQuickEvent == null ? null : qmQuickEvent.getLocaler();
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The title attribute, or the name when the element has none.
     */
    @Override
    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getField(String key) {
        return fields.get(key);
    }

    public void setField(String key, String value) {
        fields.put(key, value);
    }

    /**
     * The icon attribute, else the icon the event layout gives this component's id.
     */
    @Override
    public String getIcon() {
        if (TextUtils.isEmpty(icon) && qmQuickEvent != null && qmQuickEvent.getLayout() != null) {
            QMIcon layoutIcon = qmQuickEvent.getLayout().getComponentIcon(componentId);
            if (layoutIcon != null) {
                return layoutIcon.getIcon();
            }
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The icon as a drawable resource of that name or a file in the event's artifacts; null if
     * there is neither.
     */
    @Override
    public Drawable getIcon(Context context) {
        return DrawableUtility.getDrawable(context, getIcon(), 0, qmQuickEvent);
    }

    /**
     * The image of the "placeholder" field, or null; list screens then use the placeholder
     * resource id.
     */
    public Drawable getPlaceholderDrawable(Context context) {
        String placeholder = getField(FIELD_PLACEHOLDER);
        if (TextUtils.isEmpty(placeholder)) {
            return null;
        }
        return DrawableUtility.getDrawable(context, placeholder, 0, qmQuickEvent);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    /**
     * True unless the component needs log-on and the event's user is not logged on.
     */
    @Override
    public boolean isAllowedAccess() {
        if (!isLoginRequired()) {
            return true;
        }
        QMUserManager userManager = qmQuickEvent == null ? null : qmQuickEvent.getQMUserManager();
        return userManager != null && userManager.getUserLoggedIn();
    }

    /**
     * The analytics attribute, else the component name (the key of the analytics map).
     */
    @Override
    public String getAnalyticsName() {
        return TextUtils.isEmpty(analyticsName) ? name : analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    @Override
    public ArrayList<QMComponentBase> getComponentListItems() {
        return componentListItems;
    }

    @Override
    public ArrayList<QMListItem> getComponentGeneralListItems() {
        return componentGeneralListItems;
    }

    /**
     * Names of the components this one needs in the same event. None by default.
     */
    protected Set<String> getDependentComponentNames() {
        return new HashSet<String>();
    }

    /**
     * True when every component that getDependentComponentNames names is in the event.
     */
    @Override
    public boolean isConfigured() {
        if (qmQuickEvent == null) {
            return false;
        }
        Map<String, QMComponent> byName = qmQuickEvent.getQMComponentsByName();
        for (String dependentName : getDependentComponentNames()) {
            if (byName == null || !byName.containsKey(dependentName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs after setup of every component of the event. The base checks the dependencies.
     */
    @Override
    public void onPostSetup(Context ctx) {
        if (!isConfigured()) {
            QL.with(this).key(QL.LOG_KEY.XML).w("Component " + getName() + " misses one of its dependent components " + getDependentComponentNames());
        }
    }

    /**
     * No list fragment by default.
     */
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    /**
     * No dialog by default; callers then only withhold access.
     */
    @Override
    public DialogFragment getNoAccessDialogFragment(Context ctx) {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + ", " + componentId + "]";
    }
}
