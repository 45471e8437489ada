/*
 * Lists languages in a RecyclerView and marks the selected ones, using each item's isSelected
 * flag: a visible check, the main text colour and 18sp text. Unselected rows hide the check and
 * use the hint colour at 16sp. Tapping a row only reports its position to
 * SelectLanguageFragment.itemClick, so a change in selection shows only after the fragment updates
 * the models and the rows are rebound.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetLanguagesList;
import com.peldanix.R;
import com.peldanix.fragments.loginSection.SelectLanguageFragment;

import java.util.List;

public class SelectLanguageAdapter extends RecyclerView.Adapter<SelectLanguageAdapter.MyViewHolder> {
    private Context context;
    private SelectLanguageFragment selectLanguageFragment;
    /**
     * Read at every bind; the adapter never changes the selection flags itself.
     */
    private List<GetLanguagesList.Status> selectLanguageModelList;

    public SelectLanguageAdapter(Context context, List<GetLanguagesList.Status> selectLanguageModelList, SelectLanguageFragment selectLanguageFragment) {
        this.context = context;
        this.selectLanguageModelList = selectLanguageModelList;
        this.selectLanguageFragment = selectLanguageFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_language, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Both branches below set visibility, colour and size, because recycled holders would
        // otherwise keep the previous row's look.
        holder.languageNameTv.setText(selectLanguageModelList.get(position).name);
        if (selectLanguageModelList.get(position).isSelected()) {
            holder.checkIv.setVisibility(View.VISIBLE);
            holder.languageNameTv.setTextColor(context.getResources().getColor(R.color.textColor));
            // setTextSize(float) takes scaled-pixel units, so selected names grow from 16sp to
            // 18sp.
            holder.languageNameTv.setTextSize(18);
        } else {
            holder.checkIv.setVisibility(View.GONE);
            holder.languageNameTv.setTextColor(context.getResources().getColor(R.color.editTextHintColor));
            holder.languageNameTv.setTextSize(16);

        }
    }

    @Override
    public int getItemCount() {
        return selectLanguageModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView languageNameTv;
        ImageView checkIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            languageNameTv = itemView.findViewById(R.id.selectLanguageTv);
            checkIv = itemView.findViewById(R.id.checkIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the adapter position, which can be RecyclerView.NO_POSITION (-1)
                    // while the data is changing.
                    selectLanguageFragment.itemClick(getAdapterPosition());
                }
            });

        }
    }
}
