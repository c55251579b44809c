/*
 * Backs a live effect picker whose rows show a thumbnail from an assets folder and a label.
 * addList supplies the entry names and setpath the folder, and both are needed before rows are
 * requested. setSel moves the highlight and redraws. Row 0 is labelled as the original and the
 * rest are numbered. The selected row gets an accent label, a selection overlay and, except at row
 * 0, an extra icon.
 */
package com.garreza.selfie.camera.face.stickers.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FxLiveAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    String path;
    private List<String> items;
    int pos;
    int drawableId;

    public FxLiveAdapter(Context con) {
        context = con;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.drawable.original_icon;
    }

    @Override
    public int getCount() {
        // items is null until addList runs, so addList must come before the list reads the count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_fx_live, null);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.iv_back_item);
            holder.select = vi.findViewById(R.id.iv_back_select);
            holder.icon = vi.findViewById(R.id.iv_back_icon);
            holder.text = vi.findViewById(R.id.iv_back_text);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        imageLoader.displayImage("assets://" + path + "/" + items.get(i), holder.image, options);

        holder.image.setTag(items.get(i));

        // Labels follow the position, not the entry name: position 0 reads "Original" and position
        // 3 reads "F3".
        if (i == 0) {
            holder.text.setText("Original");
        } else {
            holder.text.setText("F" + i);
        }

        // Every view state is set in both branches, since a recycled row carries over the overlay,
        // icon and text color of its previous position.
        if (pos == i) {
            // The icon stays hidden on the first row even when that row is selected.
            if (i == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_fx_live));
        } else {
            holder.select.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        return vi;
    }

    /**
     * Empties the list in place; no redraw is requested, so rows on screen stay until the next
     * notification.
     */
    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    public List<String> getList() {
        return items;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        notifyDataSetChanged();
    }

    public void addList(List<String> r) {

        // A non-empty list is emptied and reused, while a null or already empty one is replaced.
        // Passing the list from getList would clear it before the copy and leave the adapter
        // empty.
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<String>();
        }
        items.addAll(r);
        notifyDataSetChanged();
    }

    public String getPath() {
        return path;
    }

    public void setpath(String path) {
        this.path = path;
    }

    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public ImageView image, select, icon;
        public TextView text;
    }

}
