/*
 * Lists all notes from Realm in a vertical list and reloads them on every resume, so edits made in
 * NotesEditActivity show up on return. A tap opens a note for editing by its id. A left swipe asks
 * for confirmation: cancel redraws the swiped row, and confirm removes the note from the adapter
 * and from Realm. An empty layout with an HTML guide text shows when there are no notes.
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
import solmenia.app.photovault.activity.NotesEditActivity;
import solmenia.app.photovault.adapters.NotesAdapter;
import solmenia.app.photovault.databinding.FragmentNotesBinding;
import solmenia.app.photovault.enums.TypeModeNotes;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.views.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class NotesFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Created once in onCreate and given to the adapter; fetchData refills this same object rather
     * than replacing it, so the adapter keeps seeing it.
     */
    public List notesList;
    public NotesAdapter notesAdapter;
    public FragmentNotesBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notesList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentNotesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setupEmptyLayout();
    }

    /**
     * onViewCreated comes before onResume, so notesAdapter already exists when fetchData uses it.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchData();
    }

    /**
     * Clears and refills the shared list, then redraws the whole list and updates the empty
     * layout.
     */
    public final void fetchData() {
        ArrayList newData = RealmHelper.getInstance().fetchAllNotes();
        notesList.clear();
        notesList.addAll(newData);
        notesAdapter.notifyDataSetChanged();
        // Show layout empty if need
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        notesAdapter = new NotesAdapter(getContext(), notesList);
        binding.recyclerView.setAdapter(notesAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        notesAdapter.setOnItemClickListener(position -> executeActionUser(position, TypeModeNotes.select));
        // Built with ItemTouchHelper.LEFT and this fragment as the listener that receives
        // onSwiped.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        executeActionUser(position, TypeModeNotes.delete);
    }

    /**
     * Routes both tap and swipe through one switch on TypeModeNotes: delete asks for confirmation
     * and select opens the editor.
     */
    public final void executeActionUser(int position, TypeModeNotes mode) {
        switch (mode) {
            case delete: {
                showDialogConfirmDelete(position);
                break;
            }
            case select: {
                handleClickNotesItem(position);
                break;
            }
        }
    }

    public final void showDialogConfirmDelete(int position) {
        DialogHelper.getInstance().show(getContext(),
                getString(R.string.delete_notes_title),
                getString(R.string.delete_notes_msg),
                getString(R.string.delete),
                getString(R.string.cancel), new DialogHelper.DialogCallback() {
                    @Override
                    public void onNegativeActionHandler() {
                        // Redraws the swiped row so it returns to its place after the user
                        // cancels.
                        notesAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onPositiveActionHandler() {
                        deleteNotes(position);
                    }
                });
    }

    public final void deleteNotes(int index) {
        // Takes the Notes object before the adapter removes it, so Realm deletes the item that was
        // at that index.
        Notes deletedNotes = (Notes) notesList.get(index);
        notesAdapter.removeNotes(index);
        RealmHelper.getInstance().deleteNotes(deletedNotes);
        showEmptyLayoutIfNeed();
    }

    public final void handleClickNotesItem(int position) {
        Notes notes = (Notes) notesList.get(position);
        Intent intent = new Intent(getContext(), NotesEditActivity.class);
        // Passes the note id under "notes_id" to the edit screen.
        intent.putExtra("notes_id", notes.getId());
        startActivity(intent);
    }

    public final void setupEmptyLayout() {
        // The guide string is parsed as HTML, so markup in it renders as styled text.
        binding.textviewGuide.setText(Html.fromHtml(getString(R.string.guide_add_notes)));
    }

    public final void showEmptyLayoutIfNeed() {
        if (notesList.size() > 0) {
            binding.layoutEmpty.setVisibility(View.GONE);
        } else {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        }
    }
}
