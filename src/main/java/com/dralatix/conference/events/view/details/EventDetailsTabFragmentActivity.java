/*
 * Shows one conference event on a tabbed screen and lets the user act on it from the action bar.
 * onCreate runs setupActivity, which resolves the components and loads the event from the "ID"
 * extra, and then bindContents, which makes one radio button per tab, hides tabs that have no data
 * and adds the info and description fragments. Checking a tab swaps the fragment in the content
 * container, and the tab is found from the button id, which equals the tab's list position. Menu
 * actions add or remove the event from MySchedule, open My Notes or Session Q&A, add a device
 * calendar entry or show a landmark map. Login checks appear as managed dialogs, and MySchedule
 * results come back through callbacks.
 */
package com.dralatix.conference.events.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.QMEventsComponent.EVENT_DETAILS_TAB;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.QMWebViewBundleBuilder;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * Quick Events Detail Activity.
 *
 * This screen provides all the information available for an object
 * including Description, Speakers, Surveys and Documents.
 *
 * When attending an event, a user can add an event to their schedule,
 * or open their My Notes page for it
 *
 */

public class EventDetailsTabFragmentActivity extends QMActionBarFragmentActivity {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog. These two, and the ones
     * declared further down, must all stay distinct, or one switch case would serve two dialogs.
     */
    protected static final int DIALOG_ADD_TO_MY_SCHEDULE = 233;
    protected static final int DIALOG_LOGIN_ALERT_MY_NOTE = 239;
    protected static final int DIALOG_LOGIN_ALERT_Q_AND_A = 240;
    /**
     * Tabs in display order. setTabs gives each radio button its index in this list as its view
     * id, and both hideTabs and the checked-change listener rely on that index matching.
     */
    private ArrayList<EVENT_DETAILS_TAB> listOfEventDetailsTabs;
    private RadioGroup mFilterOptionsRadioGroup;
    private EventDetailsInfoFragment mInfoFragment;
    /**
     * The event being shown, loaded in setupActivity from the "ID" extra. Every tab, menu action
     * and dialog uses it, and onDestroy releases it with invalidate.
     */
    private QMEvent mDetailObject;

    /**
     * First fragment in the content container. The first tab switch replaces it.
     */
    private QMWebFragment mDescriptionFragment;

    //Component
    private QMEventsComponent qmEventsComponent;

    // Interactive Map Component to launch a map
    private QMInteractiveMapsComponent qmInteractiveMapsComponent;
    protected static final int DIALOG_REMOVE_FROM_MY_SCHEDULE = 234;
    protected static final int DIALOG_LOGIN_ALERT_SCHEDULE = 235;

    /**
     * One builder is reused for each description bundle, and every option is set again each time
     * it is used.
     */
    private QMWebViewBundleBuilder mWebViewBundleBuilder;

    /**
     * Null when the event has no MySchedule component. In that case getMenuItemIsVisible hides the
     * schedule menu item.
     */
    private QMMyScheduleComponent qmMyScheduleComponent;
    private QMMyNotesComponent qmMyNotesComponent;
    private QMSessionQAComponent qmSessionQAComponent;

    /**
     * Called when the activity is first created. Setup the activity,
     * style the views and bind the content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupActivity because it looks up views by id.
        // setupActivity must run before bindContents, which uses the components and the event that
        // setupActivity loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details_tab_fragment);
        setupActivity();
        styleViews();
        bindContents();
    }

    /**
     * updateOptionsMenuTitle is inherited. Visibility of each item and the schedule icon are
     * applied later, in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_event_details, menu);
        updateOptionsMenuTitle(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs when the framework prepares the menu. Each item is shown only when
        // getMenuItemIsVisible allows it for its id.
        boolean showMenu = super.onPrepareOptionsMenu(menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));

            // The schedule item switches between the remove and add icon and title, depending on
            // whether the event is already scheduled. The component's title is passed into the
            // localized label.
            if (itemId == R.id.my_schedule && myScheduleButtonIsEnabled() ) {
                //UPDATE MYSCHEDULE BUTTON ICON AND TITLE IF BUTTON AVAILABLE
                QMComponent myScheduleComp = getQMQuickEvent().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
                // Each prepare queries the schedule store again through eventIsInMySchedule, so
                // the icon reflects the current record.
                if(eventIsInMySchedule()) {
                    item.setIcon(R.drawable.button_remove);
                    item.setTitle(getQMQuickEvent().getLocaler().getString(L.BUTTON_REMOVE_SCHEDULE, getString(R.string.BUTTON_REMOVE_MYSCHEDULE), myScheduleComp.getTitle()));
                } else {
                    item.setIcon(R.drawable.button_add);
                    item.setTitle(getQMQuickEvent().getLocaler().getString(L.BUTTON_ADD_TO_MYSCHEDULE, getString(R.string.BUTTON_ADD_TO_MYSCHEDULE), myScheduleComp.getTitle()));
                }
            }
        }

        return showMenu;
    }

    /**
     * Implementation of the setup activity template method.
     * Here components are retrieved, views are inflated and
     * assigned to class fields as needed
     *
     */
    @Override
    protected void setupActivity() {
        super.setupActivity();

        // Cast the desired components.
        Map<String, QMComponent> componentMap = qmQuickEvent.getQMComponentsByName();
        // The activity's own component is the events component. The other three lookups come from
        // the name map and give null when that component is not in the map.
        qmEventsComponent = (QMEventsComponent)qmComponent;
        qmMyScheduleComponent = (QMMyScheduleComponent)componentMap.get(QMMyScheduleComponent.getComponentName());
        qmMyNotesComponent = (QMMyNotesComponent)componentMap.get(QMMyNotesComponent.getComponentName());
        qmSessionQAComponent = (QMSessionQAComponent)componentMap.get(QMSessionQAComponent.getComponentName());

        mWebViewBundleBuilder = new QMWebViewBundleBuilderImpl();

        // Interactive Maps component, used to show the event on a map.
        qmInteractiveMapsComponent = (QMInteractiveMapsComponent) getQMQuickEvent().getQMComponentsByName().get(QMInteractiveMapsComponent.getComponentName());

        // Set up Detail Object if Extras exist
        Bundle bundle = getIntent().getExtras();
        // The event is loaded only when extras exist. bindContents and hideTabs dereference
        // mDetailObject, so this activity must be started with a long "ID" extra.
        if(bundle != null){
            // Bundle.getLong returns 0 when the key is missing.
            long _id = bundle.getLong("ID");
            EventDAO eventDAO = qmEventsComponent.getEventDAO();
            mDetailObject = eventDAO.init(_id);
        }

        View bgView = findViewById(R.id.layout);
        // The background colour comes from the shared style sheet.
        bgView.setBackgroundColor(styleSheet.getBackgroundColor());

        mFilterOptionsRadioGroup = (RadioGroup) findViewById(R.id.eventTabsRadioGroup);
    }

    /**
     * Implementation of the styleViews template method.
     *
     * Template method to process predefined style over all observed
     * UI Views.
     */
    @Override
    protected void styleViews() {

    }

    /**
     * Implementation of the bindContents template method.
     *
     * Builds the tabs and adds the info and description fragments.
     */
    @Override
    protected void bindContents() {
        // The order here is both the on-screen order and the index space for button ids: info 0,
        // speakers 1, surveys 2, documents 3.
        listOfEventDetailsTabs = new ArrayList<EVENT_DETAILS_TAB>();
        listOfEventDetailsTabs.add(EVENT_DETAILS_TAB.info);
        listOfEventDetailsTabs.add(EVENT_DETAILS_TAB.speakers);
        listOfEventDetailsTabs.add(EVENT_DETAILS_TAB.surveys);
        listOfEventDetailsTabs.add(EVENT_DETAILS_TAB.documents);

        // The listener is attached before the buttons are added. hideTabs only marks a button as
        // selected and does not check it, so no fragment swap fires during setup.
        mFilterOptionsRadioGroup.setOnCheckedChangeListener(getRadioButtonOnCheckedChangeListener());
        setTabs();
        // hideTabs needs the buttons made by setTabs to exist, at the same indexes as the list.
        hideTabs();

        // Setup the default fragment and its values
        Bundle bundle = new Bundle();
        // The info fragment is given the local row id, not the object id.
        bundle.putLong("ID", mDetailObject.getId());
        mInfoFragment = EventDetailsInfoFragment.newInstance(bundle);

        String descriptionTitle = L.getString(L.LABEL_DESCRIPTION, getString(R.string.LABEL_DESCRIPTION ));
        // An empty description falls back to a localized no-details text. Plain text is wrapped as
        // styled HTML; see styleContentIfText.
        String content = styleContentIfText( mDetailObject.getDescription() );
        Bundle descriptionWebBundle = mWebViewBundleBuilder
                .launchInDefaultBrowser(false)
                .loadFromWeb(false)
                .enableZooming(false)
                .enableJavaScript(true)
                .titleActivity(descriptionTitle)
                .url(null)
                .content(content)
                .build();
        // Added once here. The info tab later builds a plain QMWebFragment from the same content.
        mDescriptionFragment = EventDetailsDescriptionWebFragment.newInstance(descriptionWebBundle);

        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        // The info fragment sits in its own container and stays for the life of the screen. Only
        // the content container is swapped by the tabs.
        fragTransaction.add(R.id.eventInfoFragment, mInfoFragment, ActivityUtility.getObjectTag(mInfoFragment));
        fragTransaction.add(R.id.content, mDescriptionFragment, ActivityUtility.getObjectTag(mDescriptionFragment));
        fragTransaction.commit();
    }

    /**
     * Returns HTML for the web fragment. Null or empty input becomes the localized no-details
     * label. Input containing any tag-like run, such as <p> or <a href='x'>, is returned as it is;
     * anything else is wrapped by TextUtility in the tertiary colour. So 'Keynote' gets wrapped,
     * while 'Keynote<br>' does not.
     */
    private String styleContentIfText( String content ){

        //set no details to no details available
        if( TextUtils.isEmpty( content )){
            content = L.getString(L.LABEL_NO_DETAILS_AVAILABLE, "No details available");
        }

        //check if text or html
        boolean hasHtmlTags = java.util.regex.Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>").matcher(content).find();

        //style if its text
        if( !hasHtmlTags ){
            // Masks off the alpha byte and prints six upper-case hex digits. A colour of
            // 0xFF3366CC becomes "#3366CC", and 0x80000000 becomes "#000000".
            String hexColor = String.format("#%06X", 0xFFFFFF & styleSheet.getTertiaryColor());
            content = (TextUtility.getHTMLStringContentForWebView(content, hexColor));
        }

        return content;
    }

    /**
     * This function returns an OnCheckedChangeListener for the filter option radio group
     *
     * @return RadioGroup.OnCheckChangedListener
     */
    private RadioGroup.OnCheckedChangeListener getRadioButtonOnCheckedChangeListener() {
        // Maps the checked button id straight to a list index. Any button added to this group with
        // another id would break the lookup.
        return new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Clears the selected flag on every button first, so only the newly checked tab
                // shows as selected.
                int tabCount = mFilterOptionsRadioGroup.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    mFilterOptionsRadioGroup.getChildAt(i).setSelected(false);
                }

                findViewById(checkedId).setSelected(true);
                //the checked id is the tab's position in the list of tabs
                EVENT_DETAILS_TAB aTab = listOfEventDetailsTabs.get(checkedId);


                // Keep some common values
                Bundle bundle = new Bundle();
                // The speakers, documents and surveys fragments get the local event id and are
                // told not to draw their own section header.
                bundle.putLong("ID", mDetailObject.getId());
                bundle.putBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, false);

                // Launch the tab's fragment
                Fragment newFragment = null;
                // The info tab rebuilds the description instead of reusing mDescriptionFragment,
                // because replace removed the earlier fragment from the container.
                if(EVENT_DETAILS_TAB.info.equals(aTab)) {
                    String descriptionTitle = L.getString(L.LABEL_DESCRIPTION, getString(R.string.LABEL_DESCRIPTION));
                    String content = styleContentIfText( mDetailObject.getDescription());
                    Bundle descriptionWebBundle = mWebViewBundleBuilder
                            .launchInDefaultBrowser(false)
                            .loadFromWeb(false)
                            .enableZooming(false)
                            .enableJavaScript(true)
                            .titleActivity(descriptionTitle)
                            .url(null)
                            .content(content)
                            .build();
                    newFragment = QMWebFragment.newInstance(descriptionWebBundle);
                }
                else if(EVENT_DETAILS_TAB.speakers.equals(aTab)) {
                    newFragment = EventDetailsSpeakersFragment.newInstance(bundle);
                }
                else if(EVENT_DETAILS_TAB.documents.equals(aTab)) {
                    newFragment = EventDetailsDocumentsFragment.newInstance(bundle);
                }
                else if(EVENT_DETAILS_TAB.surveys.equals(aTab)) {
                    newFragment = EventDetailsSurveysFragment.newInstance(bundle);
                }
                // A tab outside the four handled cases leaves the current content in place.
                if (newFragment != null) {
                    // replace swaps only the content container. No back stack entry is added, so
                    // Back leaves the screen instead of returning to the previous tab.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, newFragment)
                            .commit();
                }
            }
        };
    }

    /**
     * Setup the possible tabs of the schedule items
     */
    protected void setTabs() {
        // Builds one radio button per entry in listOfEventDetailsTabs, in order. Each button has
        // zero width and weight 1, so it takes an equal share of the row.
        QMComponent component;
        for(int i = 0; i < listOfEventDetailsTabs.size(); i++) {
            EVENT_DETAILS_TAB aTab = listOfEventDetailsTabs.get(i);
            RadioButton aRadButton = new RadioButton(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0 , ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            aRadButton.setLayoutParams(params);
            aRadButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            TextUtility.setTextSize(aRadButton, styleSheet.getDefaultTextSize());
            // A transparent drawable replaces the radio circle, so the button shows only its text
            // over the tab background.
            aRadButton.setButtonDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

            // Null when the tab's component is not configured, which leaves the label empty.
            component = getQMComponentByName(aTab.getComponentName());
            String tabText = "";
            // The events tab is labelled with the localized Details text instead of a component
            // title.
            if(QMEventsComponent.getComponentName().equals(aTab.getComponentName())){
                // If it's the details tab, display Details.
                tabText = localer.getString(L.LABEL_DETAILS, getString(R.string.LABEL_DETAILS));
            }
            else if(component != null && component.getTitle() != null)
            {
                tabText = component.getTitle().trim();
            }
            aRadButton.setText(tabText);
            // The id is the list index, which the checked-change listener uses to look up the tab.
            // The ids 0 to 3 are set directly here, not generated.
            aRadButton.setId(i);
            aRadButton.setBackgroundResource(R.drawable.tab_indicator);

            mFilterOptionsRadioGroup.addView(aRadButton);
        }
    }


    /**
     * This function hides the tab in the Event Detail view if there is no information to show
     */
    protected void hideTabs() {
        // Queries the data source of each tab for this event and hides the button when the result
        // is null or empty. Button i matches list entry i because setTabs added the buttons in
        // list order.
        String eventId = mDetailObject.getEventId();
        EVENT_DETAILS_TAB aTab;
        int numOfTabsRemaining = listOfEventDetailsTabs.size();
        for(int i = 0; i < listOfEventDetailsTabs.size(); i++) {
            aTab = listOfEventDetailsTabs.get(i);
            // A null cursor also covers a missing component, so the tab of an unconfigured
            // component is hidden.
            Cursor cursor = null;
            try {
                String componentName = aTab.getComponentName();
                if(componentName.equals(QMSpeakersComponent.getComponentName())) {
                    QMComponent speakersComponent = getQMComponentByName(QMSpeakersComponent.getComponentName());
                    if(speakersComponent != null) {
                        SpeakerDAO speakerdao = ((QMSpeakersComponent)speakersComponent).getSpeakerDAO();
                        cursor = speakerdao.getSpeakersByEventId(eventId);
                    }
                }
                else if(componentName.equals(QMSurveysComponent.getComponentName())) {
                    QMComponent surveysComponent = getQMComponentByName(QMSurveysComponent.getComponentName());
                    if(surveysComponent != null) {
                        SurveySessionDAO surveySessionDAO = ((QMSurveysComponent)surveysComponent).getSurveySessionDAO();
                        cursor = surveySessionDAO.getSurveyEventLinksByEventId(eventId);
                    }
                }
                else if(componentName.equals(QMDocumentsComponent.getComponentName())) {
                    QMDocumentsComponent documentsComponent = (QMDocumentsComponent)getQMComponentByName(QMDocumentsComponent.getComponentName());
                    if(documentsComponent != null) {
                        DocumentDAO documentDAO = documentsComponent.getDocumentDAO();
                        cursor = documentDAO.getDocumentsByEventId(eventId);
                    }
                }
                else if(componentName.equals(QMEventsComponent.getComponentName())) {
                    // The events tab checks the whole listing, not this one event, so it hides
                    // only when there are no events at all.
                    EventDAO dao = ((QMEventsComponent)getQMComponentByName(QMEventsComponent.getComponentName())).getEventDAO();
                    cursor = dao.getListingData();
                }

                if(cursor == null || cursor.getCount() == 0) {
                    mFilterOptionsRadioGroup.getChildAt(i).setVisibility(View.GONE);
                    numOfTabsRemaining--;
                }

            } catch( Exception e ){
                // A failed query skips the hide step above, so that tab stays visible and still
                // counts as remaining.
                e.printStackTrace();
            } finally {
                if( cursor != null ){
                    // Each cursor is closed whether or not its query succeeded.
                    cursor.close();
                }
            }
        }
        // The tab row is shown only when at least two tabs remain; with one or none, only the
        // content area is shown. For example, with no speakers and no documents, info and surveys
        // remain, 2 > 1, so the row stays visible and info is marked as selected.
        if(numOfTabsRemaining > 1) {
            TextUtility.setViewVisibility(mFilterOptionsRadioGroup, View.VISIBLE);
            //select the first tab that is visible
            for(int i = 0; i < mFilterOptionsRadioGroup.getChildCount(); i++) {
                // Marks the first visible button as selected for display only. The button is not
                // checked, so the content stays on the description.
                if(mFilterOptionsRadioGroup.getChildAt(i).getVisibility() == View.VISIBLE){
                    mFilterOptionsRadioGroup.getChildAt(i).setSelected(true);
                    break;
                }
            }
        }
        else {
            TextUtility.setViewVisibility(mFilterOptionsRadioGroup, View.GONE);
        }
    }

    /**
     * Looks up this user's MySchedule record for the event id and counts the event as scheduled
     * when that record has a non-empty object id. The record is invalidated right after its id is
     * read. Any exception, including one from a missing component, yields false.
     */
    protected boolean eventIsInMySchedule() {
        QMMySchedule mySchedule;
        boolean inSchedule = false;
        try {
            mySchedule = qmMyScheduleComponent.getMyScheduleDAO().init(mDetailObject.getEventId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
            String eventId = mySchedule.getMyScheduleObjectId();
            mySchedule.invalidate();
            if(!TextUtils.isEmpty(eventId)){
                inSchedule=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inSchedule;
    }

    /**
     * Returns without acting when login is needed, because isLoginRequiredForMySchedule has
     * already shown the login dialog. Otherwise it asks for confirmation that matches the current
     * state.
     */
    private void addRemoveMyScheduleOnClickAction() {
        if( !isLoginRequiredForMySchedule()) {
            if( eventIsInMySchedule() ) {
                showDialog(DIALOG_REMOVE_FROM_MY_SCHEDULE);
            } else {
                showDialog(DIALOG_ADD_TO_MY_SCHEDULE);
            }
        }
    }

    /**
     * Returns true when the component requires login and no user is logged in, and in that case
     * also shows the login dialog. Callers should not show a second prompt.
     */
    protected boolean isLoginRequiredForMySchedule() {
        boolean required = false;
        if(qmMyScheduleComponent.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn()){
            showDialog(DIALOG_LOGIN_ALERT_SCHEDULE);
            required = true;
        }
        return required;
    }

    /**
     * Wraps addToCalendarOnly for views that need a click listener.
     */
    protected View.OnClickListener getAddToCalendarOnlyOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToCalendarOnly();
            }
        };
    }

    /**
     * This function adds a specific event to the calendar
     */
    private void addToCalendarOnly() {
        // Start and end are built from the event date plus time strings in H:mm:ss form, such as
        // 9:30:00, and converted to Unix timestamps. The description passed is empty, and the
        // location comes from the event.
        ActivityUtility.createCalendarEventOnDevice(
                this,
                mDetailObject.getTitle(),
                "",
                DateTimeExtensions.convertToUnixTimestamp(mDetailObject.getStartTime(), mDetailObject.getEventDate(), "H:mm:ss"),
                DateTimeExtensions.convertToUnixTimestamp(mDetailObject.getEndTime(), mDetailObject.getEventDate(), "H:mm:ss"),
                mDetailObject.getLocation());

        // Reported under the events component, unlike the schedule actions, which report under
        // MySchedule.
        reportAnalyticsWithName(QMEventsComponent.getComponentName(), "add:tertiary", getAnalyticsParams());
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Component titles fill the dialog text. When a component is absent, its component name is
        // used instead, so the dialogs can still be built without it.
        String myScheduleCompTitle;
        if(qmMyScheduleComponent != null){
            myScheduleCompTitle = qmMyScheduleComponent.getTitle();
        }else{
            myScheduleCompTitle = QMMyScheduleComponent.getComponentName();
        }

        String myNotesCompTitle;
        if(qmMyNotesComponent != null){
            myNotesCompTitle = qmMyNotesComponent.getTitle();
        }else{
            myNotesCompTitle = QMMyNotesComponent.getComponentName();
        }

        String sessionQACompTitle;
        if(qmSessionQAComponent != null){
            sessionQACompTitle = qmSessionQAComponent.getTitle();
        }else{
            sessionQACompTitle = QMSessionQAComponent.getComponentName();
        }

        Dialog dialog = null;
        // showDialog builds the dialog for each id once per activity instance and then reuses it,
        // so these texts are fixed when each dialog is first shown.
        switch (id) {
            case DIALOG_ADD_TO_MY_SCHEDULE:
                dialog = new AlertDialog.Builder(this)
                    .setTitle(L.format(L.getString(L.BUTTON_ADD_TO_MYSCHEDULE, getString(R.string.BUTTON_ADD_TO_MYSCHEDULE)), myScheduleCompTitle))
                    .setMessage(L.format(L.getString(L.ALERT_ADD_MESSAGE, getString(R.string.ALERT_ADD_MESSAGE)), myScheduleCompTitle))
                    .setCancelable(false)
                    .setPositiveButton(L.getString(L.ALERT_YES, getString(R.string.Yes)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface ignoredDialog, int id) {
                            // Checks membership again at confirm time instead of relying on which
                            // dialog was shown.
                            addRemoveToMySchedule();
                        }
                    })
                    .setNegativeButton(L.getString(L.ALERT_NO, getString(R.string.No)), new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create();
                break;
            case DIALOG_REMOVE_FROM_MY_SCHEDULE:
                dialog = new AlertDialog.Builder(this)
                    .setTitle(L.format(L.getString(L.BUTTON_REMOVE_SCHEDULE, getString(R.string.BUTTON_REMOVE_MYSCHEDULE)), myScheduleCompTitle))
                    .setMessage(L.format(L.getString(L.ALERT_REMOVE_MESSAGE, getString(R.string.ALERT_REMOVE_MESSAGE)), myScheduleCompTitle))
                    .setCancelable(false)
                    .setPositiveButton(L.getString(L.ALERT_YES, getString(R.string.Yes)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface ignoredDialog, int id) {
                            addRemoveToMySchedule();
                        }
                    })
                    .setNegativeButton(L.getString(L.ALERT_NO, getString(R.string.No)), new DialogInterface.OnClickListener() {
                        public void onClick( final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create();
                break;
            case DIALOG_LOGIN_ALERT_SCHEDULE:
                dialog = new AlertDialog.Builder(this)
                .setTitle(L.getString(L.LABEL_LOGIN_REQUIRED, getString(R.string.LABEL_LOGIN_REQUIRED)))
                .setMessage(L.format(L.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE,getString(R.string.ALERT_LOGIN_REQUIRED_MESSAGE)),myScheduleCompTitle))
                .setCancelable(false)
                .setPositiveButton(L.getString(L.ALERT_YES, getString(R.string.Yes)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface ignoredDialog, int id) {
                            // Opens the log-on screen. The schedule action is not retried
                            // afterwards; the user has to repeat it.
                            launchLogOn();
                    }
                })
                .setNegativeButton(L.getString(L.ALERT_NO, getString(R.string.No)), new DialogInterface.OnClickListener() {
                    // The dialog cannot be cancelled, so the buttons are the only way out, and No
                    // just closes it.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
                break;
            case DIALOG_LOGIN_ALERT_MY_NOTE:
                dialog = new AlertDialog.Builder(this)
                    .setTitle(L.getString(L.LABEL_LOGIN_REQUIRED, getString(R.string.LABEL_LOGIN_REQUIRED)))
                    .setMessage(L.format(L.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE,getString(R.string.ALERT_LOGIN_REQUIRED_MESSAGE)),myNotesCompTitle))
                    .setCancelable(false)
                    .setPositiveButton(L.getString(L.ALERT_YES, getString(R.string.Yes)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface ignoredDialog, int id) {
                                launchLogOn();
                        }
                    })
                    .setNegativeButton(L.getString(L.ALERT_NO, getString(R.string.No)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .create();
                break;
            case DIALOG_LOGIN_ALERT_Q_AND_A:
                dialog = new AlertDialog.Builder(this)
                    .setTitle(L.getString(L.LABEL_LOGIN_REQUIRED, getString(R.string.LABEL_LOGIN_REQUIRED)))
                    .setMessage(L.format(L.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE,getString(R.string.ALERT_LOGIN_REQUIRED_MESSAGE)),sessionQACompTitle))
                    .setCancelable(false)
                    .setPositiveButton(L.getString(L.ALERT_YES, getString(R.string.Yes)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface ignoredDialog, int id) {
                                launchLogOn();
                        }
                    })
                    .setNegativeButton(L.getString(L.ALERT_NO, getString(R.string.No)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .create();
                break;
            default:
                // Unknown ids go to the base class.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Method to add or remove an Event from the user's MySchedule based on whether it is currently in their MySchedule.
     */
    private void addRemoveToMySchedule() {
        // Chooses add or remove from the current membership. Removal loads the record by the
        // event's object id, checks that it may be deleted, and shows the progress bar until the
        // callback hides it. Adding passes the whole event. Both paths report analytics before the
        // asynchronous result arrives, and removal reports even when deletion is refused.
        if (eventIsInMySchedule()) {
            QMMySchedule qMySchedule = qmMyScheduleComponent.getMyScheduleDAO().init(mDetailObject.getObjectId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
            if(qmMyScheduleComponent.isAllowedToDeleteMySchedule(qMySchedule)){
                setLoadingProgressBarVisible(true);
                qmMyScheduleComponent.deleteFromMySchedule(qMySchedule, getRemoveFromMyScheduleCallback(qMySchedule));
            }else {
                ActivityUtility.showSmartToastMessage(EventDetailsTabFragmentActivity.this, L.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE, getString(R.string.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE)));
                // No delete runs, so no callback releases the record.
                qMySchedule.invalidate();
            }
            reportAnalyticsWithName(QMMyScheduleComponent.getComponentName(), "delete:primary", getAnalyticsParams());
        } else {
            setLoadingProgressBarVisible(true);
            qmMyScheduleComponent.addToMySchedule(mDetailObject, getAddToMyScheduleCallback());
            reportAnalyticsWithName(QMMyScheduleComponent.getComponentName(), "add:primary", getAnalyticsParams());
        }
    }

    /**
     * Whatever the outcome, releases the record passed in and hides the progress bar. On failure
     * it logs and shows the connection error toast on the UI thread through runOnUiThread.
     */
    protected QMCallback<Boolean> getRemoveFromMyScheduleCallback(final QMMySchedule qMySchedule) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {

                qMySchedule.invalidate();
                setLoadingProgressBarVisible(false);

                if(e != null) {
                    QL.with(this).e("Failed to remove from MySchedule");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ActivityUtility.showShortToastMessage(EventDetailsTabFragmentActivity.this, L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE, getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)));
                        }
                    });
                }
            }
        };
    }

    /**
     * Returns the callback run after the component has added the event to MySchedule
     * @return QMCallback expression to handle the callback after add to my schedule method has been executed on the component
     */
    protected QMCallback<Boolean> getAddToMyScheduleCallback() {
        // Works like the remove callback but has no record to release. The Boolean result is not
        // read; only the exception decides failure.
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                setLoadingProgressBarVisible(false);

                if(e != null) {
                    QL.with(this).e("Failed to add to MySchedule");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ActivityUtility.showShortToastMessage(EventDetailsTabFragmentActivity.this, L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE, getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)));
                        }
                    });
                }
            }
        };
    }

    /**
     * Method to launch the My Notes page to comment on an event
     */
    protected void launchMyNotesForEvent() {
        // My Notes always requires login here, without checking the component's own login flag,
        // unlike MySchedule and Session Q&A.
        if ( qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            QMComponent qpMyNotesComponent = qmQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
            // Opens the notes screen with the local id, the event title as the screen title and
            // the event type name, so the notes are linked to an event.
            Intent intent = qpMyNotesComponent.getMainViewIntent(this);
            Bundle bundle = new Bundle();
            bundle.putLong( "ID", mDetailObject.getId() );
            bundle.putString( "activity_title", mDetailObject.getTitle() );
            bundle.putString("myNotesObjectType", QMMyNotesComponent.FROM_TYPE.EVENT_TYPE.name());
            intent.putExtras(bundle);
            startActivity(intent);

            // Reported with the inherited reportAnalytics, which takes no component name.
            reportAnalytics("add:secondary",getAnalyticsParams());

        } else {
            showDialog(DIALOG_LOGIN_ALERT_MY_NOTE);
        }
    }

    protected void launchSessionQAForEvent() {
        // Reached through the menu only when getMenuItemIsVisible found this component, so on that
        // path the lookup is not null.
        QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent)qmQuickEvent.getQMComponentsByName().get(QMSessionQAComponent.getComponentName());
        if(sessionQAComponent.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn()){
            showDialog(DIALOG_LOGIN_ALERT_Q_AND_A);
        } else {
            // The detail intent is built with a null second argument. The event is identified by
            // the "ID" and title extras added below.
            Intent detailIntent = sessionQAComponent.getDetailIntent(this, null);
            Bundle bundle = new Bundle();
            bundle.putLong( "ID", mDetailObject.getId() );
            bundle.putString( "activity_title", mDetailObject.getTitle() );
            detailIntent.putExtras(bundle);
            startActivity(detailIntent);

            reportAnalytics("add:quaternary",getAnalyticsParams());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; anything else goes to the base class.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.map:
                mapEventLandmark();
                break;
            case R.id.my_notes:
                launchMyNotesForEvent();
                break;
            case R.id.my_schedule:
                addRemoveMyScheduleOnClickAction();
                break;
            case R.id.calendar:
                addToCalendarOnly();
                break;
            case R.id.session_qa:
                launchSessionQAForEvent();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
        boolean visible = false;
        switch (menuId) {
            case R.id.map:
                // The map item shows only when the maps component is configured and a landmark is
                // linked to this event's object id. mapEventLandmark relies on this and does not
                // check again.
                if(qmInteractiveMapsComponent != null && qmInteractiveMapsComponent.isConfigured()){
                    String objectId = mDetailObject.getObjectId();
                    LandmarkDAO landmarkDAO = qmInteractiveMapsComponent.getLandmarkDAO();
                    visible = landmarkDAO.isLandmarkAssociatedWithObject(QMEventsComponent.getComponentName(), objectId, qmInteractiveMapsComponent.getLandmarkMap());
                }
                break;
            case R.id.my_notes:
                visible = isMyNotesEnabled();
                break;
            case R.id.my_schedule:
                // The schedule item depends only on the component being present.
                // onPrepareOptionsMenu adds the editable check before changing its icon.
                visible = qmMyScheduleComponent != null;
                break;
            case R.id.session_qa:
                // Q&A needs both the component and the event's own allow flag.
                if ( qmQuickEvent.getQMComponentsByName().get(QMSessionQAComponent.getComponentName()) != null &&
                    mDetailObject.getAllowSessionQA()) {
                    visible = true;
                }
                break;
            default:
                visible = super.getMenuItemIsVisible(menuId);
                break;
        }
        return visible;
    }

    /**
     * Method to determine whether the My Schedule Action Bar Button
     * should be enabled or not.  Component must be enabled,
     * and the event details object must be flagged as editable.
     */
    private boolean myScheduleButtonIsEnabled() {
        // The event must be editable for MySchedule. isEditable already requires the MySchedule
        // component, so whenever it is true the availability test is also true, and the result
        // equals isEditable.
        boolean enabled = true;
        QMComponent myScheduleComp = getQMQuickEvent().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
        QMComponent quickMeetingComp = getQMQuickEvent().getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
        QMMyScheduleComponent qmMyScheduleComponent = (QMMyScheduleComponent)qmQuickEvent.getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
        boolean myScheduleComponentAvailable = (quickMeetingComp != null || myScheduleComp != null || qmMyScheduleComponent != null);
        boolean isEditable = qmMyScheduleComponent != null && qmMyScheduleComponent.isEventEditableForMySchedule(mDetailObject.getObjectId());

        if(!isEditable || !myScheduleComponentAvailable){
            enabled = false;
        }
        return enabled;
    }

    /**
     * Method to determine whether the My Notes Action Bar Button should
     * be enabled or not. For My Notes to be enabled, the component needs to be enabled
     */
    boolean isMyNotesEnabled() {
        // An absent component means disabled; otherwise the component's own visibility decides.
        QMComponent myNotesComponent = qmQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
        boolean isEnabled;
        if(myNotesComponent == null ){
            isEnabled = false;
        }else{
            isEnabled = myNotesComponent.isVisible();
        }
        return isEnabled;
    }

    /**
     * Launch Log On Screen
     */
    private void launchLogOn() {
        // Marks this as a login request made from inside the app, and copies the log-on intent's
        // component_id into the bundle that is merged into that intent.
        Bundle bundle = new Bundle();
        bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        bundle.putString("component_id", logOnIntent.getStringExtra("component_id"));
        logOnIntent.putExtras(bundle);
        startActivity(logOnIntent);
    }

    /**
     * If there is an associated Landmark for the Event, this method shows the Landmark on the Interactive Map
     */
    private void mapEventLandmark() {
        // Opens the map at the first landmark linked to this event's object id.
        String objectId = mDetailObject.getObjectId();
        LandmarkDAO landmarkDAO = qmInteractiveMapsComponent.getLandmarkDAO();
        QMLandmark landmark = landmarkDAO.getFirstLandmarkForObject(QMEventsComponent.getComponentName(), objectId, qmInteractiveMapsComponent.getLandmarkMap());
        startActivity(qmInteractiveMapsComponent.launchMapWithLandmark(this, landmark));
    }

    /**
     * Returns the params passed along with analytics reports.
     */
    @Override
    public String[] getAnalyticsParams() {
        // Returns a one-element array with the event's object id, or an empty string when no event
        // was loaded.
        String objectId = "";
        if (mDetailObject != null) {
            objectId = mDetailObject.getObjectId();
        }
        return new String[]{objectId};
    }

    @Override
    protected void onDestroy() {
        // Releases the event loaded in setupActivity. This is skipped when no extras were given
        // and nothing was loaded.
        super.onDestroy();
        if(mDetailObject!=null){
            mDetailObject.invalidate();
        }
    }
}
