/*
 * Lists saved passwords from Realm in a vertical list and reloads them on every resume. A tap
 * opens PasswordViewerActivity with the item's id. A left swipe asks for confirmation: cancel
 * redraws the swiped row, and confirm removes the entry from the adapter and from Realm. An empty
 * layout with an HTML guide text shows when the list is empty.
 */
package solmenia.app.photovault.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.PasswordViewerActivity;
import solmenia.app.photovault.adapters.PasswordAdapter;
import solmenia.app.photovault.databinding.FragmentPasswordBinding;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.views.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class PasswordFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Created in onCreate and given to the adapter; fetchData refills this same object instead of
     * replacing it.
     */
    public List passwordList;
    public PasswordAdapter passwordAdapter;
    public FragmentPasswordBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentPasswordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setupEmptyLayout();
    }

    /**
     * onViewCreated has already built passwordAdapter by the time this runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchData();
    }

    /**
     * Clears and refills the shared list, then redraws everything and updates the empty layout.
     */
    public final void fetchData() {
        ArrayList newData = RealmHelper.getInstance().fetchPasswords();
        passwordList.clear();
        passwordList.addAll(newData);
        passwordAdapter.notifyDataSetChanged();
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        passwordAdapter = new PasswordAdapter(getContext(), passwordList);
        binding.recyclerView.setAdapter(passwordAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        passwordAdapter.setOnItemClickListener(position -> {
            // Ignores positions at or past the list size, such as a tap on a row not backed by a
            // password.
            if (position < passwordList.size()) {
                Password item = (Password) passwordList.get(position);
                Intent intent = new Intent(getContext(), PasswordViewerActivity.class);
                // The viewer gets only the id, under "password_id".
                intent.putExtra("password_id", item.getId());
                startActivity(intent);
            }
        });
        // Built with ItemTouchHelper.LEFT and this fragment as the onSwiped listener.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView);
    }

    public final void setupEmptyLayout() {
        binding.textviewGuide.setText(Html.fromHtml(getString(R.string.guide_add_password)));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        showDialogConfirmDelete(position);
    }

    public final void showDialogConfirmDelete(int position) {
        DialogHelper.getInstance().show(getContext(),
                getString(R.string.delete_password_title),
                getString(R.string.delete_password_msg),
                getString(R.string.delete),
                getString(R.string.cancel), new DialogHelper.DialogCallback() {
                    @Override
                    public void onNegativeActionHandler() {
                        // Redraws the row so it returns to its place after a cancelled swipe.
                        passwordAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onPositiveActionHandler() {
                        deletePassword(position);
                    }
                });
    }

    public final void deletePassword(int index) {
        // Reads the Password before the adapter removes it, so Realm deletes the entry from that
        // position.
        Password deletedPassword = (Password) passwordList.get(index);
        passwordAdapter.removePassword(index);
        RealmHelper.getInstance().deletePassword(deletedPassword);
        showEmptyLayoutIfNeed();
    }

    public final void showEmptyLayoutIfNeed() {
        // Hides the guide layout when any password exists and shows it when the list is empty.
        if (passwordList.size() > 0) {
            binding.layoutEmpty.setVisibility(View.GONE);
        } else {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        }
    }
}
