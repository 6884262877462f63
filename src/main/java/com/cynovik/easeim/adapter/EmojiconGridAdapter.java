/*
 * Fills the emoji picker grid. Each cell uses a big-expression or regular row layout depending on
 * the type fixed at construction. It shows a name label if the layout has one, and an image taken
 * from the delete marker, a drawable resource or a file path.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.easeim.model.EaseEmojicon;

import java.util.List;

/**
 * emojicon gridview adapter
 * 表情适配器
 */
public class EmojiconGridAdapter extends ArrayAdapter<EaseEmojicon> {

	/**
	 * Fixed for the adapter's lifetime, so every recycled convertView already has the matching
	 * layout and can be reused without checking.
	 */
	private EaseEmojicon.Type emojiconType;
	public EmojiconGridAdapter(Context context, int textViewResourceId, List<EaseEmojicon> objects, EaseEmojicon.Type emojiconType) {
		super(context, textViewResourceId, objects);
		this.emojiconType = emojiconType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			if(emojiconType == EaseEmojicon.Type.BIG_EXPRESSION){
				view = View.inflate(getContext(), R.layout.ease_row_big_expression, null);
			}else{
				view = View.inflate(getContext(), R.layout.ease_row_expression, null);
			}
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_expression);
		TextView nameTextView = (TextView) view.findViewById(R.id.tv_name);
		EaseEmojicon emojicon = getItem(position);
		// Only some row layouts contain tv_name, so both the view and the name can be null.
		if (nameTextView != null && emojicon.getName() != null) {
			nameTextView.setText(emojicon.getName());
		}
		// This reserved emoji text marks the delete key, which shows the delete icon instead of an
		// emoji.
		if("em_delete_delete_expression".equals(emojicon.getEmojiText())){
			imageView.setImageResource(R.drawable.ease_delete_expression);
		}else{
			// A resource id of 0 means no bundled icon, so the path is tried next. If neither is
			// set, the ImageView keeps whatever it showed before.
			if(emojicon.getIcon() != 0) {
				imageView.setImageResource(emojicon.getIcon());
			} else if (emojicon.getIconPath() != null) {
				Glide.with(getContext()).load(emojicon.getIconPath()).
						apply(RequestOptions.placeholderOf(R.drawable.ease_default_expression)).into(imageView);
			}
		}
		return view;
	}

}
