/*
 * Lists gift ranking entries in a ListView, one row per bean in list order, and the rank shown
 * comes from the position alone. getView marks the first three positions with medal images and
 * later ones with their 1-based number. It tags the local user's row by comparing its uid with the
 * cached RTC uid and shows praise, flower and trophy counts padded to two digits.
 */
package com.cynovik.wangyi.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynovik.R;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.education.model.GiftRankBean;

import java.util.List;

public class GiftRankAdapter extends BaseAdapter {

    private List<GiftRankBean> list;
    private Context context;

    public void notifyData(){
        // Observers are told the data is no longer valid, rather than just changed as
        // notifyDataSetChanged would signal.
        notifyDataSetInvalidated();
    }

    public GiftRankAdapter(List<GiftRankBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are recycled through the tag, so each widget below is reset on every call.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_gift_rank_list, null);
            holder.name = view.findViewById(R.id.nickName);
            holder.rankImg = view.findViewById(R.id.rank_img);
            holder.rankText = view.findViewById(R.id.rank_text);
            holder.photo = view.findViewById(R.id.photo);
            holder.flowerNumText = view.findViewById(R.id.flower_num);
            holder.praiseNumText = view.findViewById(R.id.like_num);
            holder.trophyNumText = view.findViewById(R.id.diploma_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Every branch sets the visibility of both the medal image and the rank text, so a
        // recycled row that last showed a medal cannot keep it; position 4, for example, shows
        // "5".
        switch (i) {
            case 0:
                holder.rankImg.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankImg.setImageResource(R.mipmap.rank_first);
                break;
            case 1:
                holder.rankImg.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankImg.setImageResource(R.mipmap.rank_second);
                break;
            case 2:
                holder.rankImg.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankImg.setImageResource(R.mipmap.rank_third);
                break;
                default:
                    holder.rankImg.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    holder.rankText.setText(String.valueOf(i + 1));
        }

        holder.name.setText(ClassCourseCache.getRtcUid() == list.get(i).getUid() ?
                list.get(i).getName() + "(我)" : list.get(i).getName());

        // Only an exact empty string selects a bundled default, with sex 0 choosing the male
        // picture; any other value goes to Glide as the image source.
        if ("".equals(list.get(i).getPhoto())) {
            if(list.get(i).getSex()==0)
                Glide.with(context).load(R.drawable.questioner_male).into(holder.photo);
            else
                Glide.with(context).load(R.drawable.questioner_female).into(holder.photo);
        } else {
            Glide.with(context).load(list.get(i).getPhoto()).into(holder.photo);
        }

        // Counts of 9 or less get a leading zero, so 7 becomes "07" while 12 stays "12".
        holder.praiseNumText.setText(list.get(i).getPraise() <= 9 ? "0"+ list.get(i).getPraise() : String.valueOf(list.get(i).getPraise()));
        holder.flowerNumText.setText(list.get(i).getFlower() <= 9 ? "0"+list.get(i).getFlower() : String.valueOf(list.get(i).getFlower()));
        holder.trophyNumText.setText(list.get(i).getTrophy() <= 9 ? "0"+list.get(i).getTrophy() : String.valueOf(list.get(i).getTrophy()));

        return view;
    }

    private class ViewHolder {
        private TextView name;
        private ImageView rankImg;
        private TextView rankText;
        private ImageView photo;
        private TextView flowerNumText;
        private TextView praiseNumText;
        private TextView trophyNumText;

    }
}
