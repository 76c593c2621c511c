/*
 * onCreate builds the layout in code and then calls bindContents, which loads the session and its
 * survey and turns each linked question into a title plus an answer view. Each question id and its
 * view go into two lists that collectResponses pairs by index. submit validates through
 * collectResponses, disables the button and hands the pairs to the surveys component. Its result
 * callback stores completion through markCompleted, sets mSubmitted and closes the screen, while a
 * progress callback updates the status line. onDestroy reads mSubmitted to decide on the broadcast
 * and releases the session and survey.
 */
package com.dralatix.conference.surveys.view.details;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralatix.conference.polls.dao.CompletedPollDAO;
import com.dralatix.conference.polls.dao.CompletedPollDAOImpl;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * Answers one survey or poll session (extra "ID" = SurveySessions row _id): one block per
 * question, a choice list or a text field, and a submit button. Every question must be answered.
 * The answers go out through QMSurveysComponent.submitSurvey as [surveyQuestionId, answer] pairs
 * (answer = the chosen surveyAnswerId, or the typed text); on success the session is stored as
 * completed for the attendee and the screen closes.
 */
public class SurveyDetailsActivity extends QMActionBarFragmentActivity {

    /** questionType of a free-text question. */
    public static final String QUESTION_TYPE_TEXT = "text";

    private LinearLayout mQuestionsLayout;
    private Button mSubmitButton;
    private TextView mStatusTextView;
    private QMSurveySession mSession;
    private QMSurvey mSurvey;
    /**
     * Parallel to mAnswerViews: entry i of both lists belongs to the same question, in display
     * order.
     */
    private final ArrayList<String> mQuestionIds = new ArrayList<String>();
    private final ArrayList<View> mAnswerViews = new ArrayList<View>();
    /**
     * Set in the submit callback, which may run off the UI thread, and read in onDestroy; volatile
     * makes that write visible there.
     */
    private volatile boolean mSubmitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels, e.g. 24 px on a screen of density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mQuestionsLayout = new LinearLayout(this);
        mQuestionsLayout.setOrientation(LinearLayout.VERTICAL);
        mStatusTextView = new TextView(this);
        mSubmitButton = new Button(this);
        mSubmitButton.setText(L.getString(L.BUTTON_SUBMIT, "Submit"));
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(mQuestionsLayout);
        root.addView(mStatusTextView);
        root.addView(mSubmitButton);
        // A ScrollView takes a single child, so the whole column goes in as one view and a long
        // survey can scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
        setupActivity();
        // bindContents runs after setContentView and the field setup above because it fills
        // mQuestionsLayout and may disable mSubmitButton.
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        // Without extras or an event, mSession stays null, so submit later returns at once.
        if (extras == null || qmQuickEvent == null) {
            return;
        }
        SurveySessionDAO sessionDAO = new SurveySessionDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());
        SurveyDAO surveyDAO = new SurveyDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());
        SurveyQuestionsSurveyDAO linkDAO = new SurveyQuestionsSurveyDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());
        SurveyQuestionDAO questionDAO = new SurveyQuestionDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());
        SurveyAnswerDAO answerDAO = new SurveyAnswerDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());

        // A missing "ID" extra reads as 0 through getLong.
        mSession = sessionDAO.init(extras.getLong("ID"));
        if (!mSession.exists()) {
            QL.with(this).w("No survey session with _id " + extras.getLong("ID"));
            // For an unknown session the screen stays open but cannot be submitted.
            mSubmitButton.setEnabled(false);
            return;
        }
        mSurvey = surveyDAO.init(mSession.getSurveyId());
        setActivityTitle(mSurvey.getTitle());
        // Views and both lists are cleared first, so a repeated bindContents rebuilds rather than
        // appends and the lists stay aligned with the views.
        mQuestionsLayout.removeAllViews();
        mQuestionIds.clear();
        mAnswerViews.clear();
        if (!TextUtils.isEmpty(mSurvey.getDescription())) {
            TextView description = new TextView(this);
            description.setText(mSurvey.getDescription());
            mQuestionsLayout.addView(description);
        }

        Cursor links = linkDAO.getQuestionLinksForSurvey(mSession.getSurveyId());
        for (QMSurveyQuestionsSurvey link : linkDAO.convertToList(links)) {
            QMSurveyQuestion question = questionDAO.init(link.getSurveyQuestionId());
            // The link is needed only for its question id, so it is released right away.
            link.invalidate();
            // A link to a missing question is skipped with no entry in either list, so it never
            // blocks submit; the question is released on this path too.
            if (!question.exists()) {
                question.invalidate();
                continue;
            }
            TextView questionTitle = new TextView(this);
            questionTitle.setText(question.getTitle());
            questionTitle.setPadding(0, 24, 0, 4);
            mQuestionsLayout.addView(questionTitle);

            Cursor answers = answerDAO.getAnswersForQuestion(question.getSurveyQuestionId());
            ArrayList<QMSurveyAnswer> answerList = answerDAO.convertToList(answers);
            // The answers cursor is closed as soon as its rows are copied into the list.
            answers.close();
            View answerView;
            // The type check ignores case, so "Text" also counts; a choice question with no stored
            // answers also gets a text field rather than an empty group.
            if (QUESTION_TYPE_TEXT.equalsIgnoreCase(question.getQuestionType()) || answerList.isEmpty()) {
                EditText text = new EditText(this);
                answerView = text;
            } else {
                RadioGroup group = new RadioGroup(this);
                for (QMSurveyAnswer answer : answerList) {
                    RadioButton button = new RadioButton(this);
                    button.setText(answer.getTitle());
                    // The tag carries the surveyAnswerId that collectResponses sends when this
                    // button is checked.
                    button.setTag(answer.getSurveyAnswerId());
                    group.addView(button);
                    answer.invalidate();
                }
                answerView = group;
            }
            mQuestionsLayout.addView(answerView);
            // Added in step with mAnswerViews so index i matches in both lists.
            mQuestionIds.add(question.getSurveyQuestionId());
            mAnswerViews.add(answerView);
            question.invalidate();
        }
        links.close();
    }

    /**
     * The answers as [surveyQuestionId, answer] pairs, or null when a question is unanswered.
     */
    protected ArrayList<ArrayList<String>> collectResponses() {
        // With no questions the result is an empty list, not null, so submit goes ahead with no
        // pairs.
        ArrayList<ArrayList<String>> responses = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < mQuestionIds.size(); i++) {
            View answerView = mAnswerViews.get(i);
            String value = null;
            if (answerView instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) answerView;
                // With nothing checked the id is -1, findViewById returns null for it, and value
                // stays null.
                View checked = group.findViewById(group.getCheckedRadioButtonId());
                if (checked != null) {
                    value = (String) checked.getTag();
                }
            } else if (answerView instanceof EditText) {
                // Trimmed, so an answer of only spaces counts as unanswered.
                value = ((EditText) answerView).getText().toString().trim();
            }
            // One empty answer rejects the whole set: with q1 answered and q2 blank, the loop
            // returns null at i = 1 and nothing is sent.
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            ArrayList<String> pair = new ArrayList<String>();
            pair.add(mQuestionIds.get(i));
            pair.add(value);
            responses.add(pair);
        }
        return responses;
    }

    protected void submit() {
        // Either no session was loaded or it does not exist; in the second case the button was
        // already disabled.
        if (mSession == null || !mSession.exists()) {
            return;
        }
        final ArrayList<ArrayList<String>> responses = collectResponses();
        if (responses == null) {
            ActivityUtility.showShortToastMessage(this, L.getString(L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE, "Please answer all questions."));
            return;
        }
        // Looked up by name in the event's component map; without a surveys component nothing can
        // be sent.
        QMSurveysComponent surveysComponent = (QMSurveysComponent) qmQuickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName());
        if (surveysComponent == null) {
            ActivityUtility.showShortToastMessage(this, L.getString(L.LABEL_UNABLE_TO_SEND_SURVEY, "Unable to send survey."));
            return;
        }
        // Disabled until the callback reports, so repeated taps cannot start a second submit; the
        // failure path enables it again.
        mSubmitButton.setEnabled(false);
        mStatusTextView.setText(L.getString(L.LABEL_PROGRESS_SUBMITTING, "Submitting..."));
        // Copied into finals before the asynchronous call, since the callbacks read them later.
        final String surveyId = mSession.getSurveyId();
        final String sessionId = mSession.getSurveySessionId();
        final boolean isPoll = mSurvey != null && mSurvey.isPollSurvey();
        surveysComponent.submitSurvey(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean result, final Exception e) {
                // Offline the answers are queued for sending when the network is back
                // (ALERT_MESSAGE_CACHED); they count as submitted.
                boolean queued = e != null && L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage());
                // A queued submit counts even though e is set; otherwise only a null error with
                // result TRUE succeeds, so a null or false result without an error is a failure.
                final boolean success = queued || (e == null && result != null && result);
                if (queued) {
                    // The callback may run off the UI thread, so toasts and view changes are
                    // posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showShortToastMessage(SurveyDetailsActivity.this,
                                    L.getString(L.ALERT_MESSAGE_CACHED, "Saved; it will be sent when you are online."));
                        }
                    });
                }
                if (success) {
                    // Completion is stored before finish is posted, so the list rows read the new
                    // state when they redraw.
                    markCompleted(isPoll, surveyId, sessionId);
                    mSubmitted = true;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // Closing the screen leads to onDestroy, which broadcasts because
                            // mSubmitted is now set.
                            finish();
                        } else {
                            QL.with(SurveyDetailsActivity.this).w("Survey submit failed: " + (e != null ? e.getMessage() : "false"));
                            mStatusTextView.setText("");
                            mSubmitButton.setEnabled(true);
                            ActivityUtility.showShortToastMessage(SurveyDetailsActivity.this,
                                    L.getString(L.LABEL_UNABLE_TO_SEND_SURVEY, "Unable to send survey."));
                        }
                    }
                });
            }
        }, sessionId, responses, new QMCallback<Integer>() {
            @Override
            public void done(final Integer progress, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress 40, for example, shows "Submitting... 40%"; a null progress
                        // leaves the text unchanged.
                        if (progress != null) {
                            mStatusTextView.setText(L.getString(L.LABEL_PROGRESS_SUBMITTING, "Submitting...") + " " + progress + "%");
                        }
                    }
                });
            }
        });
    }

    protected void markCompleted(boolean isPoll, String surveyId, String sessionId) {
        // Both stores are keyed by survey, session and the signed-in attendee, and these are the
        // DAOs that SurveyInfo.isCompleted consults.
        String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        // Polls and surveys go to separate stores, chosen by the isPoll flag captured when submit
        // started.
        if (isPoll) {
            CompletedPollDAO dao = new CompletedPollDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());
            dao.markCompleted(surveyId, sessionId, attendeeId);
        } else {
            CompletedSurveyDAO dao = new CompletedSurveyDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager());
            dao.markCompleted(surveyId, sessionId, attendeeId);
        }
    }

    /**
     * Nothing to style, so the views keep their platform defaults.
     */
    @Override
    protected void styleViews() {
    }

    /**
     * After a submit the survey callback broadcast goes out here: the list screen below has
     * restarted by now and registered its receiver, so its rows show the new state.
     */
    @Override
    protected void onDestroy() {
        if (mSubmitted) {
            Intent intent = new Intent(QMSurveysComponent.CALLBACK_KEY);
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        // mSession and mSurvey are still null when bindContents returned early, hence the checks.
        if (mSession != null) {
            mSession.invalidate();
        }
        if (mSurvey != null) {
            mSurvey.invalidate();
        }
        super.onDestroy();
    }
}
