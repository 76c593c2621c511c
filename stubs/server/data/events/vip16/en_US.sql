-- vip16, en_US: ConferenceDB rows added to the app's schema (src/main/sql/ConferenceDB.sql).
INSERT INTO UiStrings (key, value) VALUES
  ('BUTTON_OK', 'OK'), ('BUTTON_CANCEL', 'Cancel'), ('LABEL_DETAILS', 'Details'),
  ('WELCOME_MESSAGE', 'Welcome to the VIP Summit');
INSERT INTO Events (eventId, title, description, eventDate, startTime, endTime, location, venueId, allowSessionQA, qmActive) VALUES
  ('VE1', 'Leaders Breakfast', 'By invitation.', '2016-06-01', '8:00:00', '9:30:00', 'Garden Court', '', 0, 1);
INSERT INTO Documents (documentId, title, description, documentUrl, categoryType, categoryTypeOrder, sortOrder, eventId, publish, qmActive) VALUES
  ('VD1', 'Summit Briefing', 'Read before you come.', 'http://127.0.0.1:8765/files/vip16/briefing.txt', 'General', 1, 1, '', 1, 1);
