/*
 * Shows a titled list of names taken from a ListModel passed as the "list" serializable extra, and
 * opens the activity class at the same position when a row is tapped. The model's three lists are
 * parallel: position i supplies the row text, the target class and, for MedicalMathImageActivity
 * targets, the image ids forwarded as that activity's "list" extra. The tapped name becomes the
 * next screen's "infor" title.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.ListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床数学：子页面
 */
public class MedicalMathSubActivity extends BaseActivity {

    private ListView listview;
    /**
     * list holds the row texts; the imageList entry at a position is used only when classList has
     * MedicalMathImageActivity at that position.
     */
    private List<Object> list, imageList;
    private CommonObjectAdapter adapter;
    /**
     * Must line up with list by position, because a tap on row i starts classList.get(i).
     */
    private List<Class<?>> classList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_medicalmath_sublist_layout), params);
        init();
    }

    private void init() {
        list = new ArrayList<>();
        classList = new ArrayList<>();
        imageList = new ArrayList<>();

        infor.setText(getIntent().getStringExtra("infor"));

        // All three lists come from the same "list" extra, which is read and cast once per list.
        // The row count is list's size, so the other two lists need an entry for every row.
        list.addAll(((ListModel) getIntent().getSerializableExtra("list")).getObList());
        classList.addAll(((ListModel) getIntent().getSerializableExtra("list")).getClsList());
        imageList.addAll(((ListModel) getIntent().getSerializableExtra("list")).getImageList());

        listview = (ListView) findViewById(R.id.lv_medicalmath);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKey();
            }
        });

        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> startList, int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                if (view == null) {
                    viewHolder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.item_medicalmath_sublist_layout, null);
                    viewHolder.name = (TextView) view.findViewById(R.id.tv_name_item_medicalmath_sublist_layout);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                // Rows are cast to CharSequence, so the model's object list must contain strings
                // or other CharSequence values.
                viewHolder.name.setText((CharSequence) startList.get(i));
                return view;
            }

            @Override
            public void updateListoneView(View view, int i) {

            }

            class ViewHolder {
                TextView name;
            }
        });

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MedicalMathSubActivity.this, classList.get(i));

                // The tapped name becomes "infor", which both this class and
                // MedicalMathImageActivity use as their header text.
                intent.putExtra("infor", list.get(i).toString());

                // The class is checked by identity. If row 2 targets MedicalMathImageActivity,
                // imageList.get(2) must be an ArrayList of Integer ids; for any other target, that
                // entry is ignored.
                if (classList.get(i) == MedicalMathImageActivity.class) {
                    intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) imageList.get(i));
                }
                goActivity(intent);
            }
        });
    }

}
