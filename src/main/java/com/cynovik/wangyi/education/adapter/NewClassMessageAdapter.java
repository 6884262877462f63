/*
 * Renders a class chat as one text line per MessageBean. The sender's nickname is colored by job
 * type and followed by the escaped message when type is 0, or by the underlined file name
 * otherwise. A flag set from outside enables filtering: at 2, job type 2 entries whose account
 * differs from ClassCourseCache's RTM uid are hidden. Taps on the line report the row position to
 * the ItemOnClick registered through setItemOnClick.
 */
package com.cynovik.wangyi.education.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.education.model.MessageBean;

import java.util.List;
import java.util.Locale;

public class NewClassMessageAdapter extends RecyclerView.Adapter<NewClassMessageAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MessageBean> messageBeanList;
    private ItemOnClick itemOnClick;
    /**
     * Starts at 1; only the value 2 changes binding. setFlag does not notify the adapter, so rows
     * that are already bound keep their state until they are rebound.
     */
    private int flag = 1;

    public NewClassMessageAdapter(Context mContext, List<MessageBean> messageBeanList) {
        this.mContext = mContext;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.inflater = ((Activity) mContext).getLayoutInflater();
        this.messageBeanList = messageBeanList;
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
        void onClick(int position);
    }

    /**
     * One TextView carries the whole message line, including the colored nickname prefix.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewMsg;

        MyViewHolder(View view) {
            super(view);
            textViewMsg = view.findViewById(R.id.new_message_msg);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_new_class_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setupView(holder,position);
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    private void setupView(MyViewHolder holder, final int position){
        MessageBean bean = messageBeanList.get(position);
        // With flag 2, job type 2 messages are only shown for the current RTM user
        if (flag == 2 && bean.getJobType() == 2){
            // getAccount must be non-null here, since equals is called on it. A hidden row still
            // counts in getItemCount; only its text view is gone.
            if (!bean.getAccount().equals(ClassCourseCache.getRtmUid())){
                holder.textViewMsg.setVisibility(View.GONE);
                // Returning here skips setting a new click listener, so a recycled holder keeps
                // its earlier listener while its view stays hidden.
                return;
            }
        }
        // Needed because a recycled holder may have been hidden by the filter in an earlier bind.
        holder.textViewMsg.setVisibility(View.VISIBLE);
        if (bean.getType() == 0) {
            // Job types 0 and 1 each get their own fixed color, and every other job type shares a
            // third color; the file branch below maps the colors the same way.
            if (bean.getJobType() == 0){
                holder.textViewMsg.setText(Html.fromHtml("<font color=\""+"#F24242"+"\">" + htmlText(bean.getNickName()) + ":" + "</font>"
                        + htmlText(bean.getMessage())));
            }else if (bean.getJobType() == 1){
                holder.textViewMsg.setText(Html.fromHtml("<font color=\""+"#1C96FD"+"\">" + htmlText(bean.getNickName()) + ":" + "</font>"
                        + htmlText(bean.getMessage())));
            }else {
                holder.textViewMsg.setText(Html.fromHtml("<font color=\""+"#FF9620"+"\">" + htmlText(bean.getNickName()) + ":" + "</font>"
                        + htmlText(bean.getMessage())));
            }
        } else {
            // For non-zero types the underlined, escaped file name replaces the message body after
            // the nickname and colon.
            if (bean.getJobType() == 1){
                holder.textViewMsg.setText(Html.fromHtml("<font color=\""+"#1C96FD"+"\">" + htmlText(bean.getNickName()) + ":" + "</font>"
                        + "<u>" + htmlText(bean.getFileName()) + "</u>"));
            }else if (bean.getJobType() == 0){
                holder.textViewMsg.setText(Html.fromHtml("<font color=\""+"#F24242"+"\">" + htmlText(bean.getNickName()) + ":" + "</font>"
                        + "<u>" + htmlText(bean.getFileName()) + "</u>"));
            }else {
                holder.textViewMsg.setText(Html.fromHtml("<font color=\""+"#FF9620"+"\">" + htmlText(bean.getNickName()) + ":" + "</font>"
                        + "<u>" + htmlText(bean.getFileName()) + "</u>"));
            }
        }
        // setItemOnClick must be called before any tap, because the callback is invoked without a
        // null check.
        holder.textViewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClick.onClick(position);
            }
        });
    }

    /**
     * String.valueOf makes a null nickname, message or file name show as the text "null" instead
     * of throwing.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Uses the same conversion as MessageAdapter's: for example, 2048 gives "2.00M" and 800 gives
     * "800KB".
     */
    public String getFileSize(float fileSize) {
        if (fileSize < 1024) {
            return ((int) fileSize) + "KB";
        } else {
            String fileSizeString = String.format(Locale.CHINA, "%.2f", (fileSize / (1024)));
            return fileSizeString + "M";
        }
    }

}
