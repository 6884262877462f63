/*
 * Shows a gift ranking list for the hosting NewClassCoursesActivity. onCreateView finds the views.
 * onActivityCreated casts the host, builds the adapter over propList, fills the list once and
 * wires the back text to activity.changeGiftRankFragment(false). notifyDataSetChanged rebuilds
 * propList from the activity's giftRankList, then refreshes the adapter and the empty-state text.
 * It depends on the activity and adapter set in onActivityCreated, so it must not run before that.
 */
package com.cynovik.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.wangyi.education.activity.NewClassCoursesActivity;
import com.cynovik.wangyi.education.adapter.GiftRankAdapter;
import com.cynovik.wangyi.education.model.GiftRankBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ClassCoursesShowGiftRankFragment extends Fragment {
    private NewClassCoursesActivity activity;
    private View inflate;
    private TextView tvBack, tvNoBody;
    private ListView listView;
    private GiftRankAdapter giftRankAdapter;
    /**
     * The list handed to the adapter. It is refilled in place and never replaced.
     */
    ArrayList<GiftRankBean> propList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_class_gift_list, container, false);
        tvBack = (TextView) inflate.findViewById(R.id.gift_rank_back);
        tvNoBody = (TextView) inflate.findViewById(R.id.gift_rank_no_body);
        listView = (ListView) inflate.findViewById(R.id.gift_rank_list);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewClassCoursesActivity) getActivity();
        propList = new ArrayList<>();
        giftRankAdapter = new GiftRankAdapter(propList, activity);
        listView.setAdapter(giftRankAdapter);
        notifyDataSetChanged();
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.changeGiftRankFragment(false);
            }
        });
    }

    /**
     * Refilters and re-sorts before the adapter is told to refresh. tvNoBody is shown when no
     * entry has a positive total.
     */
    public void notifyDataSetChanged() {
        giftRankSort();
        giftRankAdapter.notifyData();
        if (propList.size() == 0) {
            tvNoBody.setVisibility(View.VISIBLE);
        } else {
            tvNoBody.setVisibility(View.GONE);
        }
    }

    private void giftRankSort() {
        // Entries with a total of 0 or below are left out. Totals 5, 0 and 12 yield [12, 5] after
        // the sort.
        propList.clear();
        for (int i = 0; i < activity.giftRankList.size(); i++) {
            if (activity.giftRankList.get(i).getTotal() > 0) {
                propList.add(activity.giftRankList.get(i));
            }
        }
        try {
            Collections.sort(propList, new Comparator<GiftRankBean>() {
                @Override
                public int compare(GiftRankBean giftRankBean, GiftRankBean t1) {
                    // Subtracting the first total from the second sorts the list in descending
                    // order of total.
                    return t1.getTotal() - giftRankBean.getTotal();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
