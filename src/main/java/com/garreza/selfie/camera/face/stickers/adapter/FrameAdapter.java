/*
 * Backs a frame picker that shows thumbnails from an assets folder through the shared ImageLoader.
 * addList copies in the entry names and setpath sets the folder. Both must happen before the list
 * asks for rows, since getCount reads the list and getView builds each image address from path.
 * setSel marks one position, which getView draws with an extra selection overlay. Each row's image
 * carries its full entry name as its tag.
 */
package com.garreza.selfie.camera.face.stickers.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    String path;
    private List<String> items;
    int pos;
    int drawableId;

    public FrameAdapter(Context con) {
        context = con;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.color.indigoSelected;
    }

    @Override
    public int getCount() {
        // items stays null until addList runs, so the count cannot be read before then.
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
            vi = inflater.inflate(R.layout.item_frame_editor, null);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.iv_back_item);
            holder.select = vi.findViewById(R.id.iv_back_select);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        imageLoader.displayImage("assets://" + path + "/" + items.get(i).replace("Frames_", ""), holder.image, options);

        holder.image.setTag(items.get(i));

        // Both branches set the overlay because a recycled row still holds the drawable of the row
        // it showed before.
        if (pos == i) {
            holder.select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_fx_live));
        } else {
            holder.select.setImageDrawable(null);
        }
        return vi;
    }

    /**
     * Empties the list in place without asking for a redraw.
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

        // A non-empty list is emptied and reused, while a null or already empty one is replaced
        // with a new list. Passing the list returned by getList would empty it before the copy.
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
        public ImageView image, select;
    }

}
