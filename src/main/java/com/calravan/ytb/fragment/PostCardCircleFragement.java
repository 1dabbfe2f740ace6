/*
 * Offers ten department entries, each opening the post list for that department. init registers
 * the fragment as click listener for all ten; onClick first checks the logged-in user's status
 * and, when it parses to 0, only sends a broadcast with the authentication action. Otherwise the
 * clicked view's id picks the type, code and name passed on to PostCardsActivity. onShow records a
 * module visit each time the fragment is shown.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.PostCardsActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.net.api.InterFaceZhao;

public class PostCardCircleFragement extends BaseFragment implements View.OnClickListener {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.copyoffragement_post_card_circle, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

    }

    /**
     * All ten entries route to the same onClick, which tells them apart by view id.
     */
    private void init() {
        view.findViewById(R.id.psc_ll_internal_medicine).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_surgical).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_comprehensive).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_skin).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_tumor).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_cat).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_image).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_special_animal).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_chinese_veterinarian).setOnClickListener(this);
        view.findViewById(R.id.psc_ll_yanjke).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The status is parsed as an integer; while it is 0 no entry opens, and the broadcast is
        // sent instead.
        if (Integer.parseInt(application.getPersonalInfo().getStatue())
                == 0) {
            Intent intent = new Intent();
            intent.setAction("com.huyi.cyk.activity.authentication");
            getActivity().sendBroadcast(intent);
            return;
        }
        // Each case passes a type index from "0" to "9" in entry order, a code string and the
        // display name; for example the skin entry passes "3", "A0146" and "皮肤". An id with no
        // case does nothing.
        switch (v.getId()) {
            case R.id.psc_ll_internal_medicine://内科
                goToPostCards("0", "A0029", "内科");
                break;
            case R.id.psc_ll_surgical://外科
                goToPostCards("1", "A0030", "外科");
                break;
            case R.id.psc_ll_comprehensive://综合
                goToPostCards("2", "A0031", "综合");
                break;
            case R.id.psc_ll_skin://皮肤

                goToPostCards("3", "A0146", "皮肤");
                break;
            case R.id.psc_ll_tumor://肿瘤
                goToPostCards("4", "A0147", "肿瘤");
                break;
            case R.id.psc_ll_cat://猫科
                goToPostCards("5", "A0152", "猫科");
                break;
            case R.id.psc_ll_image://影像学
                goToPostCards("6", "A0149", "影像学");
                break;
            case R.id.psc_ll_special_animal://特种动物
                goToPostCards("7", "A0150", "特种动物");
                break;
            case R.id.psc_ll_chinese_veterinarian:    //中兽医
                goToPostCards("8", "A0151", "中兽医");
                break;
            case R.id.psc_ll_yanjke://眼科
                goToPostCards("9", "A0160", "眼科");
                break;
        }
    }

    /**
     * The three values travel as the "type", "code" and "name" extras; this calls startActivity
     * directly rather than goActivity.
     */
    private void goToPostCards(String type, String code, String name) {
        Intent intent = new Intent(getActivity(),PostCardsActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("code",code);
        intent.putExtra("name",name);
        startActivity(intent);
    }
    @Override
    public void onShow() {
        super.onShow();
        // 记录模块访问
        InterFaceZhao.modularRecord("D0004", null);
    }
}
