/*
 * Shows the classroom chat as a scrolling list and passes the user's actions to the host
 * NewClassCoursesActivity. Once the host activity exists, init reads the fragment arguments, loads
 * the JSON history into mMessageBeanList and wires up the buttons. The adapter holds that same
 * list, so each change goes into the list first and the adapter is notified afterwards. The
 * activity calls onClickSend, onReceived, onReceivedFile and onSendFile to add or update rows.
 * Outgoing text and finished file uploads are turned into JSON and sent through the activity,
 * which also stores each message locally.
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
import android.widget.ImageView;
import android.widget.Toast;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.reflect.TypeToken;

import com.cynovik.R;
import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.education.activity.FileDownLoadActivity;
import com.cynovik.wangyi.education.activity.NewClassCoursesActivity;
import com.cynovik.wangyi.education.adapter.NewClassMessageAdapter;
import com.cynovik.wangyi.education.model.MessageBean;
import com.cynovik.wangyi.education.util.MessageUtil;

import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 聊天室
 * */
public class NewClassCourseRtmMessageFragment extends Fragment {

    private final String TAG = " getActivity()";
    /**
     * Backing list shared with mMessageAdapter; adding to it without a notify call leaves the view
     * stale.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private NewClassMessageAdapter mMessageAdapter;

    private String mUserId = "";
    private String mNickName = "";
    private NewClassCoursesActivity activity; // 上下文=父类
    private int mChannelMemberCount = 1;
    private ImageView showInput,showShield,handsUp;
    /**
     * True from a hand-raise tap until setHandsUpState clears it; while it is true, further taps
     * only show a toast.
     */
    private boolean handsState = false; // 申请连线的状态
    private String logName;
    /**
     * Root view from onCreateView; init looks up its child views through it, so it must be set
     * before onActivityCreated runs.
     */
    private View inflate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each lifecycle step is logged together with the current room number.
        WriteOperFile.saveLog( getContext(),"NewClassCourseRtmMessageFragment-onCreateView",ClassCourseCache.getRoomNo());
        inflate = inflater.inflate(R.layout.fragment_new_class_rtm_message, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WriteOperFile.saveLog( getContext(),"NewClassCourseRtmMessageFragment-onActivityCreated",ClassCourseCache.getRoomNo());
        // The cast requires the host to be a NewClassCoursesActivity, because the click handlers
        // and send paths call into it.
        activity = (NewClassCoursesActivity) getActivity();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        WriteOperFile.saveLog( getContext(),"NewClassCourseRtmMessageFragment-onStart",ClassCourseCache.getRoomNo());
    }

    private void init() {
        Bundle arguments = getArguments();
        // Arguments must be set; userId and targetName become the sender fields of outgoing
        // messages, and msg holds the history JSON.
        mUserId = arguments.getString("userId");
        mNickName = arguments.getString("targetName");
        String msg = arguments.getString("msg");
        mChannelMemberCount = arguments.getInt("num");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageAdapter = new NewClassMessageAdapter(getContext(), mMessageBeanList);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.message_list);
        showInput = (ImageView) inflate.findViewById(R.id.show_edit_input);
        showShield = (ImageView) inflate.findViewById(R.id.show_only_teacher);
        handsUp = (ImageView) inflate.findViewById(R.id.hands_up);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);
        // History is loaded after the adapter is attached, so the scroll to the last row applies
        // to the visible list.
        initHistoryMessage(msg);
        showInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickSendMessage();
            }
        });

        // 屏蔽消息
        showShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Toggles between flag 1 and flag 2, swapping the icon to match. When shielded
                // (any flag other than 1), a tap restores flag 1; otherwise it sets 2.
                if(getIsShield()){
                    showShield.setImageResource(R.mipmap.class_courses_shield_false);
                    setShield(1);
                    Toast.makeText(activity, getResources().getString(R.string.all_message), Toast.LENGTH_SHORT).show();
                }else{
                    showShield.setImageResource(R.mipmap.class_courses_shield);
                    setShield(2);
                    Toast.makeText(activity, getResources().getString(R.string.only_tutors_and_my_message), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // 申请连线
        handsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tap sends a hand-raise request and turns the icon yellow; the
                // state stays set until the activity resets it through setHandsUpState.
                if(!handsState){
                    handsState = true;
                    activity.sendHandsUpMessage();
                    handsUp.setImageResource(R.mipmap.class_hands_up_yellow);
                }else{
                    Toast.makeText(activity,"正在申请连线中，请耐心等待吧",Toast.LENGTH_SHORT).show();
                }


            }
        });
        // 点击文件消息时打开下载页
        mMessageAdapter.setItemOnClick( new NewClassMessageAdapter.ItemOnClick(){

            @Override
            public void onClick(int pos) {
                MessageBean messageBean = mMessageBeanList.get(pos);
                // Only file rows (type 1) open the download screen; taps on other rows do nothing.
                if(messageBean.getType() == 1){
                    FileDownLoadActivity.start(getContext(), messageBean);
                }
            }
        });
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        WriteOperFile.saveLog( getContext(),"NewClassCourseRtmMessageFragment-onDestroy",ClassCourseCache.getRoomNo());
    }

    /**
     * 点击发送按钮
     */
    public void onClickSend(String msg) {
        // Empty input sends nothing.
        if (msg.equals("")) {
            return;
        }
        sendChannelMessage(msg);
    }

    public void sendChannelMessage(String message) {
        // Own messages are marked as sent by this user, with job type 2, and appear in the list
        // before the network send.
        MessageBean messageBean = new MessageBean(mUserId, message, true);
        messageBean.setJobType(2);
        messageBean.setNickName(mNickName);
        mMessageBeanList.add(messageBean);
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

        // The payload is a JSON object with messageType IM and content holding the text; for
        // example, sending hi yields content hi.
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "IM");
        map.put("content", message);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        activity.sendRTMMessage(json);
        activity.saveLocalMessage( messageBean);
    }
    

    // 申请连线状态01
    public void setHandsUpState() {

        // Restores full opacity and clickability and clears handsState, so the next tap sends a
        // new request.
        handsUp.setAlpha(1.0f);
        handsUp.setClickable(true);
        handsState = false;
        handsUp.setImageResource(R.mipmap.class_courses_hands_up);
    }
    // 申请连线状态02
    public void setHandsUpStateOk() {
        // Disables the button and dims it to half opacity; handsState is left unchanged.
        handsUp.setClickable(false);
        handsUp.setAlpha(0.5f);
        handsUp.setImageResource(R.mipmap.class_courses_hands_up);

    }



    /**
     * 获取一个随机的背景颜色
     *
     * @param account 对应消息发送的用户account
     * @return 随机的颜色值
     */
    private int getMessageColor(String account) {
        // Reuses the background of the first listed message from the same account, so one sender
        // keeps one color. Only an account not yet in the list gets a random pick from
        // MessageUtil.COLOR_ARRAY.
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount()))
                return mMessageBeanList.get(i).getBackground();
        }
        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void showToast(final String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    /**
     * May be called off the UI thread: the row is added and saved on the calling thread, while the
     * adapter notify and scroll are posted to the UI thread. The role becomes the job type.
     */
    public void onReceived(final String contentText,RtmChannelMember fromMember,int role,String nickName) {
        String accountStr=  fromMember.getUserId();
        Log.i(TAG, "onMessageReceived account = " + accountStr + " msg = " + contentText);
        MessageBean messageBean = new MessageBean(accountStr, contentText, false);
        messageBean.setBackground(getMessageColor(accountStr));
        messageBean.setJobType(role);
        messageBean.setNickName(nickName);
        mMessageBeanList.add(messageBean);
        activity.saveLocalMessage( messageBean);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            }
        });
    }

    /*
    * 接收文件消息 str为文件md5
    *                fileName src_object_name
    *                fileSize
    *                rtmChannelMember fromMember
    * */
    public void onReceivedFile(String str,String fileName,double fileSize,RtmChannelMember fromMember,String nickName,int jobType) {
        String accountFile= fromMember.getUserId();
        // Builds an incoming file row of type 1 with state 0, keeping the md5 in the message
        // field; the double size is narrowed to float.
        MessageBean messageBean = new MessageBean(1, accountFile, str, false, 0, fileName,nickName,jobType);
        messageBean.setFileSize((float) fileSize);
        mMessageBeanList.add(messageBean);
        activity.saveLocalMessage( messageBean);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            }
        });
    }
    /*
    * 发送文件 str：0成功的话是文件的md5，失败的话是本地的文件路径，进度的话是进度
    *  filename 文件名称 如果是成功的话是服务端返回的 src_object_name
    *  state 状态 成功的话是 1  失败2   进度-1
    * */
    public void onSendFile(String str,String fileName,int state) {
        // On success the pending row is found by file name, since its message holds the local
        // path. For example, for /sdcard/a/report.pdf the name report.pdf is compared with
        // fileName. The first matching type-1 row is marked with this state, announced to the
        // channel as a File message with name, size and md5, then saved.
        if(state == 1){
            //成功改变状态
            for (int i = 0 ; i < mMessageBeanList.size();i++){
                if(mMessageBeanList.get(i).getType() == 1){
                    String message = mMessageBeanList.get(i).getMessage();
                    File f = new File(message);
                    String name = f.getName();
                    if(name.equals(fileName)){
                        mMessageBeanList.get(i).setState(state);
                        Map<String, Object> map = new HashMap<>();
                        map.put("messageType", "File");
                        map.put("fileName", fileName);
                        map.put("fileSize",mMessageBeanList.get(i).getFileSize());
                        map.put("content", str);
                        Gson gson = new Gson();
                        String json = gson.toJson(map);
                        activity.sendRTMMessage(json);
                        activity.saveLocalMessage( mMessageBeanList.get(i));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                            }
                        });
                        // Returning here skips the insert notification below, since no row was
                        // added.
                        return;
                    }
                }
            }

        }else{
            // Failure and progress calls each add a new own file row holding the local path.
            MessageBean messageBean = new MessageBean(1, mUserId, str, true, state, fileName,mNickName,0);
            messageBean.setNickName(mNickName);
            File file = new File(str);
            if(file.exists()){
                // Size is stored in whole kilobytes by integer division, so 3000 bytes gives 2; a
                // missing file leaves the size unset.
                messageBean.setFileSize(file.length()/1024);
            }

            mMessageBeanList.add(messageBean);
        }

        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    public void initHistoryMessage(String messageJson) {
        Gson gson = new Gson();
        // Parsed history is appended after any rows already present; Gson returns null for null or
        // empty input, and that adds nothing.
        ArrayList<MessageBean> list = gson.fromJson(messageJson, new TypeToken<ArrayList<MessageBean>>() {
        }.getType());
        if(list!=null){
            mMessageBeanList.addAll(list);
        }
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        WriteOperFile.saveLog( getContext(),"NewClassCourseRtmMessageFragment-onResume",ClassCourseCache.getRoomNo());
        // The guard skips the refresh before init has created the adapter, or when there are no
        // rows.
        if(mMessageAdapter!=null&&mMessageBeanList.size()>0){
            mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        }
    }

    //设置屏蔽级别
    public void  setShield(int flag){
        // The flag is stored on the adapter, and every row is rebound on the UI thread because the
        // change can affect any of them.
        mMessageAdapter.setFlag( flag);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            }
        });

    }
    //获取屏蔽级别
    public boolean getIsShield(){
        // Any flag other than 1 counts as shielded.
        return mMessageAdapter.getFlag()==1?false:true;
    }

}
