/*
 * Edits one note kept in the Realm store. onCreate builds the screen, copies any saved note id
 * back into the intent, and calls getData, which either loads that note or starts an empty one
 * dated now with the keyboard open. Whether the notes field is null or not decides which menu
 * items show and whether Done and back create or update. Done saves and rebuilds the menu with
 * invalidateOptionsMenu; back saves on the way out only when there is something new.
 * onSaveInstanceState keeps the note id and the first-open flag so that a recreated screen keeps
 * working on the same note.
 */
package solmenia.app.photovault.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityNotesEditBinding;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.DateTimeUtils;

import java.util.Date;

public class NotesEditActivity extends BaseActivity {
    public ActivityNotesEditBinding binding;
    public Notes notes;
    public MenuItem doneMenuItem;
    /**
     * Date pattern for the date line: abbreviated month, two-digit day, year, the quoted literal
     * word at, then 24-hour hours and minutes.
     */
    public final String formatDate =  "MMM dd, yyyy 'at' HH:mm";
    /**
     * Stays true only until the first onResume. A value restored from saved state is carried over,
     * so every later resume, including one after recreation, shows an interstitial.
     */
    public boolean isFirstOpen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotesEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adsLayout = binding.layoutAds;

        if (savedInstanceState != null) {
            isFirstOpen = savedInstanceState.getBoolean("isFirstOpen");
            // A note already saved by Done is loaded again, so back updates it instead of adding
            // it twice.
            if (savedInstanceState.containsKey("notes_id")) {
                // Writing the id into the intent lets getData read it from one place, whether the
                // screen is new or recreated.
                getIntent().putExtra("notes_id", savedInstanceState.getString("notes_id"));
            }
        }

        setSupportActionBar(binding.toolbar);

        // Must come after setSupportActionBar, which installs the toolbar that getSupportActionBar
        // returns.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notes));

        setupEditTextListener();
        // getData may request focus before the menu exists. The focus listener then sees a null
        // doneMenuItem and does nothing, and onCreateOptionsMenu later sets visibility from notes
        // instead.
        getData();

        checkToShowBanner();
        AnalyticsUtils.logEvent("Open_Notes_Edit_Activity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_notes_edit, menu);
        doneMenuItem = menu.findItem(R.id.action_done);
        // A new note shows Done at once. For a stored note, Done stays hidden until the text field
        // gains focus.
        doneMenuItem.setVisible(notes == null);

        MenuItem copyMenuItem = menu.findItem(R.id.action_copy);
        MenuItem shareMenuItem = menu.findItem(R.id.action_share);

        // Copy and share appear only once a stored note exists.
        copyMenuItem.setVisible(notes != null);
        shareMenuItem.setVisible(notes != null);

        return true;
    }

    public final void setupEditTextListener() {
        binding.edittextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focus in the text field shows Done and losing focus hides it. The null check covers
        // focus changes that happen before the menu is inflated.
        binding.edittextText.setOnFocusChangeListener((view, focus) -> {
            if (doneMenuItem != null) {
                doneMenuItem.setVisible(focus);
            }
        });
    }

    /**
     * Any exception while loading is printed and swallowed, so the screen keeps whatever text and
     * date were set before the failure.
     */
    public final void getData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("notes_id")) {
                String id = bundle.getString("notes_id");
                notes = RealmHelper.getInstance().fetchNotesById(id);
                if (notes != null) {
                    binding.edittextText.setText(notes.getContent());
                    binding.textviewDate.setText(DateTimeUtils.convertDateToString(notes.getModifiedAt(), formatDate));
                } else {
                    binding.textviewDate.setText(DateTimeUtils.convertDateToString(new Date(), formatDate));

                    binding.edittextText.requestFocus();
                    showSoftKeyboard();
                }
            } else {
                binding.textviewDate.setText(DateTimeUtils.convertDateToString(new Date(), formatDate));

                binding.edittextText.requestFocus();
                showSoftKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_done) {
            // clearFocus fires the focus listener and hides Done. The invalidateOptionsMenu call
            // below then rebuilds the menu with notes non-null, so Done stays hidden and copy and
            // share appear.
            binding.edittextText.clearFocus();
            hideSoftKeyboard();

            if (notes == null) {
                AnalyticsUtils.logEvent("Created_Notes");
                // The returned note is kept, so a later Done or back updates it instead of
                // creating a second note.
                notes = RealmHelper.getInstance().createNotes(binding.edittextText.getText().toString());
            } else {
                notes.setContent(binding.edittextText.getText().toString());
                notes.setModifiedAt(new Date());

                RealmHelper.getInstance().updateNotes(notes);
                AnalyticsUtils.logEvent("Updated_Notes");
            }

            binding.textviewDate.setText(DateTimeUtils.convertDateToString(notes.getModifiedAt(), formatDate));
            invalidateOptionsMenu();
        } else if (itemId == R.id.action_share) {
            // Whitespace-only text is ignored, but the untrimmed text is what gets shared or
            // copied.
            if (binding.edittextText.getText().toString().trim().length() > 0) {
                AnalyticsUtils.logEvent("Share_Notes");
                shareText(binding.edittextText.getText().toString());
            }
        } else if (itemId == R.id.action_copy) {
            if (binding.edittextText.getText().toString().trim().length() > 0) {
                AnalyticsUtils.logEvent("Copy_Notes");
                copyText(binding.edittextText.getText().toString());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the first resume only, so the ad shows when the user comes back from another
        // screen.
        if (!isFirstOpen) {
            AdsManager.getInstance().showInterstitial(this, true, null);
        }
        isFirstOpen = false;
    }

    @Override
    public void onBackPressed() {
        // New text is saved if its length is non-zero, so spaces alone still create a note. A
        // stored note is written only when its content differs, even if it is now empty, and only
        // then does its modified date change.
        if (notes == null && binding.edittextText.getText().toString().length() > 0) {
            RealmHelper.getInstance().createNotes(binding.edittextText.getText().toString());
        } else if (notes != null && !notes.getContent().equals(binding.edittextText.getText().toString())){
            notes.setContent(binding.edittextText.getText().toString());
            notes.setModifiedAt(new Date());

            RealmHelper.getInstance().updateNotes(notes);
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstOpen", isFirstOpen);
        // The id is stored only when a note exists. A screen that never saved restarts as a new
        // note.
        if (notes != null) {
            outState.putString("notes_id", notes.getId());
        }
    }

    public final void showSoftKeyboard() {
        //Shows the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.edittextText, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void hideSoftKeyboard () {
        //hides the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Done clears focus just before this, so there may be no focused view. In that case
        // nothing is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
