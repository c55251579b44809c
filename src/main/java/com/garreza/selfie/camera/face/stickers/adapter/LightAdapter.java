package com.garreza.selfie.camera.face.stickers.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;
import com.garreza.selfie.camera.face.stickers.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LightAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    String path;
    private List<String> items;
    /**
     * Starts at 0, so the first row is highlighted before setSel is ever called.
     */
    int pos = 0;
    int drawableId;

    public LightAdapter(Context con) {
        context = con;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.drawable.btn_square_back_selec_indigo;
    }

    @Override
    public int getCount() {
        // items is null until addList runs, so the count can only be read after it.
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
            vi = inflater.inflate(R.layout.item_texture_editor, null);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.iv_back_item);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        imageLoader.displayImage("assets://" + path + "/" + items.get(i), holder.image, options);

        holder.image.setTag(items.get(i));

        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();

        // Both branches set size and border because a recycled row keeps whatever the previous
        // position left on it.
        if (pos == i) {
            lp.width = EditeurActivity.dpToPx(58, context);
            lp.height = EditeurActivity.dpToPx(58, context);
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            lp.width = EditeurActivity.dpToPx(45, context);
            lp.height = EditeurActivity.dpToPx(45, context);
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.white));
        }
        // Writing the params back applies the new width and height.
        holder.image.setLayoutParams(lp);

        return vi;
    }

    public void clear() {
        // Empties in place without a redraw; a null list is left null.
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

        // A non-empty list is emptied and reused, while a null or empty one is replaced. The list
        // from getList must not be passed, since it is cleared before the copy.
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
        public CircleImageView image;
    }

}
