/*
 * Binds a list of MessageBean entries to a two-sided chat row in a RecyclerView. Each row holds a
 * right-hand layout for the local user's messages and a left-hand layout for the other party's,
 * and binding shows one side while hiding the other. Names and avatars come from OneToOneCache
 * rather than from the beans. Glide loads avatars through a circle-crop transform and falls back
 * to bundled drawables when no photo is cached. Type 0 shows the text view and type 1 shows the
 * file block, whose size and state line is built by getFileSize. Taps on either side go with the
 * row position to the ItemOnClick given to setItemOnClick.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.education.model.MessageBean;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * One shared transform, applied to every avatar load, so all avatars are cropped to a circle.
     */
    private RequestOptions requestOptions = RequestOptions.circleCropTransform();
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<MessageBean> messageBeanList;
    private ItemOnClick itemOnClick;

    public MessageAdapter(Context mContext, List<MessageBean> messageBeanList) {
        this.mContext = mContext;
        // The context must be an Activity or this cast throws ClassCastException; the inflater is
        // fetched once here and reused for every row.
        this.inflater = ((Activity) mContext).getLayoutInflater();
        this.messageBeanList = messageBeanList;
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    /**
     * Receives the adapter position of the row whose left or right layout was tapped.
     */
    public interface ItemOnClick {
        void onClick(int position);
    }

    /**
     * Looks up both sides' views at creation because a recycled row may later be rebound to either
     * side.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewOtherName, textViewOtherMsg, textViewSelfName, textViewSelfMsg;
        private RelativeLayout layoutLeft, layoutRight, layoutFileLeft, layoutFileRight;
        private TextView textViewFileNameLeft, textViewFileNameRight, textViewFileStateLeft, textViewFileStateRight;
        private ImageView itemIconLeft, itemIconRight;

        MyViewHolder(View view) {
            super(view);
            textViewOtherName = view.findViewById(R.id.item_name_l);
            textViewOtherMsg = view.findViewById(R.id.item_msg_l);
            textViewSelfName = view.findViewById(R.id.item_name_r);
            textViewSelfMsg = view.findViewById(R.id.item_msg_r);
            layoutLeft = view.findViewById(R.id.item_layout_l);
            layoutRight = view.findViewById(R.id.item_layout_r);
            layoutFileLeft = view.findViewById(R.id.left_msg_file_relative);
            layoutFileRight = view.findViewById(R.id.right_msg_file_relative);
            textViewFileNameLeft = view.findViewById(R.id.left_msg_file_name);
            textViewFileNameRight = view.findViewById(R.id.right_msg_file_name);
            textViewFileStateLeft = view.findViewById(R.id.left_msg_file_state);
            textViewFileStateRight = view.findViewById(R.id.right_msg_file_state);
            itemIconLeft = view.findViewById(R.id.item_icon_l);
            itemIconRight = view.findViewById(R.id.item_icon_r);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(R.layout.item_msg_layout, parent, false);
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

    /**
     * Each bind resets the visibility of both side layouts and of the active side's text and file
     * views, so a recycled row never shows leftovers from a different side or type.
     */
    private void setupView(MyViewHolder holder, final int position) {
        MessageBean bean = messageBeanList.get(position);
        if (bean.isBeSelf()) {
            // For text sent by the local user, contentType 1 wraps the nickname in a fixed font
            // color, and any other contentType sets it as plain text.
            if (bean.getType() == 0) {
                if (bean.getContentType() == 1) {
                    // The nickname is HTML-escaped before it goes inside the font tag, so
                    // characters such as < or & show literally instead of being parsed as markup.
                    holder.textViewSelfName.setText(Html.fromHtml("<font color=\"#629BF3\">" + htmlText(OneToOneCache.getQuestNickName()) + "</font>"));
                    holder.textViewSelfMsg.setText(bean.getMessage());
                } else {
                    holder.textViewSelfName.setText(OneToOneCache.getQuestNickName());
                    holder.textViewSelfMsg.setText(bean.getMessage());
                }
            } else {
                holder.textViewSelfName.setText(OneToOneCache.getQuestNickName());
                // For the local user's files the message field holds a path, and only its last
                // segment is shown, e.g. "/sdcard/a/report.pdf" shows "report.pdf".
                File file = new File(bean.getMessage());
                holder.textViewFileNameRight.setText(file.getName());
                // State 2 picks the first label, -1 picks the second, and any other value picks
                // the third.
                String sendState = bean.getState() == 2 ? "发送失败" : bean.getState() == -1 ? "发送中" : "已发送";
                holder.textViewFileStateRight.setText(getFileSize(bean.getFileSize()) + "/" + sendState);
            }

            // A null cached photo falls back to the bundled questioner_male drawable.
            if (OneToOneCache.getQuestionPhoto() != null) {
                Glide.with(mContext).load(OneToOneCache.getQuestionPhoto()).apply(requestOptions).into(holder.itemIconRight);
            } else {
                Glide.with(mContext).load(R.drawable.questioner_male).apply(requestOptions).into(holder.itemIconRight);
            }

            holder.layoutFileRight.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
            holder.textViewSelfMsg.setVisibility(bean.getType() == 0 ? View.VISIBLE : View.GONE);

        } else {
            if (bean.getType() == 0) {
                // contentType 2 uses a fixed sender label and a colored, escaped message body; the
                // same contentType also selects the technical avatar below.
                if (bean.getContentType() == 2) {
                    holder.textViewOtherName.setText("技术反馈");
                    holder.textViewOtherMsg.setText(Html.fromHtml("<font color=\"#FB5959\">" + htmlText(bean.getMessage()) + "</font>"));
                } else {
                    holder.textViewOtherName.setText(Html.fromHtml("<font color=\"#FF7400\">" + htmlText(OneToOneCache.getAnswerNickName()) + "</font>"));
                    holder.textViewOtherMsg.setText(bean.getMessage());
                }

            } else {
                holder.textViewOtherName.setText(Html.fromHtml("<font color=\"#FF7400\">" + htmlText(OneToOneCache.getAnswerNickName()) + "</font>"));
                holder.textViewFileNameLeft.setText(bean.getFileName());
                // The downloaded or not-downloaded label depends on whether a file with the bean's
                // file name exists in the ajdFile folder under the app's external files directory.
                // The check runs on every bind, so rebinding after a download updates the label.
                String filePath = mContext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile" + "/" + bean.getFileName();
                File file = new File(filePath);
                if (file.exists()) {
                    holder.textViewFileStateLeft.setText(getFileSize(bean.getFileSize()) + "/" + mContext.getResources().getString(R.string.downloaded));
                } else {
                    holder.textViewFileStateLeft.setText(getFileSize(bean.getFileSize()) + "/" + mContext.getResources().getString(R.string.not_downloaded));
                }
            }

            // The avatar for contentType 2 ignores the cache, and other rows use the cached answer
            // photo or the answerer_male default.
            if (bean.getContentType() == 2) {
                Glide.with(mContext).load(R.drawable.technical).apply(requestOptions).into(holder.itemIconLeft);
            } else {
                if (OneToOneCache.getAnswerPhoto() != null) {
                    Glide.with(mContext).load(OneToOneCache.getAnswerPhoto()).apply(requestOptions).into(holder.itemIconLeft);
                } else {
                    Glide.with(mContext).load(R.drawable.answerer_male).apply(requestOptions).into(holder.itemIconLeft);
                }
            }

            holder.layoutFileLeft.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
            holder.textViewOtherMsg.setVisibility(bean.getType() == 0 ? View.VISIBLE : View.GONE);

        }

        // Both listeners capture the position at bind time, and they are set even on the hidden
        // side. setItemOnClick must have been called before any tap, because the callback is
        // invoked without a null check.
        holder.layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClick.onClick(position);
            }
        });
        holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClick.onClick(position);
            }
        });
        holder.layoutRight.setVisibility(bean.isBeSelf() ? View.VISIBLE : View.GONE);
        holder.layoutLeft.setVisibility(bean.isBeSelf() ? View.GONE : View.VISIBLE);
    }

    /**
     * String.valueOf turns a null input into the text "null", so a missing nickname is displayed
     * that way instead of throwing.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Below 1024 the value is truncated to an integer with "KB"; otherwise it is divided by 1024
     * and shown to two decimals with "M". For example, 500.7 gives "500KB" and 1536 gives "1.50M".
     * Locale.CHINA fixes the decimal separator as a dot.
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
