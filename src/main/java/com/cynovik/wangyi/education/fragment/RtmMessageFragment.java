/*
 * Shows the chat for one RTM channel inside a TActivity host. It sends typed text, quick phrases,
 * malfunction notices and file notices as JSON through the host, and appends messages and files
 * that arrive through its public callbacks. Every path shares mMessageBeanList, which backs
 * MessageAdapter, and each change is followed by an adapter notify and a scroll to the end.
 * onCreateView must inflate the root before onActivityCreated casts the host and runs init, which
 * reads the fragment arguments.
 */
package com.cynovik.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.reflect.TypeToken;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cynovik.R;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.base.ui.TActivity;
import com.cynovik.wangyi.education.activity.FileDownLoadActivity;
import com.cynovik.wangyi.education.adapter.MessageAdapter;
import com.cynovik.wangyi.education.adapter.QuickLanguageRecyclerViewAdapter;
import com.cynovik.wangyi.education.browser.FileBrowserActivity;
import com.cynovik.wangyi.education.helper.RequestCode;
import com.cynovik.wangyi.education.model.MessageBean;
import com.cynovik.wangyi.education.util.MessageUtil;

import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmMessageFragment extends Fragment {
    /**
     * Host activity, cast in onActivityCreated. All sending and local saving go through its
     * sendIMMessage and saveLocalMessage, so the host must be a TActivity or the cast throws
     * ClassCastException.
     */
    private TActivity activity;
    private final String TAG=
            " getActivity()";
    /**
     * Backing list shared with MessageAdapter. Item click positions index straight into it, so
     * every add or change must be followed by a matching notify call.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    private EditText mMsgEditText;
    private TextView sendMessage, mTitleTextView;
    private boolean mIsPeerToPeerMode = false;
    private XRecyclerView mRecyclerView;
    private String mUserId = "";
    private String mChannelName = "";
    private int mChannelMemberCount = 1;
    private LinearLayout messageImgSendFile;
    /**
     * Root view kept from onCreateView; init finds every child view on it, so init must not run
     * before onCreateView.
     */
    private View inflate;
    private RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_rtm_message, container, false);
        return inflate;
    }

    private ImageView quickLanguageImage;
    private TextView quickLanguageText;
    private LinearLayout chooseLanguage;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before init because initQuick builds its layout manager from this activity.
        activity = (TActivity) getActivity();

        init();


    }

    private void init() {
        // Arguments must be present and must carry a non-null "msg" string, because
        // initHistoryMessage calls equals on it; an empty string means there is no history.
        Bundle bundle = getArguments();
        mIsPeerToPeerMode = bundle.getBoolean("chatMode", false);
        mUserId = bundle.getString("userId");
        String channel = bundle.getString("targetName");
        String msg = bundle.getString("msg");

        mTitleTextView = inflate.findViewById(R.id.message_title);
        quickLanguageImage = inflate.findViewById(R.id.quick_language_image);
        quickLanguageText = inflate.findViewById(R.id.quick_language_text);
        messageImgSendFile = inflate.findViewById(R.id.message_img_sendFile);
        chooseLanguage = inflate.findViewById(R.id.choose_language);
        rv = inflate.findViewById(R.id.quick_language_list_item);
        // The quick-phrase click listener writes into mMsgEditText, which is only looked up
        // further down; this works because taps can only arrive after init returns.
        initQuick();
        mChannelName = channel;
        mChannelMemberCount = 1;

        mTitleTextView.setText(getResources().getString(R.string.chat_message));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mMessageAdapter = new MessageAdapter(getContext(), mMessageBeanList);
        mRecyclerView = (XRecyclerView) inflate.findViewById(R.id.message_list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);

        // Runs after the adapter is attached so the history rows are bound to the list view.
        initHistoryMessage(msg);

        sendMessage = (TextView) inflate.findViewById(R.id.selection_chat_btn);
        mMsgEditText = (EditText) inflate.findViewById(R.id.message_edittiext);

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSend(view);
            }
        });
        // Pull-to-refresh loads nothing: onRefresh just ends the spinner at once, and load-more is
        // switched off.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                mRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
            }
        });
        messageImgSendFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is started with the host activity, not this fragment, and uses the
                // GET_LOCAL_FILE request code.
                FileBrowserActivity.startActivityForResult(getActivity(), RequestCode.GET_LOCAL_FILE);

            }
        });

        mMessageAdapter.setItemOnClick(new MessageAdapter.ItemOnClick() {
            @Override
            public void onClick(int position) {
                MessageBean messageBean = mMessageBeanList.get(position);
                // Type 1 marks file entries, built by onReceivedFile and onSendFile; only those
                // open the download screen, and taps on text rows do nothing.
                if (messageBean.getType() == 1) {
                    FileDownLoadActivity.start(getContext(), messageBean);
                }
            }
        });
        chooseLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's visibility is the toggle state: GONE shows the phrases and a back
                // label, otherwise it hides them and restores the quick-words label.
                if (rv.getVisibility() == View.GONE) {
                    rv.setVisibility(View.VISIBLE);
                    quickLanguageImage.setBackgroundResource(R.drawable.quick_language_backout_icon);
                    quickLanguageText.setText(getResources().getString(R.string.back));
                } else {
                    rv.setVisibility(View.GONE);
                    quickLanguageImage.setBackgroundResource(R.drawable.quick_language_icon);
                    quickLanguageText.setText(getResources().getString(R.string.quick_words));
                }
            }
        });
    }

    private void initQuick() {
        // Eight fixed preset phrases. Tapping one replaces the text in the input box; the user
        // still has to press send.
        List<String> questionlist = Arrays.asList("听不见你说话", "看不到白板上的内容", "稍等，我离开一会儿", "我回来了", "稍等，我在重新连接", "是否能听见我说话", "是否能看到我上传的图片", "是否能看到我的摄像头");
        QuickLanguageRecyclerViewAdapter quickLanguageRecyclerViewAdapter = new QuickLanguageRecyclerViewAdapter(questionlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(quickLanguageRecyclerViewAdapter);

        quickLanguageRecyclerViewAdapter.setonItemClickListener(new QuickLanguageRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mMsgEditText.setText(questionlist.get(position));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * API CALL: send message to a channel
     */
    public void onClickSend(View v) {
        String msg = mMsgEditText.getText().toString();
        // Only the exact empty string is skipped, so a lone space is still sent. The box is
        // cleared in both cases.
        if (!msg.equals("")) {
            // contentType 0 marks plain text; true marks the message as the user's own.
            MessageBean messageBean = new MessageBean(mUserId, msg, true, 0);
            mMessageBeanList.add(messageBean);
            // The new row's index is size minus one: a list of 3 grows to 4, so row 3 is inserted.
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
            mRecyclerView.scrollToPosition(mMessageBeanList.size());
            sendChannelMessage(msg, 0);
        }

        mMsgEditText.setText("");
    }

    /**
     * Unlike onClickSend there is no empty check. The text goes out with contentType 1, and the
     * same value is stored as the bean's last constructor argument.
     */
    public void sendMalfunction(String msgMalfunction) {

        MessageBean messageBean = new MessageBean(mUserId, msgMalfunction, true, 1);
        mMessageBeanList.add(messageBean);
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
        sendChannelMessage(msgMalfunction, 1);
    }

    /**
     * API CALL: send message to a channel
     */
    private void sendChannelMessage(String text, int contentType) {

        // For onClickSend("hi") the JSON holds messageType "IM", content "hi" and contentType 0.
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "IM");
        map.put("content", text);
        map.put("contentType", contentType);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        activity.sendIMMessage(json);

        // A new bean is saved rather than the one in the list, so later changes to the list entry
        // are not reflected in the saved copy.
        activity.saveLocalMessage(new MessageBean(mUserId, text, true, contentType));
    }

    /**
     * Reuses the colour from the first earlier message by the same account, so a sender keeps one
     * colour; a new account gets a random palette entry.
     */
    private int getMessageColor(String account) {
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }

        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void showToast(final String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void onReceived(String msg, RtmChannelMember fromMember, int contentType) {
        // Callbacks may come from a non-UI thread, so the list and adapter are only touched inside
        // runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = fromMember.getUserId();
                Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);
                MessageBean messageBean = new MessageBean(account, msg, false, contentType);
                // The colour is chosen before the add, so the lookup sees only earlier messages.
                messageBean.setBackground(getMessageColor(account));
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                activity.saveLocalMessage(messageBean);
            }
        });
    }

    public void onReceivedFile(String url, String fileName, double fileSize, RtmChannelMember fromMember) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = fromMember.getUserId();

                // The type 1 constructor stores the remote url as the message text, with state 0.
                MessageBean messageBean = new MessageBean(1, account, url, false, 0, fileName);
                messageBean.setFileSize((float) fileSize);
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                activity.saveLocalMessage(messageBean);
            }
        });
    }

    /**
     * State 1 marks an earlier own file entry as sent and broadcasts it; any other state appends a
     * new own file entry holding the local path.
     */
    public void onSendFile(String url, String fileName, int state) {
        if (state == 1) {
            for (int i = 0; i < mMessageBeanList.size(); i++) {
                int type = mMessageBeanList.get(i).getType();
                if (type == 1) {
                    String message = mMessageBeanList.get(i).getMessage();
                    // Entries are matched by file name only: a stored path ".../a/doc.pdf" matches
                    // fileName "doc.pdf", and the first match wins.
                    if (new File(message).getName().equals(fileName)) {
                        mMessageBeanList.get(i).setState(state);

                        Map<String, Object> map = new HashMap<>();
                        map.put("messageType", "File");
                        map.put("fileName", fileName);
                        // The size sent is the one recorded when the entry was added, and the
                        // uploaded url goes out as the content.
                        map.put("fileSize", mMessageBeanList.get(i).getFileSize());
                        map.put("content", url);
                        Gson gson = new Gson();
                        String json = gson.toJson(map);
                        activity.sendIMMessage(json);
                        activity.saveLocalMessage(mMessageBeanList.get(i));

                        // The row index is known only inside the loop, so the whole list is
                        // refreshed; return skips the insert notify below.
                        mMessageAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }

        } else {
            // The local path is kept as the message so that a later state-1 call can find this
            // entry through File.getName.
            MessageBean messageBean = new MessageBean(1, DemoCache.getAnsRtmUid()+"", url, true, state, fileName);
            File file = new File(url);
            if (file.exists()) {
                // Integer division by 1024 gives whole kilobytes, truncated: 2047 bytes becomes 1
                // and 500 bytes becomes 0.
                messageBean.setFileSize(file.length() / 1024);
            }
            mMessageBeanList.add(messageBean);
        }


        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());

    }

    public void initHistoryMessage(String data) {
        if (data.equals("")) return;
        Gson gson = new Gson();
        ArrayList<MessageBean> list = gson.fromJson(data, new TypeToken<ArrayList<MessageBean>>() {
        }.getType());

        // Gson returns null for the JSON literal null, so this guard keeps addAll from failing.
        if (list != null) {
            mMessageBeanList.addAll(list);
        }

        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on resume so that bean changes made while paused, such as a file's
        // state, are shown; the null check covers a resume before init has run.
        if (mMessageAdapter != null && mMessageBeanList.size() > 0) {
            mMessageAdapter.notifyItemRangeChanged(0, mMessageBeanList.size());
        }
    }
}
