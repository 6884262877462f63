/*
 * Fills a fixed grid of six video cells, where page selects which block of six list entries they
 * show. Each cell's frame is set to half the screen height. It is then filled either with the
 * participant's live SurfaceView or with an ImageView showing an avatar or a default picture. The
 * nickname label carries a microphone icon, and cells past the end of the list are blanked so a
 * recycled view keeps no earlier participant.
 */
package com.cynovik.wangyi.education.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynovik.R;
import com.cynovik.wangyi.education.model.ClassVideoBean;

import java.util.ArrayList;

/**
 * 主视图 右方视频列表
 */
public class ClassVideoListAdapter extends BaseAdapter{

    private int height;
    private Context context;
    private ArrayList<ClassVideoBean> list;
    private int page;

    public ClassVideoListAdapter(ArrayList<ClassVideoBean> list, Context context, int page) {
        this.page = page;
        this.list = list;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Half the default display's height in pixels, read once here and applied to every cell's
        // frame in getView.
        height = windowManager.getDefaultDisplay().getHeight() / 2;
    }

    @Override
    public Object getItem(int i) {
        // A position past the end of the list yields null instead of an IndexOutOfBoundsException.
        if (i >= list.size())
            return null;
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_people_video, null);
            holder.frameLayout = view.findViewById(R.id.item_people_video_framlayout);
            holder.textView = view.findViewById(R.id.item_people_video_text);
            holder.imageView = view.findViewById(R.id.item_people_video_img);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.frameLayout.getLayoutParams();
        params.height = height;
        holder.frameLayout.setLayoutParams(params);
        // Cell i on page p shows entry p*6+i; for example, page 1 with 8 entries maps cells 0 and
        // 1 to indexes 6 and 7, and cells 2 to 5 (indexes 8 to 11) take this blank branch.
        if (page * 6 + i >= list.size()) {
            // The cell may last have held a video surface: it goes, and the image view comes back.
            holder.frameLayout.removeAllViews();
            holder.frameLayout.addView(holder.imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.color.color_black_0000000);
            holder.textView.setVisibility(View.GONE);
        } else {
            // 设置昵称
            holder.textView.setVisibility(View.VISIBLE);
            ClassVideoBean bean = list.get(page * 6 + i);
            holder.textView.setText(bean.getNickName());
            // The frame is emptied first because it may still hold the image view or another
            // participant's surface from its last binding.
            holder.frameLayout.removeAllViews();
            // 1. 正在使用视频 surface
            // 2. 关闭视频 显示 图片或者默认图片
            if (bean.isOpenVd()) {
                // A view can have only one parent, so a surface still attached to another cell is
                // detached first, or addView would throw IllegalStateException.
                if (bean.getSurfaceView().getParent() != null)
                    ((ViewGroup) bean.getSurfaceView().getParent()).removeView(bean.getSurfaceView());
                holder.frameLayout.addView(bean.getSurfaceView());
            } else {
                if (bean.getPhoto() == null || "".equals(bean.getPhoto())) { // 头像为空 使用默认头像
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); // 设置缩放
                    Glide.with(context).clear(holder.imageView); // an avatar still loading for the cell's last participant
                    holder.imageView.setImageResource(R.mipmap.class_courses_default);
                } else { // 加载网络头像
                    // Network avatars are stretched to fill the frame, while the default picture
                    // keeps its aspect ratio.
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load(bean.getPhoto()).into(holder.imageView);
                }
                FrameLayout.LayoutParams lparms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                holder.frameLayout.addView(holder.imageView, lparms);
            }
            if (bean.isOpenAd()) { // 麦克风打开
                Drawable drawable= context.getResources().getDrawable(R.mipmap.class_interact_ing);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first or the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.textView.setCompoundDrawables(drawable ,null,null,null);
            } else { //麦克风关闭
                Drawable drawable= context.getResources().getDrawable(R.mipmap.class_interact_mut);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.textView.setCompoundDrawables(drawable ,null,null,null);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // The count ignores the list size; short pages are handled by the blank branch in getView.
        return 6; // 固定数量。
    }

    class ViewHolder {
        private FrameLayout frameLayout;
        private TextView textView;
        private ImageView imageView;
    }
}
