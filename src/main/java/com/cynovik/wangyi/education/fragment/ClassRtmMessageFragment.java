/*
 * Shows a class channel's chat in a list. The list is filled first from history JSON in the
 * fragment arguments, then from messages the hosting NewClassCoursesActivity forwards through
 * onReceived, onReceivedFile and onSendFile. Outgoing text and completed file sends are wrapped in
 * a small JSON map and handed back to the activity to send over RTM, and most added messages are
 * also passed to the activity for local saving. mMessageBeanList is the adapter's backing list, so
 * changes to it are followed by adapter notifications. The host must be a NewClassCoursesActivity
 * and must supply the arguments before onActivityCreated runs.
 */
package com.cynovik.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.reflect.TypeToken;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cynovik.R;
import com.cynovik.wangyi.education.activity.FileDownLoadActivity;
import com.cynovik.wangyi.education.activity.NewClassCoursesActivity;
import com.cynovik.wangyi.education.adapter.ClassMessageAdapter;
import com.cynovik.wangyi.education.model.MessageBean;
import com.cynovik.wangyi.education.util.MessageUtil;

import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRtmMessageFragment extends Fragment {
    /**
     * Set by a cast in onActivityCreated; any other host activity throws ClassCastException there.
     */
    private NewClassCoursesActivity activity;
    private boolean mIsPeerToPeerMode = false;
    private String mUserId = "";
    private String mNickName = "";
    private XRecyclerView mRecyclerView;
    /**
     * Shared with ClassMessageAdapter as its data, so the positions passed to notify calls index
     * into this list.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private ClassMessageAdapter mMessageAdapter;
    private EditText mMsgEditText;
    /**
     * Shown in the title. The "num" argument overwrites the default of 1 and yields 0 when that
     * key is absent.
     */
    private int mChannelMemberCount = 1;
    private TextView sendMessage;

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvShield;
    private final String TAG = " getActivity()";
    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because init looks up the child views later, from onActivityCreated.
        inflate = inflater.inflate(R.layout.fragment_class_rtm_message, container, false);
        return inflate;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewClassCoursesActivity) getActivity();
        init();
    }

    private void init() {
        // A null bundle throws NullPointerException. Missing keys give false, null or 0 instead of
        // errors.
        Bundle bundle = getArguments();
        mIsPeerToPeerMode = bundle.getBoolean("chatMode", false);
        mUserId = bundle.getString("userId");
        mNickName = bundle.getString("targetName");
        String msg = bundle.getString("msg");
        mChannelMemberCount = bundle.getInt("num");

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext());
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageAdapter = new ClassMessageAdapter(getContext(), mMessageBeanList);

        mRecyclerView = inflate.findViewById(R.id.message_list);
        mRecyclerView.setLayoutManager(verticalLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);
        // History is loaded after the adapter is attached, so the notification reaches the list.
        initHistoryMessage(msg);

        sendMessage = inflate.findViewById(R.id.selection_chat_btn);
        mMsgEditText = inflate.findViewById(R.id.message_edittiext);
        tvBack = inflate.findViewById(R.id.message_back);
        tvTitle = inflate.findViewById(R.id.message_title);
        tvShield = inflate.findViewById(R.id.message_shield);

        // For example, a "num" of 12 shows 参与人(12).
        tvTitle.setText("参与人(" + mChannelMemberCount + ")");

        mMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recolours the send button on every edit: the inactive colour when the box is
                // empty, the active colour otherwise. It never enables or disables the button.
                if ("".equals(mMsgEditText.getText().toString())) {
                    sendMessage.setTextColor(getResources().getColor(R.color.color_class_chat_send_no));
                } else {
                    sendMessage.setTextColor(getResources().getColor(R.color.color_class_chat_send));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend(v);//点击发送
            }
        });

        // Pull-to-refresh only ends the refresh straight away, and load-more is switched off, so
        // the list never fetches older messages.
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

        mMessageAdapter.setItemOnClick(new ClassMessageAdapter.ItemOnClick() {
            @Override
            public void onClick(int pos) {
                // pos indexes mMessageBeanList directly. Type 1 marks a file message, and only
                // those open the download screen.
                MessageBean bean = mMessageBeanList.get(pos);
                if (bean.getType() == 1) {//如果是文件下载，打开文件下载页面
                    FileDownLoadActivity.start(getContext(), bean);
                }
            }
        });

        //屏蔽学生
        tvShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 is the unshielded state and flag 2 the shielded state that getIsShield
                // reports. The full refresh lets every row re-read the flag.
                if (mMessageAdapter.getFlag() == 1) {
                    tvShield.setText("取消屏蔽");
                    mMessageAdapter.setFlag(2);
                } else {
                    tvShield.setText("屏蔽同学");
                    mMessageAdapter.setFlag(1);
                }
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onClickSend(View v) {
        String s = mMsgEditText.getText().toString();
        // Empty input sends nothing, but the box is cleared either way. Whitespace-only text is
        // still sent.
        if (!s.equals("")) {
            sendChannelMessage(s);
        }
        mMsgEditText.setText("");
    }

    private void sendChannelMessage(String content) {//群发消息

        // true marks the bean as this user's own message. Job type 2 is also given to own file
        // messages created in onSendFile.
        MessageBean bean = new MessageBean(mUserId, content, true);
        bean.setJobType(2);
        bean.setNickName(mNickName);
        mMessageBeanList.add(bean);

        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        // The same size-based scroll follows every insertion in this class.
        mRecyclerView.scrollToPosition(mMessageBeanList.size());

        // Wire format, for example {"messageType":"IM","content":"hi"}. Because the map is a
        // HashMap, key order in the JSON is not fixed.
        Map<String, String> map = new HashMap<>();
        map.put("messageType", "IM");
        map.put("content", content);
        Gson gson = new Gson();
        String mapJsonStr = gson.toJson(map);
        activity.sendRTMMessage(mapJsonStr);

        // Saving the same bean that is shown keeps the displayed list and local storage in step.
        activity.saveLocalMessage(bean);

    }

    /**
     * Reuses the colour of the first earlier message from the same account, so a sender keeps one
     * colour. A sender not yet in the list gets a random entry of MessageUtil.COLOR_ARRAY.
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

    public void onReceived(final String msg, final RtmChannelMember fromMember, final int type, final String nickName) {
        // The caller's thread need not be the UI thread, so list and adapter changes are posted to
        // it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = fromMember.getUserId();
                Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);

                MessageBean bean = new MessageBean(account, msg, false);
                // The colour is chosen before the bean is added, so the lookup never matches the
                // new message itself.
                bean.setBackground(getMessageColor(account));
                bean.setJobType(type);
                bean.setNickName(nickName);
                mMessageBeanList.add(bean);

                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                activity.saveLocalMessage(bean);
            }
        });
    }

    public void onReceivedFile(final String msg, final String fileName, final double fileSize, final RtmChannelMember fromMember, final String nickName, final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = fromMember.getUserId();

                MessageBean bean = new MessageBean(1, account, msg, false, 0, fileName, nickName, type);
                // The sender's job type is passed as the last constructor argument, and the
                // received size is narrowed to float.
                bean.setFileSize((float) fileSize);
                mMessageBeanList.add(bean);

                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                activity.saveLocalMessage(bean);
            }
        });
    }

    /**
     * Handles both outcomes of a local file send. State 1 finds the first file bean whose stored
     * path ends in fileName, marks it sent, announces it over RTM with path and size, saves it and
     * returns without notifying. Any other state appends a new own file bean and notifies.
     */
    public void onSendFile(final String path, final String fileName, final int state) {
        if (state == 1) {//发送文件成功刷新
            for (int i = 0; i < mMessageBeanList.size(); i++) {
                if (mMessageBeanList.get(i).getType() == 1) {
                    String message = mMessageBeanList.get(i).getMessage();
                    File file = new File(message);
                    String name = file.getName();
                    // Matching is by file name alone, so two files with the same name resolve to
                    // the earlier bean.
                    if (name.equals(fileName)) {
                        mMessageBeanList.get(i).setState(state);
                        Map<String, Object> map = new HashMap<>();
                        map.put("messageType", "File");
                        map.put("fileName", fileName);
                        map.put("fileSize", mMessageBeanList.get(i).getFileSize());
                        map.put("content", path);
                        Gson gson = new Gson();
                        String mapJsonStr = gson.toJson(map);
                        activity.sendRTMMessage(mapJsonStr);

                        activity.saveLocalMessage(mMessageBeanList.get(i));
                        return;
                    }
                }
            }
        } else {
            //发送文件未成功显示
            MessageBean bean = new MessageBean(1, mUserId, path, true, state, fileName, mNickName, 2);
            File file = new File(path);
            if (file.exists()) {
                // Size in whole kilobytes by integer division; for example, 5000 bytes gives 4. A
                // missing file leaves the bean's default size.
                bean.setFileSize(file.length() / 1024);
            }
            // Unlike the other insertion paths, an unsuccessful send is not saved locally.
            mMessageBeanList.add(bean);
        }
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }

    public void initHistoryMessage(String msg) {
        Gson gson = new Gson();
        // A null or empty msg makes Gson return null, hence the null check. Malformed JSON throws
        // a JsonSyntaxException.
        ArrayList<MessageBean> list = gson.fromJson(msg, new TypeToken<ArrayList<MessageBean>>() {
        }.getType());
        if (list != null) {
            mMessageBeanList.addAll(list);
        }
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against an adapter that init has not yet created. When messages exist, every row
        // is rebound so any adapter-side state is redrawn.
        if (mMessageAdapter != null) {
            if (mMessageBeanList.size() > 0) {
                mMessageAdapter.notifyItemRangeChanged(0, mMessageBeanList.size());
            }
        }
    }

    /**
     * Disables sending and swaps the hint. Until forbidOff runs, typing still recolours the button
     * through the TextWatcher, although the button stays disabled.
     */
    public void forbidOn() {//全体禁言

        mMsgEditText.setHint(R.string.single_forbid);
        sendMessage.setTextColor(getResources().getColor(R.color.color_class_chat_send_no));
        sendMessage.setEnabled(false);
    }

    /**
     * Restores the active colour even when the box is empty.
     */
    public void forbidOff() {

        mMsgEditText.setHint(R.string.single_input);
        sendMessage.setTextColor(getResources().getColor(R.color.color_class_chat_send));
        sendMessage.setEnabled(true);
    }

    /**
     * Relies on init having created the adapter; true whenever the flag is anything other than 1.
     */
    public boolean getIsShield() {
        return mMessageAdapter.getFlag() != 1;
    }

}
