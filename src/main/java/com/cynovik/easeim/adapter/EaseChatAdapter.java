/*
 * Renders a chat conversation in a RecyclerView: getItemViewType maps each message's direction and
 * SDK type to an integer view type, onCreateViewHolder inflates the matching layout and holder for
 * that type, and onBindViewHolder fills the holder with sender name, avatar, role tag, send
 * status, timestamp and type-specific content. The adapter keeps the caller's message list and
 * user map references rather than copies, so changes made to them appear once notifyData triggers
 * a rebind. Sender details come from the user map first, then from a per-user string cached in
 * SharedPreferences, then from a placeholder. Clicks, long clicks and resend taps are forwarded to
 * the supplied OnItemClickListener together with the position that was bound.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.TextFormater;
import com.cynovik.R;
import com.cynovik.easeim.interfaces.OnItemClickListener;
import com.cynovik.easeim.model.EaseMessageEntity;
import com.cynovik.easeim.model.EaseUser;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.utils.EaseDateUtils;
import com.cynovik.easeim.utils.EaseFileUtils;
import com.cynovik.easeim.utils.EaseImageUtils;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.cynovik.easeim.utils.EaseSmileUtils;
import com.cynovik.easeim.utils.EaseVoiceLengthUtils;
import com.cynovik.easeim.viewholder.BaseViewHolder;
import com.cynovik.easeim.viewholder.CmdMsgViewHolder;
import com.cynovik.easeim.viewholder.FileViewHolder;
import com.cynovik.easeim.viewholder.ReceiveFileViewHolder;
import com.cynovik.easeim.viewholder.ReceivePictureViewHolder;
import com.cynovik.easeim.viewholder.ReceiveTextViewHolder;
import com.cynovik.easeim.viewholder.ReceiveVideoViewHolder;
import com.cynovik.easeim.viewholder.ReceiveVoiceViewHolder;
import com.cynovik.easeim.viewholder.ReceiveWorkViewHolder;
import com.cynovik.easeim.viewholder.SendWorkViewHolder;
import com.cynovik.easeim.viewholder.SendFileViewHolder;
import com.cynovik.easeim.viewholder.SendPictureViewHolder;
import com.cynovik.easeim.viewholder.SendTextViewHolder;
import com.cynovik.easeim.viewholder.SendVideoViewHolder;
import com.cynovik.easeim.viewholder.SendVoiceViewHolder;
import com.cynovik.easeim.viewholder.VideoViewHolder;
import com.cynovik.easeim.viewholder.WorkViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class EaseChatAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Messages in display order; the adapter position indexes this list directly, and the
     * timestamp logic compares each entry with the one just before it.
     */
    private ArrayList<EaseMessageEntity> datas;
    private OnItemClickListener itemClickListener;
    /**
     * Sender user id (the message's from field) mapped to profile; read first for nickname, avatar
     * and job, and scanned by getMentionsOfJob to build @-mention strings for work notices.
     */
    private Map<String,EaseUser>userMap;
    /**
     * Shared Glide options for avatars: center-crop, then 8dp rounded corners, with the same
     * default avatar used as placeholder, for a null model and on load error.
     */
    private RequestOptions options;
    SharedPreferences sharedPreferences;
    //send message
    public static final int SEND_TEXT_TYPE = 0;
    /**
     * View type ids produced by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct, since two equal ids would be given the same holder class.
     */
    public static final int SEND_IMAGE_TYPE = 1;
    public static final int SEND_FILE_TYPE = 2;
    public static final int SEND_VIP_TYPE = 3;//定制
    public static final int SEND_VOICE_TYPE = 4;//发送音频
    public static final int SEND_VIDEO_TYPE = 5;//发送视频
    public static final int SEND_CUSTOM_TYPE = 12;//发送作业

    //receive message
    public static final int RECEIVE_TEXT_TYPE = 6;//接收文字消息
    public static final int RECEIVE_IMAGE_TYPE = 7;//接收图片
    public static final int RECEIVE_FILE_TYPE = 8;//接收文件
    public static final int RECEIVE_VIP_TYPE = 9;//接收定制消息
    public static final int RECEIVE_VOICE_TYPE = 10;//接收语音
    public static final int RECEIVE_VIDEO_TYPE = 11;//接收视频
    public static final int RECEIVE_CUSTOM_TYPE = 13;//接收作业
    /**
     * Received custom message whose event is GROUP_FILE; it is inflated with the same layout and
     * holder as an ordinary received file.
     */
    public static final int RECEIVE_GROUP_FILE_TYPE = 14;//群文件

    //cmd message
    public static final int RECEIVE_CMD_TYPE = 15;
    /**
     * Command messages in either direction share one layout; onBindViewHolder handles them first
     * and returns before any sender or status work.
     */
    public static final int SEND_CMD_TYPE = 16;

    /**
     * Reads the preferences file and builds the avatar options once, so every bind reuses them;
     * the listener and user map must be non-null because binding calls them without checks.
     */
    public EaseChatAdapter(Context context, ArrayList<EaseMessageEntity> datas, Map<String,EaseUser>userMap,OnItemClickListener itemClickListener) {
        this.context = context;
        this.datas = datas;
        this.itemClickListener = itemClickListener;
        this.userMap = userMap;
        sharedPreferences = context.getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, Context.MODE_PRIVATE);
        options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(EaseCompat.dpToPx(8)))
                .placeholder(R.drawable.answerer_male)
                .fallback(R.drawable.answerer_male)
                .error(R.drawable.answerer_male);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated up front so the default branch has a view to wrap; every matched case replaces
        // it with its own layout.
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_txt, parent, false);
        switch (viewType){
            case SEND_TEXT_TYPE://发送文字
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_txt, parent, false);
                return new SendTextViewHolder(view);
            case SEND_IMAGE_TYPE://发送图片
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_picture, parent, false);
                return new SendPictureViewHolder(view);
            case SEND_FILE_TYPE://发送文件
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_file, parent, false);
                return new SendFileViewHolder(view);
            case SEND_VOICE_TYPE://发送音频
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_voice, parent, false);
                return new SendVoiceViewHolder(view);
            case SEND_VIDEO_TYPE://发送视频
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_video, parent, false);
                return new SendVideoViewHolder(view);
            //定制作业
            case SEND_CUSTOM_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_send_work, parent, false);
                return new SendWorkViewHolder(view);
            //接收
            case RECEIVE_TEXT_TYPE://接收文字
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_received_txt, parent, false);
                return new ReceiveTextViewHolder(view);
            case RECEIVE_IMAGE_TYPE://接收图片
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_received_picture, parent, false);
                return new ReceivePictureViewHolder(view);
            case RECEIVE_FILE_TYPE://接收文件
            // A group-file custom message falls through to the received-file case and shares its
            // layout.
            case RECEIVE_GROUP_FILE_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_received_file, parent, false);
                return new ReceiveFileViewHolder(view);
            case RECEIVE_VOICE_TYPE://接收音频
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_received_voice, parent, false);
                return new ReceiveVoiceViewHolder(view);
            case RECEIVE_VIDEO_TYPE://接收视频
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_received_video, parent, false);
                return new ReceiveVideoViewHolder(view);
            //接收作业
            case RECEIVE_CUSTOM_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_received_work, parent, false);
                return new ReceiveWorkViewHolder(view);
            case RECEIVE_CMD_TYPE:
            case SEND_CMD_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.ease_chat_item_cmd_message, parent, false);
                return new CmdMsgViewHolder(view);
            // Reached for -1 from getItemViewType, i.e. a message type with no mapping, which is
            // shown in a sent-text holder.
            default:
                return new SendTextViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Command messages use only the timestamp view, as a notice line, so sender, status,
        // timestamp and content handling below are all skipped.
        if (holder instanceof CmdMsgViewHolder){
            EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) datas.get(position).getEmMessage().getBody();
            // A recall action reads "You recalled a message" for messages sent from this side and
            // otherwise quotes the nickName attribute; any other action shows the msg attribute
            // text.
            if(cmdMessageBody.action().equals("MSG_REVOCATION")){
                try {
                    if (datas.get(position).getEmMessage().direct() == EMMessage.Direct.SEND){
                        holder.getTimestamp().setText("你撤回了一条消息");
                    }else {
                        String nickName = datas.get(position).getEmMessage().getStringAttribute("nickName");
                        holder.getTimestamp().setText("\""+nickName+"\"撤回了一条消息");
                    }
                    holder.getTimestamp().setVisibility(View.VISIBLE);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }else {
                String msg = "";
                try {
                    msg = datas.get(position).getEmMessage().getStringAttribute("msg");
                    holder.getTimestamp().setText(msg);
                    holder.getTimestamp().setVisibility(View.VISIBLE);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The whole bubble forwards long clicks and clicks with the position captured at this
        // bind; the text branches below move the long click onto the text view instead.
        holder.getBubble().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onLongItemClick(holder.getBubble(),position);
                return true;
            }
        });
        holder.getBubble().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position,holder);
            }
        });
        EMMessage emMessage = datas.get(position).getEmMessage();
        // Sender lookup order: the in-memory user map, then the cached preferences string, then an
        // anonymous name ("someone") with the default avatar and the role tag hidden.
        EaseUser easeUser = userMap.get(emMessage.getFrom());
        // Reset to visible on every bind, because a recycled holder may have hidden the tag for an
        // earlier unknown sender.
        holder.getTvUserType().setVisibility(View.VISIBLE);
        if (easeUser != null){
            holder.getTvUserId().setText(easeUser.getNickname());
            Glide.with(context)
                    .load(easeUser.getPhoto())
                    .apply(options)
                    .into(holder.getUserHead());
            setTypeTextColor(userMap.get(emMessage.getFrom()).getJob(),holder.getTvUserType());
        }else {
            // The empty default signals that no cached entry exists for this sender id.
            String userInfo = sharedPreferences.getString(emMessage.getFrom(),"");
            if ("".equals(userInfo)){
                holder.getTvUserId().setText("某人");
                holder.getTvUserType().setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.answerer_male)
                        .apply(options)
                        .into(holder.getUserHead());
            }else {
                // The cached value needs at least three @@-separated parts with a numeric third;
                // for example "name@@photo@@3" yields the name, the avatar source and job 3, the
                // teacher tag. Fewer parts or a non-numeric job throw here during bind.
                String[] info = userInfo.split("@@");
                holder.getTvUserId().setText(info[0]);
                Glide.with(context).load(info[1]).apply(options).into(holder.getUserHead());
                setTypeTextColor(Integer.parseInt(info[2]),holder.getTvUserType());
            }
        }

        // Status widgets are only touched for sent messages: INPROGRESS shows the spinner, SUCCESS
        // hides both, FAIL shows the tappable resend icon; any other status leaves the holder's
        // previous state.
        if (datas.get(position).direct() == EMMessage.Direct.SEND) {
            holder.getMsgStatus().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onReSendMessage(holder.getMsgStatus(),position);
                }
            });
            //status
            if (emMessage.status() == EMMessage.Status.INPROGRESS) {
                holder.getProgressBar().setVisibility(View.VISIBLE);
                holder.getMsgStatus().setVisibility(View.GONE);
            } else if (emMessage.status() == EMMessage.Status.SUCCESS) {
                // INVISIBLE keeps the spinner's layout space, unlike GONE, so the row keeps the
                // same width whether or not it is shown.
                holder.getProgressBar().setVisibility(View.INVISIBLE);
                holder.getMsgStatus().setVisibility(View.GONE);
            } else if (emMessage.status() == EMMessage.Status.FAIL) {
                holder.getProgressBar().setVisibility(View.INVISIBLE);
                holder.getMsgStatus().setVisibility(View.VISIBLE);
            }
        }
        // The first row always shows its time; each later row shows it only when isCloseEnough
        // reports the gap to the previous message as too large. Both visibilities are set
        // explicitly because holders are recycled.
        if (position == 0) {
            holder.getTimestamp().setText(EaseDateUtils.getTimestampString(context, new Date(emMessage.getMsgTime())));
            holder.getTimestamp().setVisibility(View.VISIBLE);
        } else {
            // hide the time stamp if the previous message is close enough in time
            EMMessage preMessage = datas.get((position - 1)).getEmMessage();
            if (preMessage != null && EaseDateUtils.isCloseEnough(emMessage.getMsgTime(), preMessage.getMsgTime())) {
                holder.getTimestamp().setVisibility(View.GONE);
            } else {
                holder.getTimestamp().setText(EaseDateUtils.getTimestampString(context, new Date(emMessage.getMsgTime())));
                holder.getTimestamp().setVisibility(View.VISIBLE);
            }
        }

        // Emoji codes in the text become image spans via getSmiledText; the long-press moves from
        // the bubble to the text view, and the bubble's long-click listener set above is removed.
        if (holder instanceof SendTextViewHolder){//文字
            EMTextMessageBody textMessageBody = (EMTextMessageBody) emMessage.getBody();
            SendTextViewHolder sendTextViewHolder = (SendTextViewHolder) holder;
            Spannable span = EaseSmileUtils.getSmiledText(context, textMessageBody.getMessage()); // 设置内容
            sendTextViewHolder.getChatContent().setText(span, TextView.BufferType.SPANNABLE);
            sendTextViewHolder.getChatContent().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onLongItemClick(holder.getBubble(),position);
                    return true;
                }
            });
            holder.getBubble().setOnLongClickListener(null);
        }else if (holder instanceof ReceiveTextViewHolder){
            EMTextMessageBody textMessageBody = (EMTextMessageBody) emMessage.getBody();
            ReceiveTextViewHolder receiveTextViewHolder = (ReceiveTextViewHolder) holder;
            Spannable span = EaseSmileUtils.getSmiledText(context, textMessageBody.getMessage()); // 设置内容
            receiveTextViewHolder.getChatContent().setText(span, TextView.BufferType.SPANNABLE);
            receiveTextViewHolder.getChatContent().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onLongItemClick(holder.getBubble(),position);
                    return true;
                }
            });
            holder.getBubble().setOnLongClickListener(null);
        }else if (holder instanceof SendVoiceViewHolder){//发送语音
            // The length is shown with a double-quote suffix, e.g. 5 becomes 5''; getVoiceLength
            // maps it to a pixel padding that widens the bubble, on the left for sent voice
            // messages.
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
            int len = voiceMessageBody.getLength();
            int voiceLength = EaseVoiceLengthUtils.getVoiceLength(context,len);
            SendVoiceViewHolder sendVoiceViewHolder = (SendVoiceViewHolder) holder;
            sendVoiceViewHolder.getTvLength().setText(len + "''");
            sendVoiceViewHolder.getIvVoice().setPadding(voiceLength,0,0,0);
        }else if (holder instanceof ReceiveVoiceViewHolder){//接收语音
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
            int len = voiceMessageBody.getLength();
            int voiceLength = EaseVoiceLengthUtils.getVoiceLength(context,len);
            ReceiveVoiceViewHolder receiveVoiceViewHolder = (ReceiveVoiceViewHolder) holder;
            receiveVoiceViewHolder.getTvLength().setText(len + "''");
            // Received voice messages pad on the right, mirroring the sent layout.
            receiveVoiceViewHolder.getIvVoice().setPadding(0,0,voiceLength,0);
            // The unread marker uses INVISIBLE rather than GONE so the row keeps its size once the
            // message has been listened to.
            if (emMessage.isListened()) {
                // 隐藏自己未播放这条语音消息的标志
                receiveVoiceViewHolder.getIvUnreadVoice().setVisibility(View.INVISIBLE);
            } else {
                receiveVoiceViewHolder.getIvUnreadVoice().setVisibility(View.VISIBLE);
            }
        }else if (holder instanceof SendPictureViewHolder){//发送图片
            SendPictureViewHolder sendPictureViewHolder = (SendPictureViewHolder) holder;
            // Image loading and sizing are delegated to EaseImageUtils, which reads whatever the
            // message body provides.
            EaseImageUtils.showImage(context, sendPictureViewHolder.getContentImage(), emMessage);
        }else if (holder instanceof ReceivePictureViewHolder){//接收图片
            ReceivePictureViewHolder receivePictureViewHolder = (ReceivePictureViewHolder) holder;
            EaseImageUtils.showImage(context, receivePictureViewHolder.getContentImage(), emMessage);
        }else if (holder instanceof FileViewHolder){

            // Custom messages (group files) carry name and size as string params, and fileSize
            // must parse as a long; other file messages read both from the normal file body.
            String fileName;
            long fileSize;
            if (emMessage.getType() == EMMessage.Type.CUSTOM){
                EMCustomMessageBody customMessageBody = (EMCustomMessageBody) emMessage.getBody();
                Map<String,String> params = customMessageBody.getParams();
                String filePath = params.get("filePath");
                fileName = params.get("fileName");
                fileSize = Long.parseLong(params.get("fileSize"));
            }else {
                EMNormalFileMessageBody normalFileMessageBody = (EMNormalFileMessageBody) emMessage.getBody();
                fileName = normalFileMessageBody.getFileName();
                fileSize = normalFileMessageBody.getFileSize();
            }
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.getTvFileName().setText(fileName);
            fileViewHolder.getTvFileSize().setText(EaseFileUtils.getDataSize(fileSize));
            // The type is everything from the first dot, e.g. "notes.doc.pdf" gives ".doc.pdf";
            // with no dot it is the whole name. Checks run in order and the first match wins, so
            // that name gets the doc icon, and names matching nothing, or zip or rar, keep the zip
            // icon.
            String type = fileName.substring(fileName.contains(".")
                    ? fileName.indexOf(".") : 0);
            int resId = R.mipmap.ease_file_zip;
            if (type.toLowerCase().contains("doc")) {
                resId = R.mipmap.ease_file_doc;
            } else if (type.toLowerCase().contains("mp3")||type.toLowerCase().contains("amr")) {
                resId = R.mipmap.ease_file_mp3;
            } else if (type.toLowerCase().contains("pdf")) {
                resId = R.mipmap.ease_file_pdf;
            } else if (type.toLowerCase().contains("ppt")) {
                resId = R.mipmap.ease_file_ppt;
            } else if (type.toLowerCase().contains("xls")) {
                resId = R.mipmap.ease_file_xls;
            } else if (type.toLowerCase().contains("zip")) {
            }else if (type.toLowerCase().contains("rar")) {
            }
            fileViewHolder.getIvFileType().setImageResource(resId);
        }else if (holder instanceof VideoViewHolder){//视频消息
            // The thumbnail view is sized through showVideoThumbView, which also gives the bubble
            // the same size; if the local thumbnail path is missing or its file does not exist,
            // the remote thumbnail URL is loaded into the same view.
            EMVideoMessageBody videoMessageBody = (EMVideoMessageBody) emMessage.getBody();
            String localThumb = videoMessageBody.getLocalThumb();
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
             showVideoThumbView(emMessage,videoViewHolder.getChattingContentIv(),holder.getBubble());
            if ((localThumb == null || !new File(localThumb).exists())) {
                Glide.with(context).load(videoMessageBody.getThumbnailUrl()).into(videoViewHolder.getChattingContentIv());
            }
            // Duration text is written only when the body reports a positive duration.
            if (videoMessageBody.getDuration() > 0) {
                String time = EaseDateUtils.toTime(videoMessageBody.getDuration());
                videoViewHolder.getChattingLengthIv().setText(time);
            }
            // Received videos show a size only when it is known (greater than zero); sent videos
            // always show it, zero included.
            if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                if (videoMessageBody.getVideoFileLength() > 0) {
                    String size = TextFormater.getDataSize(videoMessageBody.getVideoFileLength());
                    videoViewHolder.getChattingSizeIv().setText(size);
                }
            } else {
                final long videoFileLength = videoMessageBody.getVideoFileLength();
                videoViewHolder.getChattingSizeIv().setText(TextFormater.getDataSize(videoFileLength));
            }
        }else if (holder instanceof WorkViewHolder){//作业
            // Custom messages are told apart by event. Each of the four homework events sets a
            // title with the message day, an icon and a mention line, and the course events set
            // only content and icon.
            EMCustomMessageBody customMessageBody = (EMCustomMessageBody) emMessage.getBody();
            String event = customMessageBody.event();
            Map<String,String> params = customMessageBody.getParams();
            if ("HOMEWORK_ASSIGN".equals(event)){
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;
                workViewHolder.getTvContent().setText(Html.fromHtml("<font color=\"#4A90E2\">#作业布置# </font>"+ EaseDateUtils.getDay(emMessage.getMsgTime())+"<br/>服务定制课后作业已布置"));
                workViewHolder.getIvMsgIcon().setImageResource(R.drawable.ease_chat_work_prep);
                // The two-argument getStringAttribute returns the fallback instead of throwing;
                // the fallback @-mentions everyone in the user map with job 2 (student) followed
                // by job 6 (parent).
                workViewHolder.getTvMessage().setText(Html.fromHtml("<font color=\"#4A90E2\">"+emMessage.getStringAttribute("remind",getMentionsOfJob(2)+getMentionsOfJob(6))+"</font> 请注意查看"));
            }else if ("HOMEWORK_CHECK".equals(event)){
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;
                workViewHolder.getTvContent().setText(Html.fromHtml("<font color=\"#4A90E2\">#作业批改# </font>"+ EaseDateUtils.getDay(emMessage.getMsgTime())+"<br/>服务定制课后作业已批改"));
                workViewHolder.getIvMsgIcon().setImageResource(R.drawable.ease_chat_work_check);
                workViewHolder.getTvMessage().setText(Html.fromHtml("<font color=\"#4A90E2\">"+emMessage.getStringAttribute("remind",getMentionsOfJob(2)+getMentionsOfJob(6))+"</font> 请注意查看"));
            }else if ("HOMEWORK_PREVIEW".equals(event)){
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;
                workViewHolder.getTvContent().setText(Html.fromHtml("<font color=\"#4A90E2\">#预习要求# </font>"+ EaseDateUtils.getDay(emMessage.getMsgTime())+"<br/>服务定制课前预习要求"));
                workViewHolder.getIvMsgIcon().setImageResource(R.drawable.ease_chat_work_plan);
                workViewHolder.getTvMessage().setText(Html.fromHtml("<font color=\"#4A90E2\">"+emMessage.getStringAttribute("remind",getMentionsOfJob(2)+getMentionsOfJob(6))+"</font> 请注意查看"));
            }else if ("HOMEWORK_FINISH".equals(event)){
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;
                workViewHolder.getTvContent().setText(Html.fromHtml("<font color=\"#4A90E2\">#作业完成# </font>"+ EaseDateUtils.getDay(emMessage.getMsgTime())+"<br/>服务定制课后作业已完成"));
                workViewHolder.getIvMsgIcon().setImageResource(R.drawable.ease_chat_work_finish);
                // Finished homework defaults to mentioning job 3 users (teachers) instead of
                // students and parents.
                workViewHolder.getTvMessage().setText(Html.fromHtml("<font color=\"#4A90E2\">"+emMessage.getStringAttribute("remind",getMentionsOfJob(3))+"</font> 请老师注意查收"));
            }else if ("COURSE_BEGIN".equals(event)){
                // Course start text is set as plain text, so the newline separates course name and
                // time.
                String content = params.get("courseName")+"\n"+params.get("courseTime")+" 即将开始";
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;
                workViewHolder.getTvContent().setText(content);
                workViewHolder.getIvMsgIcon().setImageResource(R.drawable.ease_chat_class_start);
            }else if ("COURSE_COUNT".equals(event)){
                // Remaining-course text goes through Html.fromHtml so the count is colored by the
                // font tag.
                String content = params.get("courseName")+"\n<font color=\"#F6B13F\">剩余课程"+params.get("courseNum")+"节</font>";
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;
                workViewHolder.getTvContent().setText(Html.fromHtml(content));
                workViewHolder.getIvMsgIcon().setImageResource(R.drawable.ease_chat_residue_class);
            }else if ("GROUP_FILE".equals(event)){

            }
        }

    }
    /**
     * Uses the layout params returned by showVideoThumb as the size for the bubble too, so the
     * bubble matches the thumbnail.
     */
    private void showVideoThumbView(EMMessage message, ImageView thumbImageView, View bubbleLayout){
        ViewGroup.LayoutParams layoutParams = EaseImageUtils.showVideoThumb(context, thumbImageView, message);
        setBubbleView(layoutParams.width,layoutParams.height,bubbleLayout);
    }
    /**
     * Changes the existing LayoutParams object in place without calling setLayoutParams; the view
     * must already have params, and the new size takes effect on its next layout pass.
     */
    private void setBubbleView(int width, int height, View view){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }
    /**
     * Returns -1 for any message type not listed. Sent custom messages always map to 12, while
     * received ones split on event: GROUP_FILE gives 14 and any other event gives 13.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        EMMessage.Type messageType = datas.get(position).getType();
        if (EMMessage.Direct.SEND == datas.get(position).direct()) {
            if (EMMessage.Type.TXT == messageType){
                type = SEND_TEXT_TYPE;
            }else if (EMMessage.Type.VOICE == messageType){
                type = SEND_VOICE_TYPE;
            }else if (EMMessage.Type.IMAGE == messageType){
                type = SEND_IMAGE_TYPE;
            }else if (EMMessage.Type.FILE == messageType){
                type = SEND_FILE_TYPE;
            }else if (EMMessage.Type.VIDEO == messageType){
                type = SEND_VIDEO_TYPE;
            }else if (EMMessage.Type.CUSTOM == messageType){
                type = SEND_CUSTOM_TYPE;
            }else if (EMMessage.Type.CMD == messageType){
                type = SEND_CMD_TYPE;
            }
        }else {//receive
            if (EMMessage.Type.TXT == messageType){
                type = RECEIVE_TEXT_TYPE;
            }else if (EMMessage.Type.VOICE == messageType){
                type = RECEIVE_VOICE_TYPE;
            }else if (EMMessage.Type.IMAGE == messageType){
                type = RECEIVE_IMAGE_TYPE;
            }else if (EMMessage.Type.FILE == messageType){
                type = RECEIVE_FILE_TYPE;
            }else if (EMMessage.Type.VIDEO == messageType){
                type = RECEIVE_VIDEO_TYPE;
            }else if (EMMessage.Type.CUSTOM == messageType){
                EMCustomMessageBody customMessageBody = (EMCustomMessageBody) datas.get(position).getEmMessage().getBody();
                String event = customMessageBody.event();
                // The custom body's event must be non-null here, since equals is called on it.
                if (event.equals("GROUP_FILE")){
                    type = RECEIVE_GROUP_FILE_TYPE;
                }else {
                    type = RECEIVE_CUSTOM_TYPE;
                }
            }else if (EMMessage.Type.CMD == messageType){
                type = RECEIVE_CMD_TYPE;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Full refresh: every row is rebound, which also recomputes timestamps that depend on the row
     * before.
     */
    public void notifyData(){
        notifyDataSetChanged();
    }

    /**
     * 设置用户类型标签的文字和背景
     * @param job
     * @param textView
     */
    private void setTypeTextColor(int job, TextView textView){
        // Job codes 1 to 6 pick the label and colored background: head teacher, student, teacher,
        // academic affairs teacher, technical teacher, parent; any other value changes neither
        // text nor background.
        switch (job){
            case 1:
                textView.setText("班主任");
                textView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_purple);
                break;
            case 2:
                textView.setText("学员");
                textView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_blue);
                break;
            case 3:
                textView.setText("老师");
                textView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_yellow);
                break;
            case 4:
                textView.setText("教务老师");
                textView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_cyan);
                break;
            case 5:
                textView.setText("技术老师");
                textView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_red);
                break;
            case 6:
                textView.setText("家长");
                textView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_green);
                break;
        }
    }
    private String getMentionsOfJob(int job){
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String,EaseUser> entry : userMap.entrySet()){
            EaseUser user = entry.getValue();
            if(user.getJob() == job){
                stringBuffer.append("@"+user.getNickname());
            }
        }
        return stringBuffer.toString();
    }
}
