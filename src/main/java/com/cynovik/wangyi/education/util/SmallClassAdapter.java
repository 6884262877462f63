/*
 * Shows each SmallClassTeacherBean as a list row with a round avatar, a name and a status icon,
 * styled by the bean's state and type. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, then rebinds the avatar, icon and name from the bean at that position. Taps on
 * the status icon are reported as the row position through the listener set with
 * setOnClickListener, so the caller looks the bean up in the list it gave the constructor.
 */
package com.cynovik.wangyi.education.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.wangyi.ClassCourseCache;

import java.util.List;

public class SmallClassAdapter extends BaseAdapter {
    private List<SmallClassTeacherBean> list;
    private Context context;
    private OnClickListener onClickListener;
    public SmallClassAdapter(List<SmallClassTeacherBean> list, Context context){
        this.list = list;
        this.context = context;
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallClassTeacherBean bean = list.get(position);
        ViewHolder viewHolder;
        // A new row is inflated and its three views are looked up once. Recycled rows get them
        // back from the tag, so findViewById does not run on every scroll.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.samllclass_people_item, null);
            viewHolder.imageIcon = convertView.findViewById(R.id.smallclass_people_item_imageIcon);
            viewHolder.imageState = convertView.findViewById(R.id.smallclass_people_item_imageState);
            viewHolder.textName = convertView.findViewById(R.id.smallclass_people_item_tvName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // States 0 and 3 draw the row dimmed: a half-transparent avatar, a grey name and the dark
        // mute icon, whatever the type.
        if (bean.getState() == 0 || bean.getState() == 3){
            viewHolder.imageIcon.setAlpha(0.5f);
            // An empty photo string falls back to the bundled default avatar, and either image is
            // cropped to a circle.
            if (bean.getPhoto().equals("")){
                Glide.with(context).load(R.mipmap.smallclass_people_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.imageIcon);
            }else {
                Glide.with(context).load(bean.getPhoto()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.imageIcon);
            }
            viewHolder.textName.setTextColor(Color.rgb(196,196,196));
            viewHolder.imageState.setImageResource(R.mipmap.smallclass_mute_dark);
        } else {
            viewHolder.imageIcon.setAlpha(1f);
            if (bean.getPhoto().equals("")){
                Glide.with(context).load(R.mipmap.smallclass_people_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.imageIcon);
            }else {
                Glide.with(context).load(bean.getPhoto()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.imageIcon);
            }
            viewHolder.imageState.setVisibility(View.VISIBLE);
            // State 1 picks the icon by whose row it is. The local user, whose rtmUid equals the
            // cached one, gets the bright mute icon. Others get the bright icon when video is on
            // and the dark mute icon when it is off.
            if (bean.getState() == 1){
                if (bean.getRtmUid().equals(ClassCourseCache.getRtmUid())){
                    viewHolder.imageState.setImageResource(R.mipmap.smallclass_mute_bright);
                }else if (bean.isVideoState()){
                    viewHolder.imageState.setImageResource(R.mipmap.smallclass_bright);
                }else {
                    viewHolder.imageState.setImageResource(R.mipmap.smallclass_mute_dark);
                }
            }else if (bean.getState() == 101){
                viewHolder.imageState.setImageResource(R.mipmap.smallclass_list_hands_up);
            }
            // Name colour follows type: red for 0, orange for 1 and dark grey for any other value.
            if (bean.getType() == 0){
                viewHolder.textName.setTextColor(Color.rgb(251,54,29));
            }else if (bean.getType() == 1){
                viewHolder.textName.setTextColor(Color.rgb(254,119,10));
            }else {
                viewHolder.textName.setTextColor(Color.rgb(45,45,45));
            }
        }
        // A new listener is set on every bind, so the captured position matches the row's current
        // item and not the one it showed before it was recycled.
        viewHolder.imageState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });
        viewHolder.textName.setText(bean.getName());
        return convertView;
    }
    public interface OnClickListener {
        void onClick(int position);
    }
    class ViewHolder {
        TextView textName;
        ImageView imageIcon;
        ImageView imageState;
    }
}
