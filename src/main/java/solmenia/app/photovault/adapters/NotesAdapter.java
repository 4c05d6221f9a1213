/*
 * Shows notes in a RecyclerView, one row per element of an untyped list cast to Notes. Each row's
 * title is the first line of the content, its intro the second line, and its date the modified
 * time formatted by DateTimeUtils. Taps send the adapter position to a ClickListener.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.databinding.RecyclerNotesItemBinding;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.utils.DateTimeUtils;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NotesViewHolder> {

    public final List notesList;
    public final Context context;
    public ClickListener clickListener;

    public NotesAdapter(Context ctx, List listNotes) {
        this.context = ctx;
        this.notesList = listNotes;
    }

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerNotesItemBinding itemBinding =
            RecyclerNotesItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new NotesViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull NotesViewHolder holder, final int position) {
        Notes notes = (Notes) notesList.get(position);
        // split drops trailing empty strings, so content made only of newlines, such as "\n\n",
        // gives an empty array and the else branch shows the raw content. "Shopping\n" gives one
        // line and gets the placeholder intro.
        String[] textLines = notes.getContent().split("\n");
        if (textLines.length > 0) {
            holder.binding.textviewTitle.setText(textLines[0]);
        } else {
            holder.binding.textviewTitle.setText(notes.getContent());
        }
        if (textLines.length > 1) {
            holder.binding.textviewIntro.setText(textLines[1]);
        } else {
            // Notes with a single line get fixed placeholder text instead of an empty intro.
            holder.binding.textviewIntro.setText("No additional text");
        }
        holder.binding.textviewDate.setText(
            DateTimeUtils.getDateModifiedNotes(notes.getModifiedAt().getTime()));
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void removeNotes(int position) {
        // Removes from the list shared with the caller and announces only that row, so later rows
        // shift without a full rebind.
        if (notesList != null) {
            notesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerNotesItemBinding binding;

        public NotesViewHolder(RecyclerNotesItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onNotesItemClick(getAdapterPosition());
            }
        }
    }

    public interface ClickListener {
        void onNotesItemClick(int position);
    }
}
