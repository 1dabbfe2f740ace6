/*
 * Shows a list of video demands read from the local database, optionally filtered by a class
 * number, sorted by time and drawn with a thumbnail, title, required points and a play count.
 * onCreateView first fills demandList through refreshData, which also creates the adapter, and
 * only then runs init, which attaches the row renderer and click handling to that adapter. Tapping
 * a row opens the detail screen for the video unless the personal info status is "0". In that case
 * a two-button dialog asks the user to get certified first.
 */
package com.calravan.ytb.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.DetailsContentActivity;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Demand;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DoctorVideoListFragment extends BaseFragment {

    private View view;
    private CommonObjectAdapter adapter;
    private ListView listView;
    private List<Object> demandList;
    private List<Object> integrralList;
    private Demand clickDemand;
    private Dialog dialogVersion;
    /**
     * Class number used to filter the database query; null selects every demand.
     */
    private String classNo = null;


    public DoctorVideoListFragment() {
    }

    /**
     * Fragment bound to one class; the no-argument constructor leaves classNo null, so the full
     * list is loaded.
     */
    public DoctorVideoListFragment(String classNo) {
        this.classNo = classNo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor_video_list_layout, container, false);
        // Must run before init, because refreshData creates the adapter that init configures.
        refreshData(classNo);
        init();
        return view;
    }

    private void init() {
        listView = (ListView) view.findViewById(R.id.lv_fragment_doctor_video_list_layout);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
                // Rows reuse views through ViewHolder: a new row inflates the layout and caches
                // its child views in the tag, and a recycled row reads them back.
                ViewHolder holder = null;
                Demand demand = (Demand) data.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_doctor_video_list, null);
                    holder.smallmap = (ImageView) convertView.findViewById(R.id.img_item_doctor_video_list);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_video_name_item_doctor_video_list);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_video_content_item_doctor_video_list);
                    holder.integeral = (TextView) convertView.findViewById(R.id.tv_video_integeral_item_doctor_video_list);
                    holder.cleck = (TextView) convertView.findViewById(R.id.tv_video_cleck_item_doctor_video_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Only a non-empty thumbnail path is loaded; it is appended to the server root and
                // resized to 240 by 160 scaled by Config.DENSITY, for example 480 by 320 pixels at
                // density 2.
                if (demand.getSmallmap() != null && !demand.getSmallmap().equals("")) {
                    Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + demand.getSmallmap())
                            .resize((int) (240 * Config.DENSITY), (int) (160 * Config.DENSITY)).into(holder.smallmap);
                }
                holder.title.setText(demand.getDemandtitle());
                holder.content.setVisibility(View.GONE);

                // The label is four characters long, so the yellow span starting at index 4
                // colours just the points value.
                SpannableString spanString = new SpannableString("需积分:" + demand.getRequired());
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
                spanString.setSpan(span, 4, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.integeral.setText(spanString);

                // The play count is the number of rows the database returns for this demand's
                // number; the blue span starts at index 5, right after the colon.
                SpannableString spanString2 = new SpannableString("播放次数: " + application.getDbHelper().selectIntegralAdd(demand.getNo()).size());
                ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.blue_4));
                spanString2.setSpan(span2, 5, spanString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.cleck.setText(spanString2);

                return convertView;
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A status of "0" blocks playback and shows the certification prompt instead of
                // opening the video.
                if (application.getPersonalInfo().getStatue().equals("0")){
                    initReturnBack();
                } else{
                    // position indexes demandList, the list the adapter was built from, so it
                    // matches the tapped row.
                    clickDemand = (Demand) demandList.get(position);
                    Intent intent = new Intent(getActivity(), DetailsContentActivity.class);
                    intent.putExtra("No", clickDemand.getNo());
                    intent.putExtra("VideoUrl", clickDemand.getUrl());
                    // The extras tell DetailsContentActivity what to show; className names the
                    // video player and score carries the required points.
                    intent.putExtra("className", "VideoPlayerActivity");
                    intent.putExtra("score", clickDemand.getRequired());
                    goActivity(intent);
                }

            }
        });

        setToTop(listView, (RelativeLayout) view.findViewById(R.id.layout_doctor_video_list));
    }

    /**
     * Creates the lists and adapter on first use, then empties and refills demandList in place so
     * the adapter still refers to the same list when notifyDataSetChanged redraws it.
     */
    private void refreshData(String classNo) {
        if (demandList == null) {
            demandList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new CommonObjectAdapter(demandList);
        }
        if (integrralList == null) {
            integrralList = new ArrayList<>();
        }
        demandList.clear();
        if (classNo == null)
            demandList.addAll(setDataOrder(application.getDbHelper().selectDemand()));
        else
            demandList.addAll(setDataOrder(application.getDbHelper().selectDemand(classNo)));
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表数据排序
     */
    private List<Object> setDataOrder(List<Object> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Demand demand1 = (Demand) lhs;
                    Demand demand2 = (Demand) rhs;
                    // The sort key is the 13 characters at positions 6 to 18 of getMarder_time
                    // parsed as a long. A shorter string or non-digits there throws from substring
                    // or parseLong and stops the sort. Example: keys 1400000000000 and
                    // 1500000000000 keep that order, oldest first.
                    long long1 = Long.parseLong(demand1.getMarder_time().substring(6, 19));
                    long long2 = Long.parseLong(demand2.getMarder_time().substring(6, 19));
                    if (long1 < long2) {
                        return -1;
                    }
                    if (long1 == long2) {
                        return 0;
                    }
                    return 1;
                }
            });
        }

        return list;
    }

    /**
     * 列表数据排序（降序）
     */
    private List<Object> setDataOrderC(List<Object> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Demand demand1 = (Demand) lhs;
                    Demand demand2 = (Demand) rhs;
                    // Keys start at 0 and a failed parse leaves them there, so items with a
                    // missing or malformed update time count as the oldest and end up last.
                    long long1 = 0L;
                    long long2 = 0L;
                    try {
                        long1 = Long.parseLong(demand1.getUpdate_time().substring(6, 19));
                    } catch (Exception e) {
                    }
                    try {
                        long2 = Long.parseLong(demand2.getUpdate_time().substring(6, 19));
                    } catch (Exception e) {
                    }
                    // Larger keys come first: 1500000000000 sorts before 1400000000000.
                    if (long1 > long2) {
                        return -1;
                    }
                    return 1;
                }
            });
        }

        return list;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView smallmap;
        TextView title;
        TextView content;
        TextView integeral;
        TextView cleck;
    }

    private void initReturnBack() {
        // The dialog is kept in dialogVersion so both button callbacks can dismiss it; the left
        // button only closes it.
        DialogStringInfo dialogInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String string) {
                dialogVersion.dismiss();
                // The right button closes the dialog and opens MainActivity with type 4.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", 4);
                goActivity(intent);
            }
        };
        dialogInfo.setTitle("提示");
        dialogInfo.setContent("请先通过认证，没有通过认证的用户不能观看视频,是否认证");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(), dialogInfo, false);
        dialogVersion.show();
    }
}
