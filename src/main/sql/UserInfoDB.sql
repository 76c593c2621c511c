-- UserInfoDB: the per-event database of the user's own data (file Database/UserInfoDB.db, one per
-- event whatever the locale). This is the schema of the stock UserInfoDB.db that
-- QMDatabaseFileManager copies from assets on first open; the build generates assets/UserInfoDB.db
-- from this file. It is the only source of truth for that file. Unlike ConferenceDB it is never
-- replaced by a server download, so everything the user or the app writes lives here.
-- The database is ATTACHed to ConferenceDB as "UserInfoDB"; its own queries reach content as
-- ConferenceDB.<table> (Events, Attendees, Speakers, Exhibitors, Documents, ...).
--
-- Conventions: _id is the row id (QMObject(ctx, long)); the My*Id column is the row's own server
-- id (QMObject(ctx, String)); objectId holds the id of the ConferenceDB object the row is about
-- (e.g. Events.eventId, Documents.documentId); qmActive = 1 marks a live row, 0 a removed one
-- (inActivate). attendeeId is also a column of ConferenceDB.Attendees, so queries joining the two
-- must qualify it (MyNoteDAOImpl does).

-- Cached analytics rows until sent with markBulk (QMAnalytics, AnalyticsDAOImpl,
-- QMAnalyticsHelperImpl, AnalyticsParamsCreationHelperImpl). Values are kept as text (epoch
-- seconds in timestamp/sessionID); TEXT affinity also makes the unquoted
-- "DELETE ... WHERE sessionID = 1234" match.
CREATE TABLE Analytics (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    appID TEXT,
    methodName TEXT,
    timestamp TEXT,
    sessionID TEXT,
    UDID TEXT,
    eventName TEXT,
    pID TEXT,
    sID TEXT,
    isLoginSession INTEGER
);

-- Last server vintage per (attendee, type, locale) (LastServerUpdateDAO(Impl); SnapEventDownloader,
-- QMDatabaseManagerImpl, QMDataUpdater's delta/full/project updaters, SessionCheckInNetworkHelperImpl).
-- type = LASTSERVERUPDATE_TYPE name (dbUpdate, project, sessionCheckIn, ...); attendeeId and locale
-- may be NULL (LastServerUpdateDAOImpl stores "" as NULL and matches both alike).
CREATE TABLE LastServerUpdate (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeId TEXT,
    type TEXT,
    locale TEXT,
    vintage INTEGER
);

-- The logged-in user of this event (QMUserManagerCore: getUserLoggedIn, getUserAttendeeId,
-- getUserAuthenticationToken, logOut). At most one row.
CREATE TABLE LoggedInUser (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeId TEXT,
    authToken TEXT,
    username TEXT,
    firstName TEXT,
    lastName TEXT,
    email TEXT
);

-- Sessions the user checked in to (QMMySessionCheckIn, MySessionCheckInDAOImpl,
-- SessionCheckInNetworkHelperImpl). objectId = the server's "eventId", joined to
-- ConferenceDB.Events.eventId.
CREATE TABLE MySessionCheckIns (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    mySessionCheckInId TEXT,
    objectId TEXT,
    attendeeId TEXT,
    note TEXT,
    qmActive INTEGER
);

-- The user's notes (QMMyNote, MyNoteDAOImpl). objectType = QMMyNotesComponent.FROM_TYPE name
-- (GENERAL_TYPE, ATTENDEE_TYPE, SPEAKER_TYPE, EVENT_TYPE, EXHIBITOR_TYPE); objectId = id in
-- Attendees/Speakers/Events/Exhibitors; time = epoch seconds (sorted "time DESC", max(time)).
CREATE TABLE MyNotes (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myNoteId TEXT,
    attendeeId TEXT,
    objectId TEXT,
    objectType TEXT,
    note TEXT,
    time INTEGER,
    qmActive INTEGER
);

-- The user's favourites of every kind (QMMyFavourite, MyFavouriteBaseDAO, MyDocumentDAOImpl,
-- MyAttendeesDAOImpl; My Documents, My Attendees). objectType = the DAO's object type name
-- (e.g. "Document"); objectId = e.g. Documents.documentId. getFavouritesWithTable must select
-- <objTable>.* so the list's _id is the content row's.
CREATE TABLE MyFavourites (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myFavouriteId TEXT,
    attendeeId TEXT,
    objectId TEXT,
    objectType TEXT,
    qmActive INTEGER
);

-- Sessions in the user's schedule (QMMySchedule, MyScheduleDAO, QMMyScheduleComponent;
-- EventDetailsTabFragmentActivity). objectId = Events.eventId (getMyScheduleObjectId);
-- isReadOnly = 1 for entries the user may not remove (isAllowedToDeleteMySchedule).
CREATE TABLE MySchedules (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myScheduleId TEXT,
    attendeeId TEXT,
    objectId TEXT,
    isReadOnly INTEGER,
    qmActive INTEGER
);

-- The user's messages, inbox and sent (QMMessage, MessageDAO, MessageRowCursorAdapter;
-- MessageSearchActivity searches sender, recipient, subject). folder =
-- QMMessagingComponent.QMFolderType name.
CREATE TABLE Messages (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    messageId TEXT,
    attendeeId TEXT,
    folder TEXT,
    senderId TEXT,
    senderName TEXT,
    recipientId TEXT,
    recipientName TEXT,
    subject TEXT,
    body TEXT,
    time INTEGER,
    isRead INTEGER,
    qmActive INTEGER
);

-- Surveys the user has submitted (CompletedSurveyDAO; QMSurveySession.isCompleted, SurveyInfoUtil).
CREATE TABLE CompletedSurveys (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyId TEXT,
    surveySessionId TEXT,
    attendeeId TEXT,
    qmActive INTEGER
);

-- Polls the user has answered (CompletedPollDAO; QMSurveysComponent, PollsListFragment).
CREATE TABLE CompletedPolls (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyId TEXT,
    surveySessionId TEXT,
    attendeeId TEXT,
    qmActive INTEGER
);

-- Offline RPC requests waiting to be replayed (WebServiceCacheManager, CacheNetworkHelperImpl).
-- Same columns as the CREATE TABLE IF NOT EXISTS that WebServiceCacheManager runs itself on its
-- own file <AppRoot>/QAcachedb.sql, which is where the live queue is kept; keep the two in step.
-- name = RPC method, type = RPC id, params = JSON array text, appKey = event app id,
-- userId = attendee id.
CREATE TABLE caches (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    url VARCHAR(150) NOT NULL,
    name VARCHAR(50) NOT NULL,
    type INTEGER,
    params VARCHAR(500),
    priority INTEGER,
    attempt INTEGER,
    callbackKey VARCHAR(500),
    appKey VARCHAR(50),
    userId VARCHAR(50)
);
