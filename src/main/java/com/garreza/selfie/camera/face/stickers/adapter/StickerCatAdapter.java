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

import java.util.List;

public class StickerCatAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    String path;
    int pos;
    private List<String> list;
    String selFolderName;
    int selectedTextColor;
    String text[];


    public StickerCatAdapter(Context con, List<String> list1, String selFolderName1, int selectedTextColor) {

        context = con;
        // The caller's list is kept by reference, so clear() empties that same list, and later
        // changes to it show up on the next redraw.
        list = list1;
        this.selFolderName = selFolderName1;
        this.selectedTextColor = selectedTextColor;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        text = context.getResources().getStringArray(R.array.stickerText);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Each position gives null, so an entry can only be reached through the image tag.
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
            vi = inflater.inflate(R.layout.item_stickers_editor, null);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.iv_back_item);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        imageLoader.displayImage("assets://" + selFolderName + "/" + list.get(i), holder.image, options);
        holder.image.setTag(list.get(i));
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
        holder.image.setLayoutParams(lp);
        return vi;
    }

    /**
     * Nothing is redrawn here, so rows on screen stay until the next notification.
     */
    public void clear() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Any int is accepted; a value outside the rows leaves every row at the unselected size.
     */
    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public CircleImageView image;
    }

}
