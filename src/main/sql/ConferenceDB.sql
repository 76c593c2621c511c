-- ConferenceDB: the per-event, per-locale content database (file Database/ConferenceDB_<locale>.db).
-- This is the schema of the stock ConferenceDB.db that QMDatabaseFileManager copies from assets on
-- first open; the build generates assets/ConferenceDB.db from this file. It is the only source of
-- truth for that file. Later the server replaces or patches the content (full DB download, delta
-- JSON keyed by table name), so downloaded databases have the same tables.
-- The database is ATTACHed to UserInfoDB as "ConferenceDB": UserInfoDB queries name these tables
-- as ConferenceDB.<table>.
--
-- Conventions:
--  * _id is the row id (QMObject(ctx, long), CursorAdapters, the "ID" extra).
--  * Each content table's own <entity>Id column is its object id (QMObject.getObjectId), and
--    UserInfoDB rows refer to it in their objectId columns (MyNotes, MyFavourites, MySchedules,
--    MySessionCheckIns).
--  * qmActive = 1 marks a live row (the code compares it with '1').
--  * Link tables have no _id, so a "SELECT *" over a join does not carry a second _id.
--  * Tables joined to UserInfoDB.MyNotes (Attendees, Speakers, Events, Exhibitors) have no "time"
--    column: MyNoteDAOImpl uses an unqualified max(time) across that join.

-- Localized UI strings of the event, looked up by key (Localer / L.getString). QMFullDBUpdater and
-- SnapEventDownloader check that a downloaded DB has this table (and at least one row). Delta
-- records for it (no object id column) replace the row with the same key (QMObjectJSONPimper).
--
-- Delta updates (QMObjectJSONPimper): a record with the table's object id column updates the row
-- with that id or is inserted; a link-table record updates the row matching its ...Id/...Name
-- columns or is inserted.
CREATE TABLE UiStrings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    key TEXT,
    value TEXT
);

-- Banner and splash ads (QMBannerAd, BannerAdDAO; SplashBannerAds, BannerAdControllerCore).
-- bannerType: filter of BannerAdDAO.getBannerAdsListByBannerType (column name not in the code).
CREATE TABLE BannerAds (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    bannerAdId TEXT,
    title TEXT,
    company TEXT,
    smallImageUrl TEXT,
    mediumImageUrl TEXT,
    largeImageUrl TEXT,
    link TEXT,
    linkType TEXT,
    rotateInterval INTEGER,
    sortOrder INTEGER,
    bannerType TEXT,
    qmActive INTEGER
);

-- Documents (QMDocument, DocumentDAOImpl, DocumentRowCursorAdapter, QMMyDocumentsComponent).
CREATE TABLE Documents (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    documentId TEXT,
    title TEXT,
    description TEXT,
    documentUrl TEXT,
    categoryType TEXT,
    categoryTypeOrder INTEGER,
    sortOrder INTEGER,
    eventId TEXT,
    publish INTEGER,
    qmActive INTEGER
);

-- Documents of an exhibitor (DocumentDAOImpl.getDocumentsByExhibitorId joins on documentId).
-- No qmActive/publish/_id here: that query filters on them unqualified.
CREATE TABLE ExhibitorDocumentLinks (
    documentId TEXT,
    exhibitorId TEXT
);

-- Categories of categorised components (QMCategoryObject, CategoryDAOImpl,
-- CategoryRowCursorAdapter). Exactly these 7 columns, in this order: QMCategorizedComponentHelper
-- adds the "All" row positionally (_id, categoryId, entityName, sortOrder, qmActive, title,
-- description).
CREATE TABLE Categorys (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    categoryId TEXT,
    entityName TEXT,
    sortOrder INTEGER,
    qmActive INTEGER,
    title TEXT,
    description TEXT
);

-- Category membership of entities (CategoryDAOImpl): entityId = <entity table>.<entity id column>.
CREATE TABLE CategoryEntityLinks (
    categoryId TEXT,
    entityId TEXT,
    entityName TEXT,
    qmActive INTEGER
);

-- Sessions (QMEvent, EventDAO; EventDetailsTabFragmentActivity, MySessionCheckInDAOImpl,
-- MyNoteDAOImpl, UniversalSearchActivity). Dates/times are text (DateTimeExtensions parses
-- startTime/endTime with "H:mm:ss" together with eventDate). venueId: EventRowCursorAdapter takes a
-- VenueDAO (column name guessed).
CREATE TABLE Events (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    eventId TEXT,
    title TEXT,
    description TEXT,
    eventDate TEXT,
    startTime TEXT,
    endTime TEXT,
    location TEXT,
    venueId TEXT,
    allowSessionQA INTEGER,
    qmActive INTEGER
);

-- Speakers (QMSpeaker, SpeakerDAO; MyNoteDAOImpl, UniversalSearchActivity).
CREATE TABLE Speakers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    speakerId TEXT,
    firstName TEXT,
    lastName TEXT,
    title TEXT,
    company TEXT,
    biography TEXT,
    imageUrl TEXT,
    qmActive INTEGER
);

-- Speakers of a session (SpeakerDAO.getSpeakersByEventId; table name guessed).
CREATE TABLE EventSpeakerLinks (
    eventId TEXT,
    speakerId TEXT,
    qmActive INTEGER
);

-- Attendees (QMAttendee, AttendeeDAO; MyAttendeesDAOImpl sorts on lastName, firstName, company;
-- MyNoteDAOImpl, UniversalSearchActivity, categorised attendees).
CREATE TABLE Attendees (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeId TEXT,
    firstName TEXT,
    lastName TEXT,
    company TEXT,
    title TEXT,
    email TEXT,
    imageUrl TEXT,
    qmActive INTEGER
);

-- Exhibitors (QMExhibitor, ExhibitorDAO.getExhibitorsListSortedByCompany; MyNoteDAOImpl,
-- UniversalSearchActivity, categorised exhibitors).
CREATE TABLE Exhibitors (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    exhibitorId TEXT,
    company TEXT,
    description TEXT,
    boothNumber TEXT,
    logoUrl TEXT,
    website TEXT,
    qmActive INTEGER
);

-- Sponsors (QMSponsor, SponsorDAO; SponsorSearchActivity searches by name, UniversalSearchActivity).
CREATE TABLE Sponsors (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    sponsorId TEXT,
    name TEXT,
    description TEXT,
    logoUrl TEXT,
    website TEXT,
    sortOrder INTEGER,
    qmActive INTEGER
);

-- Venues (VenueDAO, passed to EventRowCursorAdapter by UniversalSearchActivity).
CREATE TABLE Venues (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    venueId TEXT,
    name TEXT,
    qmActive INTEGER
);

-- Interactive maps (QMMap, map DAO getAllMaps; InteractiveMapDetailsFragment,
-- InteractiveMapDetailsSingleFragment).
CREATE TABLE Maps (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    mapId TEXT,
    name TEXT,
    imageURL TEXT,
    type TEXT,
    sortOrder INTEGER,
    qmActive INTEGER
);

-- Landmarks (regions) on a map and the object they show (QMLandmark, LandmarkDAO
-- isLandmarkAssociatedWithObject / getFirstLandmarkForObject(componentName, objectId);
-- EventDetailsTabFragmentActivity). entityName = component name, entityId = the object's id.
CREATE TABLE Landmarks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    landmarkId TEXT,
    mapId TEXT,
    title TEXT,
    entityName TEXT,
    entityId TEXT,
    x REAL,
    y REAL,
    width REAL,
    height REAL,
    qmActive INTEGER
);

-- Surveys and polls (SurveyDAO; QMSurveysComponent, PollsListFragment). isPoll tells polls apart.
CREATE TABLE Surveys (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyId TEXT,
    title TEXT,
    description TEXT,
    isPoll INTEGER,
    sortOrder INTEGER,
    qmActive INTEGER
);

-- A survey offered for a session, or for the whole event when eventId is empty (QMSurveySession,
-- SurveySessionDAO.getSurveyEventLinksByEventId; QMSurveysComponent, EventDetailsTabFragmentActivity).
CREATE TABLE SurveySessions (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveySessionId TEXT,
    surveyId TEXT,
    eventId TEXT,
    qmActive INTEGER
);

-- Questions of a survey, in order (SurveyQuestionsSurveyDAO).
CREATE TABLE SurveyQuestionsSurveys (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyId TEXT,
    surveyQuestionId TEXT,
    sortOrder INTEGER,
    qmActive INTEGER
);

-- Survey questions (SurveyQuestionDAO).
CREATE TABLE SurveyQuestions (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyQuestionId TEXT,
    title TEXT,
    questionType TEXT,
    qmActive INTEGER
);

-- Answer choices of a question (SurveyAnswerDAO).
CREATE TABLE SurveyAnswers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyAnswerId TEXT,
    surveyQuestionId TEXT,
    title TEXT,
    sortOrder INTEGER,
    qmActive INTEGER
);
