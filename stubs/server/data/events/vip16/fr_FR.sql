-- vip16, fr_FR: ConferenceDB rows added to the app's schema (src/main/sql/ConferenceDB.sql).
INSERT INTO UiStrings (key, value) VALUES
  ('BUTTON_OK', 'OK'), ('BUTTON_CANCEL', 'Annuler'), ('LABEL_DETAILS', 'Détails'),
  ('WELCOME_MESSAGE', 'Bienvenue au sommet VIP');
INSERT INTO Events (eventId, title, description, eventDate, startTime, endTime, location, venueId, allowSessionQA, qmActive) VALUES
  ('VE1', 'Petit-déjeuner des dirigeants', 'Sur invitation.', '2016-06-01', '8:00:00', '9:30:00', 'Garden Court', '', 0, 1);
INSERT INTO Documents (documentId, title, description, documentUrl, categoryType, categoryTypeOrder, sortOrder, eventId, publish, qmActive) VALUES
  ('VD1', 'Note du sommet', 'À lire avant de venir.', 'http://127.0.0.1:8765/files/vip16/briefing.txt', 'General', 1, 1, '', 1, 1);
