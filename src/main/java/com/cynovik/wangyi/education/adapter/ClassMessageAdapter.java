/*
 * Binds chat messages into a RecyclerView whose rows each hold a left layout for other people's
 * messages and a right layout for the local user's. The side is chosen by comparing each message's
 * account with the cached RTM uid. onBindViewHolder passes every row to setupView, which also
 * picks text or file display, colours other senders' names by job type and reads file state from
 * local storage. The flag field can hide other senders' job-type-2 messages, and ItemOnClick
 * receives the position of a tapped file row.
 */
package com.cynovik.wangyi.education.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.education.model.MessageBean;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ClassMessageAdapter extends RecyclerView.Adapter<ClassMessageAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MessageBean> messageBeanList;
    private ItemOnClick itemOnClick;
    /**
     * Only the value 2 changes binding: it collapses rows from job-type-2 senders other than the
     * local user, while 1 or any other value shows every message.
     */
    private int flag = 1;
    public ClassMessageAdapter(Context context, List<MessageBean> list) {
        mContext = context;
        // The context must be an Activity, since it is cast to one to borrow its inflater; any
        // other Context throws ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
        messageBeanList = list;

    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface ItemOnClick {
        void onClick(int i) ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_class_msg_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setupView(holder, position);
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPeerNickName, textViewQusNickName, textViewLeftContent, textViewRightContent;
        private RelativeLayout layoutLeft, layoutRight; // 对方消息父元素, 自己消息父元素

        private RelativeLayout layoutFileLeft; // 文件消息
        private TextView  textViewFileNameLeft, textViewFileStateLeft;
        MyViewHolder(View view) {
            super(view);
            textViewPeerNickName = (TextView) view.findViewById(R.id.item_name_l);
            textViewQusNickName = (TextView) view.findViewById(R.id.item_name_r);
            textViewLeftContent = (TextView) view.findViewById(R.id.item_msg_l);
            textViewRightContent = (TextView) view.findViewById(R.id.item_msg_r);
            layoutLeft = (RelativeLayout) view.findViewById(R.id.item_layout_l);
            layoutRight = (RelativeLayout) view.findViewById(R.id.item_layout_r);

            layoutFileLeft = view.findViewById(R.id.left_msg_file_relative);
            textViewFileNameLeft = view.findViewById(R.id.left_msg_file_name);
            textViewFileStateLeft = view.findViewById(R.id.left_msg_file_state);


        }
    }

    /**
     * 设置显示的样式
     * @param holder MyViewHolder
     * @param position 消息集合的位置
     */
    private void setupView(MyViewHolder holder, final int position) {
        MessageBean m = messageBeanList.get(position);
        // Both halves are set GONE rather than the item being removed, so the message still counts
        // in getItemCount, and the early return skips attaching the file click listener.
        if (flag == 2 &&  m.getJobType()== 2 && !m.getAccount().equals(ClassCourseCache.getRtmUid())) {
            holder.layoutLeft.setVisibility(View.GONE);
            holder.layoutRight.setVisibility(View.GONE);
            return;
        } else {
            // Own messages always show their text body on the right with a "(我)" suffix, whatever
            // their type; file handling below applies only to other senders.
            if (m.getAccount().equals(ClassCourseCache.getRtmUid())) {
                holder.textViewRightContent.setText(m.getMessage()); // 内容
                holder.textViewQusNickName.setText(m.getNickName() + "(我)"); // 昵称
                holder.layoutRight.setVisibility(View.VISIBLE);
                holder.layoutLeft.setVisibility(View.GONE);
            } else {
                // Job types 0, 1 and 2 each get their own font colour and a trailing colon; any
                // other job type leaves the name text from the holder's previous binding.
                if (m.getJobType() == 0) {
                    holder.textViewPeerNickName.setText(Html.fromHtml("<font color=\"#F23030\">" + m.getNickName() + ":</font>"));
                } else if (m.getJobType() == 1) {
                    holder.textViewPeerNickName.setText(Html.fromHtml("<font color=\"#FE770A\">" + m.getNickName() + ":</font>"));
                } else if (m.getJobType() ==2 ){
                    holder.textViewPeerNickName.setText(Html.fromHtml("<font color=\"#BEBEBE\">" + m.getNickName() + ":</font>"));
                }
                if (m.getType() == 0) { // 普通文本消息
                    holder.layoutFileLeft.setVisibility(View.GONE);
                    holder.textViewLeftContent.setVisibility(View.VISIBLE);
                    holder.textViewLeftContent.setText(m.getMessage()); // 内容
                } else { // 文件消息
                    holder.layoutFileLeft.setVisibility(View.VISIBLE);
                    holder.textViewLeftContent.setVisibility(View.GONE);
                    holder.textViewFileNameLeft.setText(m.getFileName());
                    // Download state depends only on whether a file of that name exists in the
                    // ajdFile folder of the app's external files directory, so messages sharing a
                    // file name show the same state.
                    String path = mContext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/" + m.getFileName();
                    File file = new File(path);
                    if (file.exists()) {
                        holder.textViewFileStateLeft.setText(getFileSize(m.getFileSize()) + "/" + mContext.getResources().getString(R.string.downloaded));
                    } else {
                        holder.textViewFileStateLeft.setText(getFileSize(m.getFileSize()) + "/" + mContext.getResources().getString(R.string.not_downloaded));
                    }
                }
                // Both visibilities are set on every bind because holders are recycled and may
                // last have shown the other side.
                holder.layoutRight.setVisibility(View.GONE);
                holder.layoutLeft.setVisibility(View.VISIBLE);
            }
        }

        // The listener is re-attached on each bind so the captured position matches this row, and
        // it calls itemOnClick without a null check, so setItemOnClick must be called before a
        // file row is tapped.
        holder.layoutFileLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClick.onClick(position);
            }
        });

    }

    /**
     * Values under 1024 are truncated to an integer with a KB suffix, for example 512.9 gives
     * "512KB"; larger values are divided by 1024 and printed with two decimals and an M suffix, so
     * 1536 gives "1.50M".
     */
    public String getFileSize(float size) {
        String str;
        if(size<1024) {
            str = ((int)size) + "KB";
        }else{
            str = String.format(Locale.CHINA, "%.2f", size/1024f) + "M";
        }
        return str;
    }
}
