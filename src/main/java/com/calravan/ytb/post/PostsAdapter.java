/*
 * Lets one ListView mix three kinds of rows, posts, questions and ads, by choosing the view class
 * from each item's runtime type and its question_no key. getItemViewType and getView use the same
 * test, so the ListView recycles only views of the type a position needs.
 */
package com.calravan.ytb.post;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.advertisement.AdItemView;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.question.QuestionView2;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PostsAdapter extends BaseAdapter {
    private final Activity context;
    /**
     * Held by reference and not copied, so later changes the caller makes to the list appear on
     * the next notifyDataSetChanged.
     */
    private List<?> data;

    public PostsAdapter(Activity context) {
        this.context = context;
    }

    public void setData(List<?> data) {
        // Empties the previously held list in place, which also empties that list for the caller
        // that owns it.
        if (this.data != null) {
            this.data.clear();
        }
        this.data = data;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType returns, 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = data.get(position);
        if (obj instanceof PostCards) {
            return 0;
        } else if (obj instanceof Map && !StringUtil.checkNull(((Map<?, ?>)obj).get("question_no"))) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public int getCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                convertView = new PostsItemView(context);
            } else if (type == 1) {
                convertView = new QuestionView2(context);
            } else {
                convertView = new AdItemView(context);
                // Ad views are tagged with the hosting activity's class.
                convertView.setTag(context.getClass());
            }
        }

        // Each branch checks both the view class and the item type, so a mismatched pair leaves
        // the view as it was instead of binding it.
        if (type == 0 && convertView instanceof PostsItemView && data.get(position) instanceof PostCards) {
            ((PostsItemView) convertView).setPostCardsInfo((PostCards) data.get(position));
        } else if (type == 1 && convertView instanceof QuestionView2 && data.get(position) instanceof Map) {
            ((QuestionView2) convertView).showData((JSONObject) data.get(position));
        } else if (type == 2 && convertView instanceof AdItemView && data.get(position) instanceof Map) {
            ((AdItemView) convertView).showData((JSONObject) data.get(position));
        }

        return convertView;
    }

    public void updateListView(List<?> list) {
        // Replaces the list reference and redraws; an empty list shows no rows.
        this.data = list;
        notifyDataSetChanged();
    }
}
