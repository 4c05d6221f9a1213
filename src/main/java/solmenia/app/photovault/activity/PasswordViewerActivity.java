/*
 * Displays one stored password record, read from Realm by the id in the intent. The user can
 * reveal the masked password, copy any field by tapping it, open the website in the in-app
 * browser, share the record as text, edit it, clone it or delete it. onCreate runs getData,
 * showInfo and setListeners in that order, since showInfo and every action read the password field
 * that getData fills. Editing, cloning and deleting each finish this screen after handing off, so
 * it never keeps showing a record that has just changed.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityPasswordViewerBinding;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.ColorGenerator;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.module.browser.Activity.BrowserActivity;

import java.util.Date;

/**
 * Every click target in the layout is routed to onClick by setListeners, so adding a tappable view
 * needs both a listener there and a branch in onClick.
 */
public class PasswordViewerActivity extends BaseActivity implements View.OnClickListener {

    public ActivityPasswordViewerBinding binding;

    /**
     * Loaded once in getData and never reloaded, so the values shown stay as they were when the
     * screen opened.
     */
    public Password password;

    /**
     * Starts false to match showInfo, which masks the password on first display; onClick flips it
     * on each tap of the eye button.
     */
    public boolean isShowPassword = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adsLayout = binding.layoutAds;

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: showInfo dereferences password, so getData must run first.
        getData();
        showInfo();
        setListeners();

        checkToShowBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_password_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItemSelected = item.getItemId();
        // Each branch acts and then falls through to super, whose return value is returned for
        // every item, including the handled ones.
        if (idItemSelected == android.R.id.home) {
            onBackPressed();
        } else if (idItemSelected == R.id.action_edit) {
            editPassword();
        } else if (idItemSelected == R.id.action_copy) {
           makeACopy();
        } else if (idItemSelected == R.id.action_delete) {
           showDialogConfirmDelete();
        } else if (idItemSelected == R.id.action_share) {
            sharePassword();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_show_pass) {
            isShowPassword = !isShowPassword;
            if (isShowPassword) {
                // A null transformation method shows the raw text; the icon is swapped to match
                // the new state.
                binding.textviewPassword.setTransformationMethod(null);
                binding.btnShowPass.setImageDrawable(
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_show_pass));
            } else {
                binding.textviewPassword.setTransformationMethod(new PasswordTransformationMethod());
                binding.btnShowPass.setImageDrawable(
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_hide_pass));
            }
            AnalyticsUtils.logEvent("Show_Hide_Password");
        } else if (id == R.id.btn_open_link) {
            openLinkInBrowser();
        } else if (id == R.id.textview_account) {
            // Copies the view's text; for the password view getText returns the real characters
            // even while masked, because the transformation only changes how the text is drawn.
            copyText(binding.textviewAccount.getText().toString());
        } else if (id == R.id.textview_username) {
            copyText(binding.textviewUsername.getText().toString());
        } else if (id == R.id.textview_password) {
            copyText(binding.textviewPassword.getText().toString());
        } else if (id == R.id.textview_website) {
            copyText(binding.textviewWebsite.getText().toString());
        } else if (id == R.id.textview_notes) {
            copyText(binding.textviewNotes.getText().toString());
        }
    }

    public final void openLinkInBrowser() {
        String linkWebsite = null;
        // A null or empty website leaves linkWebsite null, so the method returns before starting
        // the browser or logging the event.
        if (password.getWebsite() != null && password.getWebsite().length() > 0) {
            linkWebsite = password.getWebsite();
            if (!linkWebsite.startsWith("http://") && !linkWebsite.startsWith("https://")) {
                linkWebsite = "http://" + linkWebsite;
            }
        }
        if (linkWebsite == null) {
            return;
        }
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url_website", linkWebsite);
        startActivity(intent);

        AnalyticsUtils.logEvent("Open_Link_Password");
    }

    public final void sharePassword() {
        // Builds the title followed by one "Label:value" line per field; optional fields that are
        // null or empty are skipped, but the password line is always written. For a title "Mail",
        // username "bob" and password "pw", the text is "Mail\nUsername:bob\nPassword:pw".
        StringBuilder strPassword = new StringBuilder();
        strPassword.append(password.getTitle());

        boolean hasAccount = password.getAccount() != null && password.getAccount().length() > 0;
        if (hasAccount) {
            strPassword.append("\n");
            strPassword.append("Account:");
            strPassword.append(password.getAccount());
        }

        boolean hasUsername = password.getUsername() != null && password.getUsername().length() > 0;
        if (hasUsername) {
            strPassword.append("\n");
            strPassword.append("Username:");
            strPassword.append(password.getUsername());
        }

        strPassword.append("\n");
        strPassword.append("Password:");
        strPassword.append(password.getPassword());

        boolean hasWebsite = password.getWebsite() != null && password.getWebsite().length() > 0;
        if (hasWebsite) {
            strPassword.append("\n");
            strPassword.append("Website:");
            strPassword.append(password.getWebsite());
        }

        boolean hasNotes = password.getNotes() != null && password.getNotes().length() > 0;
        if (hasNotes) {
            strPassword.append("\n");
            strPassword.append("Notes:");
            strPassword.append(password.getNotes());
        }

        // trim drops whitespace at either end, such as leading spaces in the title or trailing
        // newlines in the last field's value.
        shareText(strPassword.toString().trim());

        AnalyticsUtils.logEvent("Share_Password");
    }

    public final void editPassword() {
        AnalyticsUtils.logEvent("Edit_Password");

        Intent intent = new Intent(this, PasswordEditActivity.class);
        intent.putExtra("password_id", password.getId());
        startActivity(intent);
        // Finishing here means going back from the editor does not return to this screen with the
        // values read before editing.
        finish();
    }

    public final void makeACopy() {
        AnalyticsUtils.logEvent("Copy_Password");

        // The clone gets a fresh random color rather than the source's, and its title gains "
        // (copy)", e.g. "Mail" becomes "Mail (copy)".
        int randomColor = ColorGenerator.MATERIAL.getRandomColor();
        Password passwordCloning = new Password(password.getTitle() + " (copy)",
                password.getAccount(),
                password.getUsername(),
                password.getPassword(),
                password.getWebsite(),
                password.getNotes(),
                randomColor
        );
        // Timestamped now, so the copy's last-updated time is its creation time, not the source's.
        passwordCloning.setModifiedAt(new Date());
        RealmHelper.getInstance().insertPassword(passwordCloning);
        Toast.makeText(this, getString(R.string.copied_item), Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void showDialogConfirmDelete() {
        DialogHelper.getInstance().show(this,
                getString(R.string.delete_password_title),
                getString(R.string.delete_password_msg),
                getString(R.string.delete),
                getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveActionHandler() {
                        // Deletes the loaded record and closes the screen, since there is nothing
                        // left to show; the cancel handler below takes no action.
                        RealmHelper.getInstance().deletePassword(password);
                        finish();
                    }

                    @Override
                    public void onNegativeActionHandler() {

                    }
                }
        );
    }

    public final void getData() {
        try {
            // Throws if the intent has no extras; the catch only prints the stack trace, so
            // password then keeps its earlier value, which is null on a fresh activity.
            String passwordId = getIntent().getExtras().getString("password_id");
            password = RealmHelper.getInstance().fetchPasswordById(passwordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showInfo() {
        getSupportActionBar().setTitle(password.getTitle());

        // Each optional field shows its row only when its value is non-empty; GONE rather than
        // INVISIBLE means hidden rows take no space.
        boolean hasAccount = password.getAccount() != null && password.getAccount().length() > 0;
        binding.layoutAccount.setVisibility(hasAccount ? View.VISIBLE : View.GONE);
        if (hasAccount) {
            binding.textviewAccount.setText(password.getAccount());
        }

        boolean hasUsername = password.getUsername() != null && password.getUsername().length() > 0;
        binding.layoutUsername.setVisibility(hasUsername ? View.VISIBLE : View.GONE);
        if (hasUsername) {
            binding.textviewUsername.setText(password.getUsername());
        }

        // The password row is always shown and starts masked, matching the initial false of
        // isShowPassword.
        binding.textviewPassword.setText(password.getPassword());
        binding.textviewPassword.setTransformationMethod(new PasswordTransformationMethod());

        boolean hasWebsite = password.getWebsite() != null && password.getWebsite().length() > 0;
        binding.layoutWebsite.setVisibility(hasWebsite ? View.VISIBLE : View.GONE);
        if (hasWebsite) {
            binding.textviewWebsite.setText(password.getWebsite());
        }

        boolean hasNotes = password.getNotes() != null && password.getNotes().length() > 0;
        binding.layoutNotes.setVisibility(hasNotes ? View.VISIBLE : View.GONE);
        if (hasNotes) {
            binding.textviewNotes.setText(password.getNotes());
        }

        // Quoted parts of the pattern are literal text and HH is a 24-hour clock, so the line
        // reads "Last updated", then the month abbreviation, day, year, "at" and the time.
        binding.textviewUpdateTime.setText(DateTimeUtils.convertDateToString(password.getModifiedAt(),
                "'Last updated' MMM dd, yyyy 'at' HH:mm"));
    }

    /**
     * One listener object serves all seven views; onClick tells them apart by view id.
     */
    public final void setListeners() {
        binding.btnShowPass.setOnClickListener(this);
        binding.btnOpenLink.setOnClickListener(this);
        binding.textviewAccount.setOnClickListener(this);
        binding.textviewUsername.setOnClickListener(this);
        binding.textviewPassword.setOnClickListener(this);
        binding.textviewWebsite.setOnClickListener(this);
        binding.textviewNotes.setOnClickListener(this);
    }
}
