/*
 * Android search screen that builds on the shared SearchActivity to search events, speakers,
 * attendees, exhibitors and sponsors from one place. Each content component is looked up by name
 * in the quick-event configuration and may be absent. When present, it gets a cursor adapter over
 * its DAO's listing data. setupActionItems then offers a filter item for each component that is
 * visible and allowed under the current login state. The inherited mCurrentUniversalSearchState,
 * first set in bindContents from an intent extra, selects which kind of row a tap opens and which
 * label analytics reports.
 */
package com.dralatix.conference.search.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.adapter.EventRowCursorAdapter;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.adapter.SpeakerRowCursorAdapter;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.adapter.SponsorRowCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.core.view.search.adapter.QMSearchFilterItem;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.Map;

/**
 * mCurrentUniversalSearchState, mCurrentAdapter, mSearchEditText and mListOfFilterItems are
 * inherited from SearchActivity; here the state is compared against the SEARCH_* constants below.
 */
public class UniversalSearchActivity extends SearchActivity {

  /**
   * These values identify a search category: they come in through the SEARCH_INDEX extra, are
   * handed to each filter item, and are matched in the click and analytics switches, so they must
   * stay distinct and in step across all three.
   */
  private static final int SEARCH_EVENTS = 1;
  private static final int SEARCH_SPEAKERS = 2;
  private static final int SEARCH_ATTENDEES = 3;
  private static final int SEARCH_EXHIBITORS = 4;
  private static final int SEARCH_SPONSORS = 5;
  /**
   * Each adapter stays null when its component is missing from the configuration; setupAdapters
   * creates them, and setupActionItems passes the same instances into the filter items.
   */
  protected SpeakerRowCursorAdapter speakerRowAdapter;
  protected AttendeeRowCursorAdapter attendeeRowAdapter;
  protected EventRowCursorAdapter eventRowAdapter;
  protected ExhibitorRowCursorAdapter exhibitorRowAdapter;
  protected SponsorRowCursorAdapter sponsorRowAdapter;

  /**
   * Filled by initializeComponents from the component map; a component absent from the
   * configuration leaves its field null.
   */
  private QMAttendeesComponent mQMAttendeesComponent;
  private QMEventsComponent mQMEventsComponent;
  private QMExhibitorsComponent mQMExhibitorsComponent;
  private QMSpeakersComponent mQMSpeakersComponent;
  private QMSponsorsComponent mQMSponsorsComponent;
  private QMTracksComponent mQMTracksComponent;
  private QMVenuesComponent mQMVenuesComponent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Components are read after the base setup; setupAdapters reads them again, so the fields are
    // filled whichever of the two runs first.
    initializeComponents();

  }

  @Override
  protected void onResume() {
    super.onResume();

    // update the search after coming back from detail
    String enteredText = mSearchEditText.getText().toString();
    // An empty query is not re-filtered, so a list shown without filtering stays as it is.
    if (!TextUtils.isEmpty(enteredText)) {
      mCurrentAdapter.getFilter().filter(enteredText);
    }
  }

  @Override
  protected void setupActivity() {
    super.setupActivity();
  }

  @Override
  public void setupActionItems() {
    // Recomputed below from the filter list, so this starting value does not decide anything.
    boolean hasFilterItems = true;

    // Localized label, falling back to the bundled Search string when no localized text exists.
    String hint = localer.getString(L.LABEL_SEARCH, getString(R.string.Search));
    // A category needing login is offered only when this is true; for example, a visible speakers
    // component with login required gives no speaker item while logged out.
    boolean loggedIn = qmQuickEvent.getQMUserManager().getUserLoggedIn();

    // The events component must be visible here, so getScheduleComponent returns it and the title
    // comes from the events component. Each item holds the adapter field as it is at this moment,
    // so setupAdapters needs to have run before this method.
    if (getScheduleComponent() != null && mQMEventsComponent != null && mQMEventsComponent.isVisible() && (loggedIn || !mQMEventsComponent.isLoginRequired())) {
      QMSearchFilterItem filterByEvents = QMSearchFilterItem
          .buildSearchFilterItem(getScheduleComponent().getTitle(), hint, EventRowCursorAdapter.SEARCH_TITLE, SEARCH_EVENTS, eventRowAdapter);
      mListOfFilterItems.add(filterByEvents);
    }

    if (mQMSpeakersComponent != null && mQMSpeakersComponent.isVisible() && (loggedIn || !mQMSpeakersComponent.isLoginRequired())) {
      QMSearchFilterItem filterBySpeakers = QMSearchFilterItem.buildSearchFilterItem(mQMSpeakersComponent.getTitle(), hint,
          SpeakerRowCursorAdapter.SEARCH_NAME, SEARCH_SPEAKERS, speakerRowAdapter);
      mListOfFilterItems.add(filterBySpeakers);
    }

    if (mQMAttendeesComponent != null && mQMAttendeesComponent.isVisible() && (loggedIn || !mQMAttendeesComponent.isLoginRequired())) {
      QMSearchFilterItem filterByAttendees = QMSearchFilterItem.buildSearchFilterItem(mQMAttendeesComponent.getTitle(), hint,
          AttendeeRowCursorAdapter.SEARCH_NAME, SEARCH_ATTENDEES, attendeeRowAdapter);
      mListOfFilterItems.add(filterByAttendees);
    }

    if (mQMExhibitorsComponent != null && mQMExhibitorsComponent.isVisible() && (loggedIn || !mQMExhibitorsComponent.isLoginRequired())) {
      QMSearchFilterItem filterByExhibitors = QMSearchFilterItem.buildSearchFilterItem(mQMExhibitorsComponent.getTitle(), hint, ExhibitorRowCursorAdapter.SEARCH_COMPANY,
          SEARCH_EXHIBITORS, exhibitorRowAdapter);
      mListOfFilterItems.add(filterByExhibitors);
    }

    if (mQMSponsorsComponent != null && mQMSponsorsComponent.isVisible() && (loggedIn || !mQMSponsorsComponent.isLoginRequired())) {
      QMSearchFilterItem filterBySponsors = QMSearchFilterItem.buildSearchFilterItem(mQMSponsorsComponent.getTitle(), hint,
          SponsorRowCursorAdapter.SEARCH_NAME, SEARCH_SPONSORS, sponsorRowAdapter);
      mListOfFilterItems.add(filterBySponsors);
    }

    // Search input is enabled only when at least one category passed its visibility and login
    // checks.
    if (mListOfFilterItems != null && mListOfFilterItems.size() > 0) {
      hasFilterItems = true;
    } else {
      hasFilterItems = false;
    }

    // Now Setup the SearchEditText View.
    mSearchEditText.setEnabled(hasFilterItems);

    String unavailableHint = localer.getString(L.LABEL_SEARCH_UNAVAILABLE, getString(R.string.LABEL_SEARCH_UNAVAILABLE));
    mSearchEditText.setHint(unavailableHint);

    // With no category left, the list header shows the login-required message instead of results.
    if (!hasFilterItems) {
      String message = localer.getString(L.ALERT_SEARCH_LOGIN_REQUIRED_MESSAGE,
          getString(R.string.ALERT_SEARCH_LOGIN_REQUIRED_MESSAGE));
      setListHeaderMessage(0, null, message);
    }

  }

  @Override
  public void setupAdapters() {
    QMQuickEvent quickEvent = getQMQuickEvent();
    QPicQMContext mQPicContext = quickEvent.getQPicContext();
    QMStyleSheet styleSheet = quickEvent.getStyleSheet();

    // Refreshes the component fields so the null checks below see the current configuration.
    initializeComponents();
    // A missing venues component leaves this null, and the event adapter is given null for the
    // venue DAO.
    VenueDAO venueDAO = null;
    if (mQMVenuesComponent != null) {
      venueDAO = mQMVenuesComponent.getVenueDAO();
    }

    // Search Rows
    if (mQMEventsComponent != null) {
      EventDAO eventDAO = mQMEventsComponent.getEventDAO();
      Cursor eventCursor = eventDAO.getListingData();
      manageCursor(eventCursor, "EventSearch");
      // Event rows use the events layout and show dates, and they search by title.
      eventRowAdapter = new EventRowCursorAdapter(this, styleSheet, eventDAO, venueDAO, eventCursor, R.layout.events_row);
      eventRowAdapter.setSearchType(EventRowCursorAdapter.SEARCH_TITLE);
      eventRowAdapter.setShowDate(true);
    }
    if (mQMSpeakersComponent != null) {
      Cursor speakerCursor = mQMSpeakersComponent.getSpeakerDAO().getListingData();
      manageCursor(speakerCursor, "SpeakerSearch");
      speakerRowAdapter = new SpeakerRowCursorAdapter(this, mQPicContext, styleSheet, mQMSpeakersComponent, speakerCursor, R.layout.speakers_row);
      speakerRowAdapter.setSearchType(SpeakerRowCursorAdapter.SEARCH_NAME);
    }
    if (mQMAttendeesComponent != null) {
      AttendeeDAO attendeeDAO = mQMAttendeesComponent.getQPAttendeeDAO();
      Cursor attendeeCursor = attendeeDAO.getListingData();
      manageCursor(attendeeCursor, "AttendeeSearch");
      attendeeRowAdapter = new AttendeeRowCursorAdapter(this, attendeeDAO, styleSheet, mQMAttendeesComponent, attendeeCursor, R.layout.attendees_row, true);
      attendeeRowAdapter.setSearchType(AttendeeRowCursorAdapter.SEARCH_NAME);
    }
    if (mQMExhibitorsComponent != null) {
      ExhibitorDAO exhibitorDAO = mQMExhibitorsComponent.getExhibitorDAO();
      // Exhibitors use a company-sorted query rather than getListingData, which matches their
      // company search type.
      Cursor exhibitorCursor = exhibitorDAO.getExhibitorsListSortedByCompany();
      QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
      // The logo flag is true and a placeholder drawable is passed only when the exhibitors
      // component is found in the map; otherwise the drawable argument is null.
      exhibitorRowAdapter = new ExhibitorRowCursorAdapter(this, exhibitorDAO, mQPicContext, styleSheet, exhibitorCursor, R.layout.exhibitor_row_with_logo,
          ExhibitorRowCursorAdapter.ROW_WITH_LOGO, (exhibitorComponent != null),
          exhibitorComponent == null ? null : exhibitorComponent.getPlaceholderDrawable(this));
      exhibitorRowAdapter.setSearchType(ExhibitorRowCursorAdapter.SEARCH_COMPANY);
    }
    if (mQMSponsorsComponent != null) {
      SponsorDAO sponsorDAO = mQMSponsorsComponent.getSponsorDAO();
      Cursor sponsorCursor = sponsorDAO.getListingData();
      manageCursor(sponsorCursor, "SponsorSearch");
      sponsorRowAdapter = new SponsorRowCursorAdapter(this, mQPicContext, styleSheet, sponsorDAO, sponsorCursor, R.layout.sponsors_row,
          true, true, mQMSponsorsComponent.getPlaceholderDrawable(this));
    }

    // The events adapter is the initial current adapter; if there is no events component this is
    // null.
    mCurrentAdapter = eventRowAdapter;
  }

  @Override
  public android.widget.AdapterView.OnItemClickListener getItemClickListener() {
    return new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, QMComponent> componentMap = qmQuickEvent.getQMComponentsByName();
        // The id passed in is the row id from the current cursor adapter. In each category it is
        // loaded through the DAO, and the detail screen opens only if that load returns a model.
        // Only the id travels in the intent, and the loaded model is invalidated afterwards.
        switch (mCurrentUniversalSearchState) {
        case SEARCH_EVENTS:
          // The events component is taken from the field for loading, but the detail intent comes
          // from the component map; a missing map entry breaks out before any intent is built.
          QMEvent event = mQMEventsComponent.getEventDAO().init(id);
          if (event != null) {
            QMComponent eventComponent = componentMap.get(QMEventsComponent.getComponentName());
            if (eventComponent == null) {
              break;
            }
            Intent intent = eventComponent.getDetailIntent(UniversalSearchActivity.this, null);
            intent.putExtra("ID", id);
            startActivity(intent);
          }
          if (event != null) {
            event.invalidate();
          }
          break;
        case SEARCH_SPEAKERS:
          QMSpeakersComponent speakerComponent = (QMSpeakersComponent) componentMap.get(QMSpeakersComponent.getComponentName());
          QMSpeaker speaker = speakerComponent.getSpeakerDAO().init(id);
          if (speaker != null) {
            if (speakerComponent == null) {
              break;
            }
            Intent intent = speakerComponent.getDetailIntent(UniversalSearchActivity.this, null);
            intent.putExtra("ID", id);
            startActivity(intent);
          }
          if (speaker != null) {
            speaker.invalidate();
          }
          break;
        case SEARCH_ATTENDEES:
          QMAttendee attendee = mQMAttendeesComponent.getQPAttendeeDAO().init(id);
          if (attendee != null) {
            QMComponent attendeeComponent = componentMap.get(QMAttendeesComponent.getComponentName());
            if (attendeeComponent == null) {
              break;
            }
            Intent intent = attendeeComponent.getDetailIntent(UniversalSearchActivity.this, null);
            intent.putExtra("ID", id);
            startActivity(intent);
            attendee.invalidate();
          }
          if (attendee != null) {
            attendee.invalidate();
          }
          break;
        case SEARCH_EXHIBITORS:
          QMExhibitor exhibitor = mQMExhibitorsComponent.getExhibitorDAO().init(id);
          if (exhibitor != null) {
            QMComponent qpExhibitorComponent = componentMap.get(QMExhibitorsComponent.getComponentName());
            if (qpExhibitorComponent == null) {
              break;
            }
            Intent intent = qpExhibitorComponent.getDetailIntent(UniversalSearchActivity.this, null);
            intent.putExtra("ID", id);
            startActivity(intent);
          }
          if (exhibitor != null) {
            exhibitor.invalidate();
          }
          break;
        case SEARCH_SPONSORS:
          QMSponsor sponsor = mQMSponsorsComponent.getSponsorDAO().init(id);
          if (sponsor != null) {
            QMComponent qpSponsorComponent = componentMap.get(QMSponsorsComponent.getComponentName());
            if (qpSponsorComponent == null) {
              break;
            }
            Intent intent = qpSponsorComponent.getDetailIntent(UniversalSearchActivity.this, null);
            intent.putExtra("ID", id);
            startActivity(intent);
          }
          if (sponsor != null) {
            sponsor.invalidate();
          }
          break;
        // Any state outside 1 to 5 is handled as an event. It opens the event detail with the row
        // id and the event's own id, and turns off the add-to-schedule option.
        default:

          QMComponent eventComponent = componentMap.get(QMEventsComponent.getComponentName());
          if (eventComponent == null) {
            break;
          }
          Intent defaultIntent = eventComponent.getDetailIntent(UniversalSearchActivity.this, null);
          QMEvent newEvent = mQMEventsComponent.getEventDAO().init(id);
          if (newEvent != null) {
            Bundle defaultBundle = new Bundle();

            // Extras are bundled together so the detail screen gets the row id, the EVENT_ID key
            // and the schedule flag in one putExtras call.
            defaultBundle.putLong("ID", id);
            defaultBundle.putString(QMBundleKeys.EVENT_ID, newEvent.getEventId());
            defaultBundle.putBoolean("showAddToSchedule", false);
            defaultIntent.putExtras(defaultBundle);
            startActivity(defaultIntent);
          }
          if (newEvent != null) {
            newEvent.invalidate();
          }
          break;
        }

      }
    };
  }

  @Override
  protected void bindContents() {
    super.bindContents();

    Bundle bundle = getIntent().getExtras();
    // For example, an extra SEARCH_INDEX of 4 starts in the exhibitors state; with no extras or no
    // such key, the search starts on events.
    if (bundle != null && bundle.containsKey(QMBundleKeys.SEARCH_INDEX)) {
      mCurrentUniversalSearchState = bundle.getInt(QMBundleKeys.SEARCH_INDEX);
    } else {
      mCurrentUniversalSearchState = SEARCH_EVENTS;
    }
  }

  @Override
  public String[] getAnalyticsParams() {
    String state = "";
    // Maps the current state to a one-word analytics label; for example, state 2 reports
    // "speakers".
    switch (mCurrentUniversalSearchState) {
    case SEARCH_EVENTS:
      state = "events";
      break;
    case SEARCH_SPEAKERS:
      state = "speakers";
      break;
    case SEARCH_ATTENDEES:
      state = "attendees";
      break;
    case SEARCH_EXHIBITORS:
      state = "exhibitors";
      break;
    case SEARCH_SPONSORS:
      state = "sponsors";
      break;
    }
    // A state outside 1 to 5 leaves the label as its initial value, so the array still holds
    // exactly one element.
    return new String[] { state };

  }

  private void initializeComponents() {

    // Every field is overwritten on each call, so a component removed from the configuration
    // becomes null here.
    Map<String, QMComponent> componentMap = getQMQuickEvent().getQMComponentsByName();
    mQMAttendeesComponent = (QMAttendeesComponent) componentMap.get(QMAttendeesComponent.getComponentName());
    mQMEventsComponent = (QMEventsComponent) componentMap.get(QMEventsComponent.getComponentName());
    mQMExhibitorsComponent = (QMExhibitorsComponent) componentMap.get(QMExhibitorsComponent.getComponentName());
    mQMSpeakersComponent = (QMSpeakersComponent) componentMap.get(QMSpeakersComponent.getComponentName());
    mQMSponsorsComponent = (QMSponsorsComponent) componentMap.get(QMSponsorsComponent.getComponentName());
    mQMTracksComponent = (QMTracksComponent) componentMap.get(QMTracksComponent.getComponentName());
    mQMVenuesComponent = (QMVenuesComponent) componentMap.get(QMVenuesComponent.getComponentName());

  }

  /*
   * decides which component to return to client
   */
  private QMComponent getScheduleComponent() {
    QMComponent scheduleComponent = null;
    // Events win when visible; tracks are used only when events are missing or hidden. Null is
    // returned when neither is visible.
    if (mQMEventsComponent != null && mQMEventsComponent.isVisible()) {
      scheduleComponent = mQMEventsComponent;
    } else if (mQMTracksComponent != null && mQMTracksComponent.isVisible()) {
      scheduleComponent = mQMTracksComponent;
    }
    return scheduleComponent;
  }

}
