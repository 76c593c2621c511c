-- sfo15, fr_FR: ConferenceDB rows added to the app's schema (src/main/sql/ConferenceDB.sql).
-- The file's modification time is the data vintage of this locale.
INSERT INTO UiStrings (key, value) VALUES
  ('BUTTON_OK', 'OK'), ('BUTTON_CANCEL', 'Annuler'), ('BUTTON_SUBMIT', 'Envoyer'),
  ('BUTTON_DOWNLOAD', 'Télécharger'), ('BUTTON_ADD_TO_MYSCHEDULE', 'Ajouter à mon programme'),
  ('BUTTON_REMOVE_SCHEDULE', 'Retirer de mon programme'), ('LABEL_DETAILS', 'Détails'),
  ('LABEL_SEARCH', 'Rechercher'), ('LABEL_GENERAL', 'Général'), ('LABEL_DESCRIPTION', 'Description'),
  ('LABEL_EVENTS_HEADER', 'Séances'), ('LABEL_USERNAME', 'Identifiant'), ('LABEL_PASSWORD', 'Mot de passe'),
  ('LABEL_LOGIN_REQUIRED', 'Connexion requise'), ('LABEL_SURVEY_COMPLETE', 'Merci pour vos réponses'),
  ('ALERT_YES', 'Oui'), ('ALERT_NO', 'Non'), ('WELCOME_MESSAGE', 'Bienvenue à San Francisco !');

INSERT INTO BannerAds (bannerAdId, title, company, smallImageUrl, mediumImageUrl, largeImageUrl, link, linkType, rotateInterval, sortOrder, bannerType, qmActive) VALUES
  ('BA1', 'Acme Cloud', 'Acme', 'http://127.0.0.1:8765/files/sfo15/banner_acme.png', '', '', 'www.example.com/acme', 'web', 5, 1, 'home', 1),
  ('BA2', 'Globex Data', 'Globex', 'http://127.0.0.1:8765/files/sfo15/banner_globex.png', '', '', '', '', 5, 2, 'splash', 1);

INSERT INTO Venues (venueId, name, qmActive) VALUES ('V1', 'Moscone Center West', 1);

INSERT INTO Events (eventId, title, description, eventDate, startTime, endTime, location, venueId, allowSessionQA, qmActive) VALUES
  ('E1', 'Conférence d''ouverture', 'Bienvenue et l''année à venir.', '2015-04-15', '9:00:00', '10:00:00', 'Hall A', 'V1', 1, 1),
  ('E2', 'Données mobiles à grande échelle', 'Synchroniser les données sur les téléphones.', '2015-04-15', '11:00:00', '12:00:00', 'Room 201', 'V1', 1, 1),
  ('E3', 'Atelier hors ligne', 'Pratique : caches et rejeux.', '2015-04-15', '14:00:00', '16:00:00', 'Room 305', 'V1', 0, 1);

INSERT INTO Speakers (speakerId, firstName, lastName, title, company, biography, imageUrl, qmActive) VALUES
  ('S1', 'Maria', 'Rivera', 'CTO', 'Acme', 'Builds event platforms.', 'http://127.0.0.1:8765/files/sfo15/speaker_rivera.png', 1),
  ('S2', 'Kenji', 'Sato', 'Engineer', 'Globex', 'Works on offline sync.', '', 1);

INSERT INTO EventSpeakerLinks (eventId, speakerId, qmActive) VALUES ('E1', 'S1', 1), ('E2', 'S2', 1), ('E3', 'S2', 1);

INSERT INTO Attendees (attendeeId, firstName, lastName, company, title, email, imageUrl, qmActive) VALUES
  ('A100', 'Alice', 'Martin', 'Initech', 'Architect', 'alice@example.com', '', 1),
  ('A101', 'Bob', 'Nguyen', 'Hooli', 'Developer', 'bob@example.com', '', 1),
  ('A102', 'Chloe', 'Dubois', 'Acme', 'Designer', 'chloe@example.com', '', 1);

INSERT INTO Exhibitors (exhibitorId, company, description, boothNumber, logoUrl, website, qmActive) VALUES
  ('X1', 'Acme', 'Cloud hosting.', '101', '', 'www.example.com/acme', 1),
  ('X2', 'Globex', 'Data tools.', '205', '', 'www.example.com/globex', 1);

INSERT INTO Sponsors (sponsorId, name, description, logoUrl, website, sortOrder, qmActive) VALUES
  ('SP1', 'Acme', 'Platinum sponsor.', '', 'www.example.com/acme', 1, 1),
  ('SP2', 'Globex', 'Gold sponsor.', '', 'www.example.com/globex', 2, 1);

INSERT INTO Categorys (categoryId, entityName, sortOrder, qmActive, title, description) VALUES
  ('C1', 'Attendee', 1, 1, 'Orateurs et équipe', ''),
  ('C2', 'Attendee', 2, 1, 'Délégués', ''),
  ('C3', 'Exhibitor', 1, 1, 'Hall A', '');

INSERT INTO CategoryEntityLinks (categoryId, entityId, entityName, qmActive) VALUES
  ('C1', 'A102', 'Attendee', 1), ('C2', 'A100', 'Attendee', 1), ('C2', 'A101', 'Attendee', 1),
  ('C3', 'X1', 'Exhibitor', 1), ('C3', 'X2', 'Exhibitor', 1);

INSERT INTO Documents (documentId, title, description, documentUrl, categoryType, categoryTypeOrder, sortOrder, eventId, publish, qmActive) VALUES
  ('D1', 'Guide d''accueil', 'Où aller et quand.', 'http://127.0.0.1:8765/files/sfo15/welcome.html', 'General', 1, 1, '', 1, 1),
  ('D2', 'Programme', 'La journée en un coup d''œil.', 'http://127.0.0.1:8765/files/sfo15/agenda.txt', 'General', 1, 2, '', 1, 1),
  ('D3', 'Diapositives', 'Diapositives de la conférence d''ouverture.', 'http://127.0.0.1:8765/files/sfo15/agenda.txt', 'Sessions', 2, 1, 'E1', 1, 1);

INSERT INTO ExhibitorDocumentLinks (documentId, exhibitorId) VALUES ('D2', 'X1');

INSERT INTO Maps (mapId, name, imageURL, type, sortOrder, qmActive) VALUES
  ('MAP1', 'Hall A', 'http://127.0.0.1:8765/files/sfo15/map_hall_a.png', 'image', 1, 1);

INSERT INTO Landmarks (landmarkId, mapId, title, entityName, entityId, x, y, width, height, qmActive) VALUES
  ('L1', 'MAP1', 'Scène principale', 'Events', 'E1', 40, 40, 200, 120, 1),
  ('L2', 'MAP1', 'Stand Acme', 'Exhibitors', 'X1', 300, 250, 80, 60, 1);

INSERT INTO Surveys (surveyId, title, description, isPoll, sortOrder, qmActive) VALUES
  ('SV1', 'Votre avis', 'Parlez-nous de la conférence.', 0, 1, 1),
  ('SV2', 'Sondage', 'Une question rapide pour le public.', 1, 2, 1);

INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, qmActive) VALUES
  ('SS1', 'SV1', '', 1), ('SS2', 'SV2', 'E1', 1);

INSERT INTO SurveyQuestions (surveyQuestionId, title, questionType, qmActive) VALUES
  ('Q1', 'Comment jugez-vous l''événement ?', 'choice', 1),
  ('Q2', 'Que devrions-nous améliorer ?', 'text', 1),
  ('Q3', 'Quel sujet vous intéresse le plus ?', 'choice', 1);

INSERT INTO SurveyQuestionsSurveys (surveyId, surveyQuestionId, sortOrder, qmActive) VALUES
  ('SV1', 'Q1', 1, 1), ('SV1', 'Q2', 2, 1), ('SV2', 'Q3', 1, 1);

INSERT INTO SurveyAnswers (surveyAnswerId, surveyQuestionId, title, sortOrder, qmActive) VALUES
  ('AN1', 'Q1', 'Excellent', 1, 1), ('AN2', 'Q1', 'Bien', 2, 1), ('AN3', 'Q1', 'Moyen', 3, 1),
  ('AN4', 'Q3', 'Synchronisation hors ligne', 1, 1), ('AN5', 'Q3', 'Notifications', 2, 1);
