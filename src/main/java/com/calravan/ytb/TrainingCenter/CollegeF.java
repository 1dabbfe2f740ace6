/*
 * Shows the f_college layout as a fragment: onCreateView inflates it with no parent, and
 * onActivityCreated then calls initView, whose body is empty.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;

public class CollegeF extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_college, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {

    }
}
