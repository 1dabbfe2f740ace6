/*
 * Shows a title and a vertical list of images, one row per integer id in the launching intent's
 * "list" extra, with the title taken from "infor". MedicalMathSubActivity starts it with these
 * extras. Each row's bitmap is produced by BitmapHelper.readBitMap when the adapter binds that
 * row.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 医学计算：图片
 */
public class MedicalMathImageActivity extends BaseActivity {

    /**
     * Holds the Integer ids typed as Object so CommonObjectAdapter can take the list; getItemView
     * casts each one back to Integer.
     */
    private List<Object> imageList;

    private ListView listview;
    private CommonObjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_medical_math_image_layout), params);
        init();
    }

    private void init() {
        imageList = new ArrayList<>();
        // The "list" extra is required, since its contents are copied straight into imageList.
        imageList.addAll(getIntent().getIntegerArrayListExtra("list"));
        infor.setText(getIntent().getStringExtra("infor"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKey();
            }
        });

        listview = (ListView) findViewById(R.id.lv_medical_math_image_layout);
        // The list is only for display: it is disabled and has no item click listener.
        listview.setEnabled(false);

        adapter = new CommonObjectAdapter(imageList);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> startList, int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // A new row inflates the item layout and stores its holder in the tag; a recycled
                // row reads the holder back instead of looking up the ImageView again.
                if (view == null) {
                    viewHolder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.item_medical_math_image_layout, null);
                    viewHolder.img = (ImageView) view.findViewById(R.id.img_item_medical_math_image_layout);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // The bitmap is read again each time a row is bound, including when a recycled row
                // scrolls back into view.
                viewHolder.img.setImageBitmap(BitmapHelper
                        .readBitMap(MedicalMathImageActivity.this, (Integer) startList.get(i)));
                return view;
            }

            @Override
            public void updateListoneView(View view, int i) {

            }

            class ViewHolder {
                ImageView img;
            }
        });

        listview.setAdapter(adapter);
    }

}
