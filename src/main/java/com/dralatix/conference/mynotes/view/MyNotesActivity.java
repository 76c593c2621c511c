/*
 * Shows the signed-in attendee's notes and lets them add new ones, either for the object named in
 * the launch extras or across all their notes. onCreate first calls setupActivity, which resolves
 * the target object, finds the views and attaches the adapter. It then calls bindContents, which
 * reloads the notes and one header string per note through the notes DAO. mNotes and mHeaders are
 * filled together and read by the same index in NotesAdapter, so they must stay the same length
 * and order. Both saveNote and onDestroy go through releaseNotes, which invalidates the loaded
 * note records before they are dropped.
 */
package com.dralatix.conference.mynotes.view;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.FROM_TYPE;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * The user's notes. Started with "ID" (row id) and "myNotesObjectType" (FROM_TYPE name) it shows,
 * newest first, the notes about that object and adds new ones to it; without them it lists every
 * note of the user and adds general notes. Each row shows the note and what it is about.
 */
public class MyNotesActivity extends QMActionBarFragmentActivity {

    private QMMyNotesComponent mMyNotesComponent;
    /**
     * Falls back to GENERAL_TYPE when the type extra is missing, when its name matches no
     * constant, or when the row id maps to no object.
     */
    private FROM_TYPE mObjectType = FROM_TYPE.GENERAL_TYPE;
    /**
     * Null means no specific object. bindContents then lists all the attendee's notes, and
     * saveNote stores an empty object id with GENERAL_TYPE, because a null id always comes with
     * GENERAL_TYPE.
     */
    private String mObjectId;
    private EditText mNoteEditText;
    private Button mSaveButton;
    private ListView mNotesList;
    /**
     * Parallel to mHeaders: the header at index i belongs to the note at index i.
     */
    private final ArrayList<QMMyNote> mNotes = new ArrayList<QMMyNote>();
    private final ArrayList<String> mHeaders = new ArrayList<String>();
    private NotesAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupActivity looks up views in it; bindContents
        // needs the component and adapter that setupActivity assigns.
        setContentView(R.layout.my_notes);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The cast throws ClassCastException if the activity was opened for a component of another
        // type.
        mMyNotesComponent = (QMMyNotesComponent) qmComponent;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(QMMyNotesComponent.EXTRA_OBJECT_TYPE)) {
            try {
                // valueOf throws for an unknown name and for a null one, and the catch below
                // handles both cases.
                mObjectType = FROM_TYPE.valueOf(extras.getString(QMMyNotesComponent.EXTRA_OBJECT_TYPE));
            } catch (Exception e) {
                QL.with(this).w("Unknown note type " + extras.getString(QMMyNotesComponent.EXTRA_OBJECT_TYPE));
                mObjectType = FROM_TYPE.GENERAL_TYPE;
            }
            // A missing "ID" extra becomes -1. When the lookup yields no object id, the type is
            // reset so the screen shows general notes.
            mObjectId = mMyNotesComponent.getObjectIdForRow(mObjectType, extras.getLong("ID", -1));
            if (mObjectId == null) {
                mObjectType = FROM_TYPE.GENERAL_TYPE;
            }
        }
        mNoteEditText = (EditText) findViewById(R.id.myNotesEditText);
        mSaveButton = (Button) findViewById(R.id.myNotesSaveButton);
        mNotesList = (ListView) findViewById(R.id.myNotesList);
        mNoteEditText.setHint(L.getString(L.BUTTON_ADD_NOTE, getString(R.string.compA_add_note)));
        mSaveButton.setText(L.getString(L.BUTTON_SAVE_NOTE, getString(R.string.compA_save_note)));
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        mAdapter = new NotesAdapter();
        mNotesList.setAdapter(mAdapter);
    }

    @Override
    protected void bindContents() {
        // Clears the previous results first; bindContents runs again after each save and would
        // otherwise append duplicates.
        releaseNotes();
        String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        MyNoteDAO dao = mMyNotesComponent.getMyNoteDAO();
        // Without an object: all the user's notes, grouped by the session they are on, then the
        // general ones and the others.
        Cursor cursor = mObjectId == null ? dao.getListingDataForAttendee(attendeeId, FROM_TYPE.EVENT_TYPE)
                : dao.getListingDataForAttendeeAndObject(attendeeId, mObjectId, mObjectType);
        if (cursor != null) {
            // All rows are converted before the cursor is closed.
            mNotes.addAll(dao.convertToList(cursor));
            cursor.close();
        }
        for (QMMyNote note : mNotes) {
            String header;
            try {
                // A failed header lookup stores an empty string, so the lists stay aligned and
                // that row shows only the time.
                header = dao.getHeaderText(this, mMyNotesComponent, note);
            } catch (Exception e) {
                QL.with(this).w("No header for note " + note.getMyNoteId());
                header = "";
            }
            mHeaders.add(header);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the typed text as a new note of the current object and reloads the list.
     */
    protected void saveNote() {
        // Input that is empty or only whitespace is ignored, and the text box is left as it was.
        String text = mNoteEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        QMMyNote note = mMyNotesComponent.getMyNoteDAO().init(attendeeId, mObjectId == null ? "" : mObjectId, mObjectType, text);
        try {
            note.save();
            // The box is cleared and the analytics event sent only when save succeeds; on failure
            // the text stays so the user can try again.
            mNoteEditText.setText("");
            reportAnalytics("add:primary", getAnalyticsParams());
        } catch (Exception e) {
            QL.with(this).key(QL.LOG_KEY.SQL).e("Unable to save note", e);
        }
        // This record is released whether or not it was saved; the list shows the note through the
        // reload in bindContents, not through this object.
        note.invalidate();
        bindContents();
    }

    private void releaseNotes() {
        for (QMMyNote note : mNotes) {
            note.invalidate();
        }
        mNotes.clear();
        mHeaders.clear();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public String[] getAnalyticsParams() {
        // The analytics parameter is the object id, or "" when all notes are shown.
        return new String[]{mObjectId == null ? "" : mObjectId};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseNotes();
    }

    private class NotesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNotes.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mNotes.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The built-in two-line layout supplies text1 for the note and text2 for the info
                // line.
                row = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            QMMyNote note = mNotes.get(position);
            TextView noteView = (TextView) row.findViewById(android.R.id.text1);
            TextView infoView = (TextView) row.findViewById(android.R.id.text2);
            noteView.setText(note.getNote());
            // getTime is in seconds and Date wants milliseconds, so 1000 s becomes 1,000,000 ms;
            // the date and time formats follow the device's locale and clock settings.
            String time = DateFormat.getDateFormat(MyNotesActivity.this).format(new Date(note.getTime() * 1000))
                    + " " + DateFormat.getTimeFormat(MyNotesActivity.this).format(new Date(note.getTime() * 1000));
            String header = mHeaders.get(position);
            // With header "Keynote" the info line reads "Keynote - " followed by the time; with an
            // empty header it shows only the time.
            infoView.setText(TextUtils.isEmpty(header) ? time : header + " - " + time);
            // With no style sheet the layout's default colours are kept.
            if (styleSheet != null) {
                noteView.setTextColor(styleSheet.getPrimaryColor());
                infoView.setTextColor(styleSheet.getSecondaryColor());
            }
            return row;
        }
    }
}
