/*
 * Lists sticker image file names from one assets folder and loads each into a row through the
 * shared Universal Image Loader instance, using display options taken from Constants. Callers set
 * the folder with setpath and then hand over the names with addList, which replaces the current
 * names and refreshes the view. getView builds an assets URI from the folder and the name at the
 * row's position. Recycled rows reuse the ViewHolder stored in their tag.
 */
package com.garreza.selfie.camera.face.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class stickerItemsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items;
	private ImageLoader imageLoader;

	Context context;
	String path;
	int pos;
	DisplayImageOptions options;

	public stickerItemsAdapter(Context context) {
		options = Constants.optionsadapter;

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// Before the first addList the list is null, so the adapter reports zero rows and getView
		// is never asked for a position.
		if (items != null) {
			return items.size();
		} else
			return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A row is inflated only when no recycled view is offered; the holder goes in the view's
		// tag so later reuses skip findViewById.
		if (convertView == null) {
			final ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.sticker_item, null);
			holder.image = view.findViewById(R.id.ivSticker);
			view.setTag(holder);
		}
		Log.e("Shape Path", "assets://" + path + "/" + items.get(position));

		// This reads the holder from the tag in both the new and the recycled case.
		final ViewHolder holder = (ViewHolder) view.getTag();
		imageLoader.displayImage("assets://" + path + "/" + items.get(position),
				holder.image, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

				});

		// The ImageView is tagged with the bare file name, not the full URI.
		holder.image.setTag(items.get(position));

		return view;
	}

	static class ViewHolder {
		public ImageView image;
	}

	public void clear() {
		// This empties the list in place and does not call notifyDataSetChanged.
		if (items != null && items.size() > 0)
			items.clear();
	}

	public List<String> getList() {
		return this.items;
	}

	public void addList(List<String> list) {
		// A null or empty list is replaced by a new ArrayList, while a non-empty one is cleared
		// and reused. In either case the given names are then copied in.
		if (items != null && items.size() > 0)
			items.clear();
		else
			items = new ArrayList<String>();
		items.addAll(list);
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

	}
}
