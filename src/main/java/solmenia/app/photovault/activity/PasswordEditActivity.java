/*
 * Form for creating or editing one saved password entry. onCreate loads the entry named by the
 * password_id extra, fills the fields from it, and adds watchers that clear the title and password
 * errors on any edit. Saving requires a non-blank title and password, then either updates the
 * loaded entry or inserts a new Password, and closes the screen. Closing does not save.
 */
package solmenia.app.photovault.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityPasswordEditBinding;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.ColorGenerator;

import java.util.Date;

public class PasswordEditActivity extends BaseActivity {
    public ActivityPasswordEditBinding binding;
    /**
     * Null when no stored entry was found, in which case save inserts a new entry.
     */
    public Password password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getDataIfExist();
        showDataIfNeed();
        setupTextWatcher();

        checkToShowBanner();
    }

    public final void setupTextWatcher() {
        binding.edittextTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the required-field error until the next save attempt.
                binding.inputLayoutTitle.setErrorEnabled(false);
            }
        });

        binding.edittextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                binding.inputLayoutPassword.setErrorEnabled(false);
            }
        });
    }

    public final void getDataIfExist() {
        // The lookup runs whenever the intent has any extras. If the key is missing, getString
        // gives a null id.
        if (getIntent().getExtras() != null) {
            String id = getIntent().getExtras().getString("password_id");
            password = RealmHelper.getInstance().fetchPasswordById(id);
        }
    }

    public final void showDataIfNeed() {
        if (password != null) {
            binding.edittextTitle.setText(password.getTitle());
            binding.edittextAccount.setText(password.getAccount());
            binding.edittextUsername.setText(password.getUsername());
            binding.edittextPassword.setText(password.getPassword());
            binding.edittextWebsite.setText(password.getWebsite());
            binding.edittextNotes.setText(password.getNotes());
        }
    }

    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_save) {
            // The title is checked first. With both fields blank, only the title error is shown
            // and focused.
            if (!validateTitle()) {
                return;
            }

            if (!validatePassword()) {
                return;
            }

            if (password != null) {
                // Every field is trimmed except notes, which keep their whitespace.
                password.setTitle(binding.edittextTitle.getText().toString().trim());
                password.setAccount(binding.edittextAccount.getText().toString().trim());
                password.setUsername(binding.edittextUsername.getText().toString().trim());
                password.setPassword(binding.edittextPassword.getText().toString().trim());
                password.setWebsite(binding.edittextWebsite.getText().toString().trim());
                password.setNotes(binding.edittextNotes.getText().toString());
                password.setModifiedAt(new Date());

                // Each update picks a new random colour index, so an edited entry's colour changes
                // every time it is saved.
                int colorIndex = ColorGenerator.MATERIAL.getRandomColor();
                password.setColorIndex(colorIndex);

                RealmHelper.getInstance().updatePassword(password);
                AnalyticsUtils.logEvent("Updated_Password");
            } else {
                int colorIndex = ColorGenerator.MATERIAL.getRandomColor();
                Password newPassword = new Password(binding.edittextTitle.getText().toString().trim(),
                        binding.edittextAccount.getText().toString().trim(),
                        binding.edittextUsername.getText().toString().trim(),
                        binding.edittextPassword.getText().toString().trim(),
                        binding.edittextWebsite.getText().toString().trim(),
                        binding.edittextNotes.getText().toString(),
                        colorIndex
                );
                RealmHelper.getInstance().insertPassword(newPassword);
                AnalyticsUtils.logEvent("Created_Password");
            }
            // Reached only after a save has been made.
            finish();
        }
    }

    public final boolean validatePassword() {
        // Whitespace-only input counts as empty. The error is marked on the field's input layout
        // and the field is focused.
        if (binding.edittextPassword.getText().toString().trim().isEmpty()) {
            binding.inputLayoutPassword.setError(getString(R.string.required));
            requestFocus(binding.edittextPassword);
            return false;
        } else {
            binding.inputLayoutPassword.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateTitle() {
        if (binding.edittextTitle.getText().toString().trim().isEmpty()) {
            binding.inputLayoutTitle.setError(getString(R.string.required));
            requestFocus(binding.edittextTitle);
            return false;
        } else {
            binding.inputLayoutTitle.setErrorEnabled(false);
        }

        return true;
    }

    public final void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
