/*
 * Renders participant rows for a ListView, recycling row views through a ViewHolder kept in each
 * view's tag. getView builds the shown name from the bean's type and the cached RTM uid. It loads
 * the avatar and the hand, microphone and camera icons through Glide, then dims or hides rows
 * whose state is not 1.
 */
package com.cynovik.wangyi.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.education.util.SmallClassTeacherBean;

import java.util.List;

/**
 * 用户列表Adapter
 */
public class ClassPeopleListAdapter extends BaseAdapter{

    private Context context;
    private List<SmallClassTeacherBean> list;
    private OnClickListener onClickListener;

    public ClassPeopleListAdapter(List<SmallClassTeacherBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an id does not stay with a participant when the list changes
        // order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final SmallClassTeacherBean bean = list.get(i);

        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // with setTag is reused, which is why every widget below is set on each call.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_people_list, null);
            holder.linearLayout = view.findViewById(R.id.item_linear);
            holder.imageIcon = view.findViewById(R.id.item_people_img_icon);             // 头像
            holder.imageAudioState = view.findViewById(R.id.item_people_img_ad);         // 音频状态
            holder.imageVideoState = view.findViewById(R.id.item_people_img_vd);         // 视频状态
            holder.imageHandsState = view.findViewById(R.id.item_people_img_hands);      // 举手消息
            holder.textNickName = view.findViewById(R.id.item_people_tv_nick_name);   // 昵称
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Types 0 and 1 get fixed role suffixes; every other type is an ordinary member, marked
        // "(我)" only when its RTM uid equals the cached one.
        if (bean.getType() == 0) {
            holder.textNickName.setText(bean.getName() + "(老师)");
        } else if (bean.getType() == 1) {
            holder.textNickName.setText(bean.getName() + "(班主任)");
        } else {
            if (bean.getRtmUid().equals(ClassCourseCache.getRtmUid())) {
                holder.textNickName.setText(bean.getName() + "(我)");
            } else {
                holder.textNickName.setText(bean.getName());
            }
        }


        // 加载图像
        if ("".equals(bean.getPhoto())) {
            if(bean.getSex()==0)
                Glide.with(context).load(R.mipmap.smallclass_people_man).into(holder.imageIcon);
            else
                Glide.with(context).load(R.mipmap.smallclass_people_woman).into(holder.imageIcon);
        } else {
            Glide.with(context).load(bean.getPhoto()).apply(new RequestOptions().circleCrop()).into(holder.imageIcon);
        }

        // Hands-up and muted chat share one image view, and hands-up wins when both are true.
        if (bean.isHandsState()) { // 举手
            holder.imageHandsState.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.class_hands_up).into(holder.imageHandsState);
        } else if (bean.isForbidMessage()) { // 禁言
            holder.imageHandsState.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.class_forbid_message).into(holder.imageHandsState);
        } else { // 无举手 无禁言
            holder.imageHandsState.setVisibility(View.GONE);
        }

        // 音频
        if (bean.isAudioState()) {
            Glide.with(context).load(R.mipmap.class_ad_open).into(holder.imageAudioState);
        } else {
            Glide.with(context).load(R.mipmap.class_ad_mute).into(holder.imageAudioState);
        }

        // 视频
        if (bean.isVideoState()) {
            Glide.with(context).load(R.mipmap.class_vd_open).into(holder.imageVideoState);
        } else {
            Glide.with(context).load(R.mipmap.class_vd_mute).into(holder.imageVideoState);
        }

        // State 1 shows the row at full opacity; any other state dims the avatar, name and both
        // media icons to half.
        if(bean.getState() == 1){
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.imageVideoState.setAlpha(1.0f);
            holder.imageAudioState.setAlpha(1.0f);
            holder.imageIcon.setAlpha(1.0f);
            holder.textNickName.setAlpha(1.0f);
        }else{
            // With more than 500 entries, type-2 members not in state 1 are hidden instead of
            // dimmed, so a list of 501 hides them and a list of 500 only dims them; the bean still
            // counts in getCount.
            if (list.size()>500&&bean.getType()==2) {
                holder.linearLayout.setVisibility(View.GONE);
            } else {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.imageVideoState.setAlpha(0.5f);
                holder.imageAudioState.setAlpha(0.5f);
                holder.imageIcon.setAlpha(0.5f);
                holder.textNickName.setAlpha(0.5f);
            }
        }

        return view;
    }

    public interface OnClickListener{
        void onClick(int position,int type);
    }

    class ViewHolder{
        private LinearLayout linearLayout;
        private ImageView imageIcon;
        private ImageView imageAudioState;
        private ImageView imageVideoState;
        private ImageView imageHandsState;
        private TextView textNickName;
    }

}
