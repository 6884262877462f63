/*
 * Lists a group's homework messages newest first, read from the local message store in pages of up
 * to 20 custom messages. onCreate loads the first page from the current time. Once the recycler
 * view has been laid out, it builds the adapter with the view's width and sets up pull-to-refresh
 * and load-more. The adapter shares the emMessages list: getData appends to it and re-sorts, and
 * each listener then notifies the adapter. Tapping a row's more action opens EaseWorkOpenActivity
 * with that message.
 */
package com.cynovik.easeim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cynovik.R;
import com.cynovik.easeim.adapter.EaseWorkSearchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EaseWorkSearchActivity extends AppCompatActivity {

    private String groupId;

    private EMConversation conversation;

    /**
     * Shared with the adapter and kept sorted newest first by comparator after each load.
     */
    private List<EMMessage> emMessages = new ArrayList<>();

    private EaseWorkSearchAdapter easeWorkSearchAdapter;

    /**
     * Orders by message time, descending. Equal times compare as equal, so the sort keeps their
     * existing relative order.
     */
    Comparator<EMMessage> comparator = new Comparator<EMMessage>() {
        @Override
        public int compare(EMMessage o1, EMMessage o2) {
            if (o1.getMsgTime() > o2.getMsgTime()) {
                return -1;
            } else if (o1.getMsgTime() < o2.getMsgTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @BindView(R.id.work_search_back)
    ImageView workSearchBack;
    @BindView(R.id.work_search_recycler)
    XRecyclerView workSearchRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_work_search);
        ButterKnife.bind(this);

        String groupIdExtra = getIntent().getStringExtra("groupId");

        // getData checks this for null; when it is null, the list stays empty.
        conversation = EMClient.getInstance().chatManager().getConversation(groupIdExtra);

        getData(new Date().getTime());

        // Deferred until after layout, because the adapter is given the recycler's width.
        workSearchRecycler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EaseWorkSearchActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                workSearchRecycler.setLayoutManager(linearLayoutManager);

                String filePath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/easeFile/";

                easeWorkSearchAdapter = new EaseWorkSearchAdapter(EaseWorkSearchActivity.this, workSearchRecycler.getWidth(), emMessages, filePath, new EaseWorkSearchAdapter.AdapterListener() {
                    @Override
                    public void clickImage(Intent intent) {
                        startActivity(intent);
                    }

                    @Override
                    public void clickMore(EMMessage msg) {
                        Intent intent = new Intent(EaseWorkSearchActivity.this, EaseWorkOpenActivity.class);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                    }
                });

                workSearchRecycler.setLoadingMoreEnabled(true);
                workSearchRecycler.setRefreshProgressStyle(22);
                workSearchRecycler.setLoadingMoreProgressStyle(4);

                workSearchRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        // The adapter keeps this list, so it is emptied rather than replaced.
                        emMessages.clear();
                        getData(new Date().getTime());
                        easeWorkSearchAdapter.notifyDataSetChanged();
                        workSearchRecycler.refreshComplete();
                    }

                    @Override
                    public void onLoadMore() {
                        // The next page starts at the oldest listed message's time, or at now when
                        // the list is empty.
                        getData(emMessages.size() > 0 ? emMessages.get(emMessages.size() - 1).getMsgTime() : new Date().getTime());
                        easeWorkSearchAdapter.notifyDataSetChanged();
                        workSearchRecycler.loadMoreComplete();
                    }
                });

                workSearchRecycler.setAdapter(easeWorkSearchAdapter);
            }
        });


    }

    /**
     * Appends to emMessages and never clears it; callers that need a fresh list clear it first.
     */
    private void getData(Long time) {
        if (conversation != null) {
            // Fetches up to 20 custom messages searching upward from time. The homework ones are
            // appended and then re-sorted.
            for (EMMessage message : conversation.searchCustomMsgFromDB(null, time, 20, null, EMConversation.EMSearchDirection.UP)) {
                // Only homework posts carry the content a row shows; group files and course notices
                // have none.
                if (((EMCustomMessageBody) message.getBody()).event().startsWith("HOMEWORK_")) {
                    emMessages.add(message);
                }
            }
            // Re-sorting the whole list after each page keeps it newest first.
            Collections.sort(emMessages, comparator);
        }
    }


    /**
     * Only the back arrow is bound here; it closes this screen.
     */
    @OnClick(R.id.work_search_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.work_search_back:
                finish();
                break;
        }
    }
}
