/*
 * Shows the class participants passed in the fragment arguments under LIST_PEOPLE, and updates
 * per-participant state by RTC uid. Each update method changes only the first bean whose uid
 * matches, then refreshes the adapter. Lookups with no match change nothing but still refresh. The
 * arguments must contain the list before onActivityCreated runs, because initFragment reads it
 * then, and every other method uses list and adapter.
 */
package com.cynovik.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynovik.R;
import com.cynovik.wangyi.education.activity.NewClassCoursesActivity;
import com.cynovik.wangyi.education.adapter.ClassPeopleListAdapter;
import com.cynovik.wangyi.education.util.SmallClassTeacherBean;

import java.util.ArrayList;

public class ClassCoursesShowPeopleFragment extends Fragment {
    /**
     * The argument key under which the caller stores the ArrayList of SmallClassTeacherBean.
     */
    public static String LIST_PEOPLE = "people_list";
    private NewClassCoursesActivity activity;
    private View inflate;
    private ListView listView;
    private ArrayList<SmallClassTeacherBean> list;
    private ClassPeopleListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_class_people_list, container, false);

        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewClassCoursesActivity) getActivity();
        initFragment();
    }

    private void initFragment() {
        listView = (ListView) inflate.findViewById(R.id.people_list_list);
        list = getArguments().getParcelableArrayList(LIST_PEOPLE);
        adapter = new ClassPeopleListAdapter(list, activity);
        listView.setAdapter(adapter);
    }

    /**
     * Refreshes the adapter directly rather than through runOnUiThread, so a caller on a
     * background thread must use one of the other update methods' paths instead.
     */
    public void updateHandsState(int rtcUid, boolean handUp) {
        for (SmallClassTeacherBean bean : list) {
            if (bean.getRtcUid() == rtcUid) {
                bean.setHandsState(handUp);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断是否有人举手
     */
    public boolean isHandUp() {
        // Returns true as soon as any participant has a raised hand, and false for an empty list.
        for (SmallClassTeacherBean bean : list) {
            if (bean.isHandsState()) {
                return true;
            }
        }
        return false;
    }

    public void notifyDataSetChanged() {
        // Posts the refresh to the activity's UI thread, so updatePenInteraction and
        // updateForbidState can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void updatePenInteraction(int rtcUid, boolean isAllowPen) {
        for (SmallClassTeacherBean bean : list) {
            if (bean.getRtcUid() == rtcUid) {
                bean.setPenInteraction(isAllowPen);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateForbidState(int rtcUid, boolean isForbid) {
        for (SmallClassTeacherBean bean : list) {
            if (bean.getRtcUid() == rtcUid) {
                bean.setForbidMessage(isForbid);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
