/*
 * Shows a checklist of fault entries taken from OneToOneCache inside ChatRoom1v1Activity and
 * reports the checked ones to the server. The fragment argument "code" picks the list: 0 loads the
 * answer faults and any other value the question faults. Tapping a row flips that entry's check
 * flag and redraws the list. Submit gathers the checked entries into a comma-joined code string
 * for the HTTP post, plus a numbered text that the activity sends once the server accepts. Close,
 * and submit with a selection, hide the fragment rather than remove it, and the flags are cleared
 * on close or on an accepted submit.
 */
package com.cynovik.wangyi.education.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.UiThreadUtil;
import com.cynovik.R;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.util.HTTPUtil;
import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.education.activity.ChatRoom1v1Activity;
import com.cynovik.wangyi.education.model.MalfunctionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MalfunctionListFragment extends Fragment {

    private static final String TAG = "MalfunctionListFragment";
    private ListView malfunctionListView;
    private View rootView;
    private List<MalfunctionInfo> listData;
    private TextView close;
    private TextView submit;
    private ChatRoom1v1Activity activity;
    /**
     * Number of checked entries found by the latest submit pass; it is reset on each tap and sets
     * both the separator and each entry's number.
     */
    private int count = 0;
    private String url = "/answer/reportFaults.jhtml";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.malfunction_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This cast ties the fragment to ChatRoom1v1Activity; any other host makes it throw
        // ClassCastException.
        activity = (ChatRoom1v1Activity) getActivity();
        init();

    }

    private void init() {
        close = rootView.findViewById(R.id.close);
        submit = rootView.findViewById(R.id.submit);
        malfunctionListView = rootView.findViewById(R.id.malfunction_list);
        // Arguments must have been set, or this line throws; a bundle without "code" reads as 0
        // and so selects the answer faults.
        int code = getArguments().getInt("code");
        if (code == 0){
            // Check flags are toggled directly on the entries the cache returns; no separate
            // selection state exists.
            listData = OneToOneCache.getAnsFaults();
        }else {
            listData = OneToOneCache.getQusFaults();
        }

        MultiSelectAdapter adapter = new MultiSelectAdapter();
        malfunctionListView.setAdapter(adapter);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteOperFile.saveLog(activity, "提交故障报告", OneToOneCache.getRoomNo());
                count = 0;
                StringBuffer imMessage = new StringBuffer();
                StringBuffer faultCodes = new StringBuffer();
                // For checked entries with codes 3 and 7 and values x and z, faultCodes becomes
                // "3,7" and imMessage "1、x,2、z"; the first entry gets no leading comma.
                for (MalfunctionInfo info:listData){
                    if (info.isCheck()){
                        count ++;
                        if (count == 1){
                            faultCodes.append(info.getCode());
                            imMessage.append(count+"、" + info.getValue());
                        }else {
                            faultCodes.append("," + info.getCode());
                            imMessage.append("," + count+"、" + info.getValue());
                        }
                    }
                }
                if (count == 0){
                    Toast.makeText(activity, "请选择需要提交的故障！", Toast.LENGTH_LONG).show();
                    WriteOperFile.saveLog(activity, "未选择", OneToOneCache.getRoomNo());
                }else {
                    // The fragment is hidden before the request is sent, so the callbacks below
                    // report back only by toast and log.
                    dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("roomNo", OneToOneCache.getRoomNo());
                    map.put("faultCode", faultCodes.toString());
                    HTTPUtil.post(activity, "https://api.example/q" + url, map, new HttpCallBack() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                // The success field is read as a string and parsed, so only "true"
                                // in any letter case counts as accepted.
                                boolean state = Boolean.parseBoolean(jsonObject.getString("success"));
                                if (state){
                                    activity.sendMalfunctionMessage(imMessage.toString());
                                    // Flags are cleared only after the server accepts; on failure
                                    // they stay set so the same selection can be submitted again.
                                    clearCheck();
                                    showToast(getResources().getString(R.string.successfully_submitted));
                                    WriteOperFile.saveLog(activity, "提交成功", OneToOneCache.getRoomNo());
                                }else {
                                    showToast("提交失败，请重试！");
                                    WriteOperFile.saveLog(activity, "提交失败，后台返回失败", OneToOneCache.getRoomNo());
                                }
                            }catch (Exception e){
                                showToast("提交失败，请重试！");
                                WriteOperFile.saveLog(activity, "提交成功，异常报错："+e, OneToOneCache.getRoomNo());
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            showToast("提交失败，请重试！");
                            WriteOperFile.saveLog(activity, "提交成功,异常报错："+e, OneToOneCache.getRoomNo());
                        }

                        @Override
                        public void onError(Response response) {
                            showToast("提交失败，请重试！");
                        }
                    });
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteOperFile.saveLog(activity, "关闭故障报告页面", OneToOneCache.getRoomNo());
                // Closing discards the selection, so the list opens with nothing checked next
                // time.
                clearCheck();
                dismiss();
            }
        });

    }

    private void clearCheck() {
        for (MalfunctionInfo info: listData){
            if (info.isCheck()){
                info.setCheck(false);
            }
        }
        // The rows shown must drop their checks too; a submit's result comes on the HTTP thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseAdapter) malfunctionListView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void dismiss(){
        // commitAllowingStateLoss lets the hide go through even after the activity has saved its
        // state; the fragment stays attached and can be shown again.
        activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    private void showToast(final String msg){
        // Toasts must be created on the UI thread, so this wrapper can be called from the HTTP
        // callbacks.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *  故障多选适配器
     */
    private class MultiSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                // New rows keep their child views in a ViewHolder tag, so a reused convertView
                // skips the findViewById lookups.
                convertView = LayoutInflater.from(activity).inflate(R.layout.malfunction_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.clickArea = convertView.findViewById(R.id.click_area);
                viewHolder.checkBox = convertView.findViewById(R.id.check_box);
                viewHolder.value = convertView.findViewById(R.id.value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Drawing a checked row turns submit blue, and editSync turns it grey first on every
            // toggle; after a toggle, submit is blue only if some redrawn row is checked.
            if (listData.get(position).isCheck()){
                viewHolder.checkBox.setChecked(true);
                submit.setTextColor(Color.parseColor("#0873E0"));
            }else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.value.setText(listData.get(position).getValue().toString());
            // The listener is replaced on each bind, so a reused row toggles the position it now
            // shows, not the one it was first inflated for.
            viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editSync(position);
                }
            });
            return convertView;
        }

        private void editSync(int i) {
            //切换时把按钮变成灰色
            submit.setTextColor(Color.parseColor("#D9D9D9"));
            // The flag in the data is flipped, not the CheckBox; notifyDataSetChanged then redraws
            // the rows, and getView sets each box from its flag.
            listData.get(i).setCheck(!listData.get(i).isCheck());
            notifyDataSetChanged();
        }

        /**
         * Caches one row's child views so they are looked up only once per inflated row.
         */
        private class ViewHolder {
            LinearLayout clickArea;
            CheckBox checkBox;
            TextView value;
        }
    }

}
