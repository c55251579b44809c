/*
 * Fills a list with font samples, one per font file name in a fixed array. Each row shows the same
 * sample string from resources, drawn in the typeface loaded from the app assets for that entry.
 * The file name is stored as the text view's tag, and rows are recycled through a ViewHolder kept
 * in the row's tag.
 */
package com.garreza.selfie.camera.face.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.R;

public class FontAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Activity context;
    private String[] items;
    int pos;

    public FontAdapter(Activity c, String[] item) {
        context = c;
        items = item;
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {

        // Every position gives null, so a row's font file name can only be reached through the tag
        // set in getView.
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
            vi = inflater.inflate(R.layout.custom_font_view, null);
            holder = new ViewHolder();
            holder.txt = vi.findViewById(R.id.itemfont);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        try {
            holder.txt.setText(context.getResources().getString(R.string.font));
            // The asset path is the fontfilepath string, a slash and the entry, so "fonts" and
            // "a.ttf" give "fonts/a.ttf".
            holder.txt.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.fontfilepath) + "/" + items[i]));
            holder.txt.setTag(items[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    static class ViewHolder {
        TextView txt;
    }

    public void setSel(int pos) {
        this.pos = pos;
    }


}
