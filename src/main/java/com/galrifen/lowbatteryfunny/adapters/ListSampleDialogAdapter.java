/*
 * Lists sample dialog designs in a RecyclerView and marks one row as checked. Each row is filled
 * from a DialogObject with its title, body text, picture and two button labels. The "flag"
 * preference chooses which of three stored choices is shown. After that, taps change selectedPos
 * in memory, and the PositionClickListener is told of each one.
 */
package com.galrifen.lowbatteryfunny.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.models.DialogObject;

import java.util.ArrayList;

public class ListSampleDialogAdapter extends RecyclerView.Adapter<ListSampleDialogAdapter.RecyclerViewHolder> {

    private ArrayList<DialogObject> listDialog;
    private Activity context;
    private PositionClickListener listener;
    private int selectedPos;
    private SharedPreferences sharedPreferences;

    public ListSampleDialogAdapter(Activity context, ArrayList<DialogObject> list, PositionClickListener listener) {
        this.context = context;
        this.listDialog = list;
        this.listener = listener;
        sharedPreferences = MyApplication.getSharedPreferences();
        
        // Flag 1 reads the "_low" key, 2 the "_charging" key and 3 the "_full" key, with 1 used
        // when no flag is stored. Any other value leaves selectedPos at the int default of 0,
        // which checks the first row.
        switch (sharedPreferences.getInt("flag", 1)) {
        case 1:
            // -1 matches no adapter position, so no row is checked until a choice has been stored.
            selectedPos = sharedPreferences.getInt("selected_pos_dialog_low", -1);
            break;
        case 2:
            selectedPos = sharedPreferences.getInt("selected_pos_dialog_charging", -1);
            break;
        case 3:
            selectedPos = sharedPreferences.getInt("selected_pos_dialog_full", -1);
            break;
        default:
            break;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = context.getLayoutInflater().inflate(R.layout.item_dialog, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.title.setText(listDialog.get(position).getTitle());
        holder.content.setText(listDialog.get(position).getContent());
        // Unlike the image adapter, the picture here always comes from a drawable resource ID.
        holder.image.setImageResource(listDialog.get(position).getImageRes());
        holder.okText.setText(listDialog.get(position).getOkText());
        holder.cancelText.setText(listDialog.get(position).getCancelText());

        if (selectedPos == position) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }

        // Mirrors the checkmark in the view's selected state for any state-based drawables in the
        // row layout.
        holder.itemView.setSelected(selectedPos == position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the item ID.
        return position;
    }

    @Override
    public int getItemCount() {
        return listDialog.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView content;
        public ImageView image;
        public TextView okText;
        public TextView cancelText;
        public FrameLayout checkedView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.dialog_title);
            content = (TextView) itemView.findViewById(R.id.dialog_content);
            image = (ImageView) itemView.findViewById(R.id.dialog_img);
            okText = (TextView) itemView.findViewById(R.id.ok_button);
            cancelText = (TextView) itemView.findViewById(R.id.cancel_button);
            checkedView = (FrameLayout) itemView.findViewById(R.id.checked_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Notifies the listener, queues a rebind of the previously checked row, moves
            // selectedPos, then queues the new row. Both rebinds see the new value, so tapping row
            // 3 while row 1 is checked leaves only row 3 checked.
            listener.itemClicked(this.getLayoutPosition());
            notifyItemChanged(selectedPos);
            selectedPos = this.getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    public interface PositionClickListener {
        void itemClicked(int position);
    }
}
