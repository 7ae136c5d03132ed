/*
 * Builds a reply bar from the view_reply layout: an input field, an emoji grid that toggles open
 * and inserts at the cursor, a send button whose listener the host sets, and a grid of picked
 * pictures. The picture grid reads the shared static list BitmapUtils.replyPaths on every call, so
 * whoever changes that list must call adapter.update() afterwards.
 */
package com.torretor.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torretor.R;
import com.torretor.utils.BitmapUtils;

/**
 * Reply bar of a post: text input with an emoji panel, a send button, and the grid of the
 * pictures picked for the reply (BitmapUtils.replyPaths).
 */
public class ReplyLayout extends LinearLayout {
	private EditText mContent;
	private GridView mEmojiGrid, mImageGrid;
	public ImageAdapter adapter;
	/** Path of the camera picture the host activity adds to BitmapUtils.replyPaths on its result. */
	public String path;

	public ReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is inflated into this view, so the findViewById calls below find its
		// children.
		inflate(context, R.layout.view_reply, this);
		mContent = (EditText) findViewById(R.id.reply_content);
		mEmojiGrid = (GridView) findViewById(R.id.reply_emoji_grid);
		mImageGrid = (GridView) findViewById(R.id.reply_image_grid);
		final String[] emojis = context.getString(R.string.views_emoji).split("");
		mEmojiGrid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emojis));
		mEmojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getSelectionStart is -1 when there is no cursor, so the emoji then goes to the
				// start.
				mContent.getText().insert(Math.max(0, mContent.getSelectionStart()), emojis[position]);
			}
		});
		findViewById(R.id.reply_emoji_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEmojiVisible(mEmojiGrid.getVisibility() != VISIBLE);
			}
		});
		adapter = new ImageAdapter();
		mImageGrid.setAdapter(adapter);
		// Called once here so the picture grid starts hidden when nothing is picked.
		adapter.update();
	}

	public void setSendBtnClick(OnClickListener listener) {
		findViewById(R.id.reply_send).setOnClickListener(listener);
	}

	/** Shows who the reply goes to, as the input's hint. */
	public void setFloor(String hint) {
		mContent.setHint(hint);
	}

	public String getContent() {
		// Trimmed, so input of only spaces reads as empty.
		return mContent.getText().toString().trim();
	}

	public void clearContent() {
		mContent.setText("");
	}

	public void setEmojiVisible(boolean visible) {
		mEmojiGrid.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * An inner class, so it can show or hide the outer picture grid.
	 */
	public class ImageAdapter extends BaseAdapter {
		/** Reloads the picked pictures; the grid shows only while there are some. */
		public void update() {
			notifyDataSetChanged();
			mImageGrid.setVisibility(BitmapUtils.replyPaths.isEmpty() ? GONE : VISIBLE);
		}

		@Override
		public int getCount() {
			return BitmapUtils.replyPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return BitmapUtils.replyPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and only new ones get the crop scale and the 56 dp size.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int size = (int) (56 * getResources().getDisplayMetrics().density);
				image.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, which is one sixteenth of the pixels
			// and enough for a 56 dp thumbnail.
			options.inSampleSize = 4;
			String file = BitmapUtils.replyPaths.get(position);
			// A null path shows no picture.
			image.setImageBitmap(file == null ? null : BitmapFactory.decodeFile(file, options));
			return image;
		}
	}
}
