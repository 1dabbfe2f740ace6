/*
 * Row view for one skill JSON object: it shows the skill's name and shows the certificate label
 * only when certificate_count is above zero. A tap starts SkillCourseListA with the skill's id and
 * name as the extras that screen reads.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.util.StringUtil;

/**
 * Row of one skill (技能速成): its name and, when it has certificates, a certificate label.
 * A tap opens the skill's course list.
 */
public class SkillItemView extends LinearLayout {

    private final Context context;
    private final TextView nameTV;
    private final TextView certificateTV;

    public SkillItemView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_skill, this);
        nameTV = view.findViewById(R.id.skill_name_tv);
        certificateTV = view.findViewById(R.id.skill_certificate_tv);
    }

    public void showData(final JSONObject skillObject) {
        nameTV.setText(StringUtil.nonEmpty(skillObject.getString("skill_name")));
        // A missing or non-numeric count is converted by StringUtil.toInt, and the label is hidden
        // unless the result is above zero.
        certificateTV.setVisibility(StringUtil.toInt(skillObject.get("certificate_count")) > 0 ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a reused row opens the skill it shows now.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SkillCourseListA.class);
                intent.putExtra("skillId", skillObject.getString("skill_id"));
                intent.putExtra("title", skillObject.getString("skill_name"));
                context.startActivity(intent);
            }
        });
    }
}
