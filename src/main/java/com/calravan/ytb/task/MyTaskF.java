/*
 * Fragment that inflates the task layout and asks its MyTaskView to reload each time the fragment
 * resumes.
 */
package com.calravan.ytb.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;

public class MyTaskF extends BaseFragment {
    private MyTaskView myTaskView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.f_my_task, null);
        myTaskView= view.findViewById(R.id.my_task_view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        myTaskView.getData();
    }
}
