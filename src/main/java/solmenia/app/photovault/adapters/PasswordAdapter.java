/*
 * Shows saved password entries in a RecyclerView, one row per element of an untyped list cast to
 * Password. Each row shows the title, an account line only when the account is non-empty, a
 * rounded letter tile, and the modified time formatted by DateTimeUtils. Taps send the adapter
 * position to a ClickListener.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.databinding.RecyclerPasswordItemBinding;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.app.photovault.utils.Utils;
import solmenia.app.photovault.views.TextDrawable;

import java.util.List;

public class PasswordAdapter extends RecyclerView.Adapter<PasswordAdapter.PasswordViewHolder> {

    public final List passwordList;
    public final Context context;
    public ClickListener clickListener;

    public PasswordAdapter(Context ctx, List listPassword) {
        this.context = ctx;
        this.passwordList = listPassword;
    }

    @NonNull
    @Override
    public PasswordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerPasswordItemBinding itemBinding =
            RecyclerPasswordItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new PasswordViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull PasswordViewHolder holder, final int position) {

        Password password = (Password) passwordList.get(position);
        holder.binding.textviewTitle.setText(password.getTitle());
        // Null and empty accounts are treated alike. Visibility is set in both branches because a
        // recycled holder may still carry the last row's state.
        if (password.getAccount() == null || password.getAccount().length() == 0) {
            holder.binding.textviewAccount.setVisibility(View.GONE);
        } else {
            holder.binding.textviewAccount.setVisibility(View.VISIBLE);
            holder.binding.textviewAccount.setText(password.getAccount());
        }

        // The 22 dp corner radius is converted to pixels for this context on every bind.
        int cornerRadius = (int) Utils.INSTANCE.convertDpToPixel(22, context);
        // The tile letter is the title's first character, upper-cased, so a title must have at
        // least one character. The fill comes from the entry's color index as passed to
        // TextDrawable.
        TextDrawable drawable = TextDrawable.builder()
            .beginConfig().toUpperCase().useFont(Typeface.DEFAULT).endConfig()
            .roundRect(cornerRadius)
            .build(String.valueOf(password.getTitle().charAt(0)), password.getColorIndex());
        holder.binding.imageView.setImageDrawable(drawable);
        holder.binding.textviewDatetime.setText(
            DateTimeUtils.getPasswordModifiedDateString(password.getModifiedAt().getTime()));
    }

    @Override
    public int getItemCount() {
        return passwordList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void removePassword(int position) {
        if (passwordList != null) {
            // The list is the caller's own, so the entry disappears there as well, and only the
            // removed row is animated out.
            passwordList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public class PasswordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerPasswordItemBinding binding;

        public PasswordViewHolder(RecyclerPasswordItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position may be NO_POSITION if the tap lands during a layout change, since
                // it is passed on unchecked.
                clickListener.onPasswordItemClick(getAdapterPosition());
            }
        }
    }

    public interface ClickListener {
        void onPasswordItemClick(int position);
    }
}
