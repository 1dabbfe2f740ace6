/*
 * Lets the user choose specialties from a grid, with the user's existing choices preselected.
 * showData first loads the saved selection into userSelectSpecialtys and only then loads the
 * catalog, so the first render already highlights the chosen items. A tap toggles that item's
 * specialty_id in the selection set and redraws; selected items use specialty_image2 and blue
 * text. The back arrow shows a toast and stays on the screen while nothing is selected. The save
 * button builds a comma-joined id string when there is a selection, and otherwise stops loading
 * and shows a toast.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialtyA extends BaseActivity implements View.OnClickListener {
    public static final String SPECIALTY_UPDATE = "com.huyi.cyk.activity.specialty.update";

    private List datas = new ArrayList();
    private GridView gridView;
    private CommonObjectAdapter adapter;
    private QFLoadBtn saveBtn;

    private final List userSpecialtys = null;
    /**
     * Holds the specialty_id values exactly as the server returned them. contains and remove
     * compare with equals, so an Integer 3 from one endpoint and a String "3" from the other would
     * never match.
     */
    private final List userSelectSpecialtys = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initNavBar(R.layout.a_specialty), params);
        getTitleTV().setText("专科选择");
        getLeftIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is blocked until at least one specialty is selected.
                if (userSelectSpecialtys == null || userSelectSpecialtys.size() == 0) {
                    showToast("请最少选择一项专科");
                } else {
                    finishAnim();
                }
            }
        });

        initView();

        showData();
    }

    private void initView() {
        adapter = new CommonObjectAdapter(datas);

        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            class ViewHolder {
                QFImageView imageView;
                TextView textView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            @Override
            public View getItemView(List<Object> list, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_specialty, null);
                    holder.imageView = convertView.findViewById(R.id.image_view);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Reads the datas field, which showData replaces with the catalog.
                Map<String, Object> map = (Map<String, Object>) datas.get(position);
                MyLog.i("onItemClick", "map : " + map);

                holder.imageView.imageSize(100, 100).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + map.get("specialty_image"));
                holder.textView.setText(String.valueOf(map.get("specialty_name")));
                // Decides the highlighted look by whether this item's id is in the current
                // selection; notifyDataSetChanged after a tap reruns this for the visible cells.
                if (userSelectSpecialtys.contains(map.get("specialty_id"))) {
                    holder.imageView.imageSize(100, 100).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + map.get("specialty_image2"));
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_5, null));
                } else {
                    holder.imageView.imageSize(100, 100).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + map.get("specialty_image"));
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                }

                return convertView;
            }
        });
        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the row id l as the index into datas, so it relies on the adapter's item
                // ids matching positions.
                Map<String, Object> map = (Map<String, Object>) datas.get((int) l);
                if (userSelectSpecialtys.contains(map.get("specialty_id"))) {
                    // map.get returns Object, so this calls remove(Object) and drops the first
                    // equal id rather than removing by index.
                    userSelectSpecialtys.remove(map.get("specialty_id"));
                } else {
                    userSelectSpecialtys.add(map.get("specialty_id"));
                }
                MyLog.i("onItemClick", "userSelectSpecialtys : " + userSelectSpecialtys);
                adapter.notifyDataSetChanged();
            }
        });

        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
    }

    private void showData() {
        // 获取已经选择的专科
        InterFace.getUserSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && (base.getResult() != null) && (base.getResult() instanceof List)) {
                    List list = (List) base.getResult();
                    MyLog.i("onItemClick", "list : " + list);
                    for (Map<String, Object> map : (List<Map<String, Object>>) list) {
                        // Ids are appended without a duplicate check, so an id returned twice
                        // appears twice; a later tap then removes only one copy, and contains
                        // still reports it as selected.
                        userSelectSpecialtys.add(map.get("specialty_id"));
                    }
                }
                MyLog.i("onItemClick", "userSelectSpecialtys : " + userSelectSpecialtys);

                // 加载专科
                InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception exception) {
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && (base.getResult() != null) && (base.getResult() instanceof List)) {
                            // The new list replaces datas and is passed to the adapter, so the
                            // binder and the click handler read the catalog.
                            datas = (List) base.getResult();
                            adapter.updateListView(datas);
                        } else {
                            // On failure the server's message is shown and the grid keeps its
                            // previous, initially empty, contents.
                            showToast(base.getMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_btn) {
            saveBtn.startLoading();

            // With selected ids [3, 7] the loop builds "3,7,"; each id is followed by a comma,
            // including the last.
            if (userSelectSpecialtys.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < userSelectSpecialtys.size(); i++) {
                    stringBuffer.append(userSelectSpecialtys.get(i) + ",");
                }
                stringBuffer.toString().substring(0, stringBuffer.length() - 1);

            } else {
                saveBtn.stopLoading();
                showToast("请最少选择一项专科");
            }
        }
    }
}
