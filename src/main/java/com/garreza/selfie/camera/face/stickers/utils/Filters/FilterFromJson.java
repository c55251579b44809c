/*
 * Reads a JSON list of filters from an asset file and turns it into a GPUImage filter group that
 * is applied in list order. Each entry's name picks the filter type, and its value sets the
 * strength or, for a lookup table, gives the asset path of the table image. Filters are gathered
 * in a list first and added to the group only once the whole file has been read.
 */
package com.garreza.selfie.camera.face.stickers.utils.Filters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;

/**
 * Builds a filter group from a JSON config in assets, e.g.
 * {"filters":[{"name":"contrast","value":1.5},{"name":"lookup","value":"lookup/1.png"}]}.
 */
public class FilterFromJson {

    private Context context;
    private String assetPath;

    public FilterFromJson(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * The listed filters in order; unknown names are skipped, and an unreadable file or bad JSON
     * gives an empty group.
     */
    public GPUImageFilterGroup createFiltreFromJson() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        AssetManager assets = context.getAssets();
        List<GPUImageFilter> list = new ArrayList<>();
        try {
            InputStream in = assets.open(assetPath);
            // The delimiter matches only at the start of the input, so next() returns the whole
            // stream as one string.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            JSONArray filters = new JSONObject(json).getJSONArray("filters");
            for (int i = 0; i < filters.length(); i++) {
                JSONObject f = filters.getJSONObject(i);
                String name = f.getString("name");
                if (name.equals("contrast")) {
                    list.add(new GPUImageContrastFilter((float) f.getDouble("value")));
                } else if (name.equals("opacity")) {
                    GPUImageOpacityFilter opacity = new GPUImageOpacityFilter();
                    opacity.setOpacity((float) f.getDouble("value"));
                    list.add(opacity);
                } else if (name.equals("lookup")) {
                    GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                    // The lookup value is a second asset path, opened from the same assets and
                    // decoded into the table's bitmap.
                    InputStream bmp = assets.open(f.getString("value"));
                    lookup.setBitmap(BitmapFactory.decodeStream(bmp));
                    bmp.close();
                    list.add(lookup);
                }
            }
            // Adding only after the loop means an error in any entry leaves the group empty, even
            // when earlier entries parsed.
            for (GPUImageFilter filter : list) {
                group.addFilter(filter);
            }
        } catch (Exception e) {
            // The error is logged and the empty group returned instead of the exception being
            // thrown.
            Log.e("FilterFromJson", "Cannot read filter config " + assetPath, e);
        }
        return group;
    }
}
