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

public class FxAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    String path;
    private List<String> items;
    int pos;
    int drawableId;

    public FxAdapter(Context con) {
        context = con;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.drawable.original_icon;
    }

    @Override
    public int getCount() {
        // Reports one fewer than the stored names, so the last name never gets a row: with three
        // names, only rows 0 and 1 are shown. items is null until addList runs.
        return items.size() - 1;
    }

    @Override
    public Object getItem(int position) {

        // Each position gives null, so an entry name can only be reached through the image tag.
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
            vi = inflater.inflate(R.layout.item_fx_editor, null);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.iv_back_item);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        imageLoader.displayImage("assets://" + path + "/" + items.get(i), holder.image, options);

        holder.image.setTag(items.get(i));

        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();

        // Size and border are set in both branches because a recycled row keeps the values of the
        // row it showed before.
        if (pos == i) {
            lp.width = EditeurActivity.dpToPx(58, context);
            lp.height = EditeurActivity.dpToPx(58, context);
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            lp.width = EditeurActivity.dpToPx(45, context);
            lp.height = EditeurActivity.dpToPx(45, context);
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.white));
        }
        // The params are written back so that the changed size takes effect.
        holder.image.setLayoutParams(lp);

        return vi;
    }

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

        // A non-empty list is cleared and reused, while a null or empty one is replaced by a new
        // ArrayList. The list from getList must not be passed in, because it is cleared before
        // addAll copies from it.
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
