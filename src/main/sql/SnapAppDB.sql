-- SnapAppDB: the container's database (file Database/SnapAppDB.db of the container app id) listing
-- snap events. This is the schema of the stock SnapAppDB.db that QMDatabaseFileManager copies from
-- assets on first open; the build generates assets/SnapAppDB.db from this file. It is the only
-- source of truth for that file.
--
-- Both tables hold the same event fields. objectId is the server's id of the event record and
-- appId the event's app id; the code looks rows up by either (MySnapEventDAO.init /
-- SnapEventDAO.init get an objectId in some places and an appId in others), so a server normally
-- sends the same value for both. status: SnapEventStatusUtil.isLocked; platforms:
-- SnapEventStatusUtil.isEnabledOnThisPlatform; locales: SnapLocaleManager (list of locale codes).
-- qmActive = 1 marks a live row (inActivate sets 0).

-- Events known to the container: found by QR code or id, or listed by the server (QMSnapEvent,
-- SnapEventDAO; SnapMainFragmentActivity, SingleEventFragmentActivity).
CREATE TABLE SnapEvents (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    objectId TEXT,
    appId TEXT,
    name TEXT,
    status TEXT,
    platforms TEXT,
    locales TEXT,
    qmActive INTEGER
);

-- The user's downloaded events (QMMySnapEvent, MySnapEventDAO: getListingData, isMySnapEvent,
-- saveToMySnapEvent; PurgeIncompleteQuickEventAsyncTask, SnapMainFragmentActivity,
-- SingleEventFragmentActivity, SplashSnapEventLoadingActivity, MySnapEventsRemovalUtil).
CREATE TABLE MySnapEvents (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    objectId TEXT,
    appId TEXT,
    name TEXT,
    status TEXT,
    platforms TEXT,
    locales TEXT,
    qmActive INTEGER
);
