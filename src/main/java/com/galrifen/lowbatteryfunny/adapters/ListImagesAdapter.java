/*
 * Shows selectable images in a RecyclerView and marks one of them as checked. Each row comes from
 * an ImageObject and is either a decoded Base64 bitmap or a bundled drawable. The checked index
 * starts from the "selected_pos" preference and then lives in selectedPos: onClick changes it and
 * onBindViewHolder reads it. Taps go to the PositionClickListener before the checkmark moves.
 */
package com.galrifen.lowbatteryfunny.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.models.ImageObject;
import com.galrifen.lowbatteryfunny.utils.Constant;

import java.util.ArrayList;

public class ListImagesAdapter extends RecyclerView.Adapter<ListImagesAdapter.RecyclerViewHolder> {
    private ArrayList<ImageObject> listImages;
    private Activity context;
    private PositionClickListener listener;
    private int selectedPos;
    private SharedPreferences sharedPreferences;

    public ListImagesAdapter(Activity context, ArrayList<ImageObject> list, PositionClickListener listener) {
        this.context = context;
        listImages = list;
        this.listener = listener;
        sharedPreferences = MyApplication.getSharedPreferences();
        // Defaults to 0, so the first image shows as checked when no position has been stored.
        selectedPos = sharedPreferences.getInt("selected_pos", 0);
    }
    
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public FrameLayout checkedView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image_view);
            checkedView = (FrameLayout) itemView.findViewById(R.id.checked_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the tapped position first, then queues rebinds of the old and new rows. The
            // rebinds run on a later layout pass, so both rows read the updated selectedPos. For
            // example, going from 2 to 5 hides the check on row 2 and shows it on row 5.
            listener.itemClicked(this.getLayoutPosition());
            notifyItemChanged(selectedPos);
            selectedPos = this.getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = context.getLayoutInflater().inflate(R.layout.item_images, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // A stored Base64 string takes priority; a null string falls back to the drawable from
        // getImgRes.
        if (listImages.get(position).getImg64() != null) {
            holder.image.setImageBitmap(Constant.getBase64Img(listImages.get(position).getImg64()));
        } else {
            holder.image.setImageResource(listImages.get(position).getImgRes());
        }

        if (selectedPos == position) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }

        // Also sets the selected state, so state-based backgrounds in the row layout follow the
        // checkmark.
        holder.itemView.setSelected(selectedPos == position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }
    
    public interface PositionClickListener {
        void itemClicked(int position);
    }
}
