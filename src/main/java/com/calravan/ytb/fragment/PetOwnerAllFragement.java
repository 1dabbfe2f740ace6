/*
 * Shows DoctorMaster entries in an expandable list with three groups, fills it from a server
 * reply, and copies that reply into the local database. getData sends the request. onCompleteData
 * rebuilds the shared parent and child lists, which the inner adapter reads directly, and notifies
 * the adapter. It then rewrites the database rows and asks the parent fragment to update. Tapping
 * a child opens PetOwnerActivity for that entry, and onCreateView must run before init because
 * init looks up the list inside the inflated view.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.PetOwnerList;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PetOwnerAllFragement extends BaseFragment {

    private View view;
    protected YTBApplication application;
    private ExpandableListView listView;
    private MyAdapter adapter;
    /**
     * Group header titles; child holds one list per group at the same index. The adapter keeps
     * these same references, so both lists are only changed in place with clear and add, never
     * reassigned.
     */
    private ArrayList<String> parent = new ArrayList<>();
    private ArrayList<ArrayList<DoctorMaster>> child = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_pet_owner_all, null);
        application = (YTBApplication) getActivity().getApplication();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Replaces the application set in onCreateView with the one passed in, then asks CommunityApi
     * for the list using the ID from its personal info.
     */
    public void getData(final YTBApplication application) {
        this.application = application;
        String id = application.getPersonalInfo().getID();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        new CommunityApi(new Handler(), PetOwnerAllFragement.this).uploadmasterpetlist(id);
    }

    private void init() {
        // The adapter is built before the view is looked up so both refer to the same parent and
        // child lists from the start.
        adapter = new MyAdapter(parent, child);
        listView = (ExpandableListView) view.findViewById(R.id.pet_owner_all_elv);

        //去掉系统自带的向下箭头
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        //点击子项点击事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                Intent intent = new Intent(getActivity(), PetOwnerActivity.class);
                // The entry is found with the same group and child indexes the adapter used to
                // draw the row. Returning false leaves the click unconsumed.
                intent.putExtra("doctorMaster", (Serializable) child.get(groupPosition).get(childPosition));
                intent.putExtra("type", 0);
                startActivity(intent);
                return false;
            }
        });

        //点击父项保持默认的展开/折叠
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until init has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
        super.onCompleteData(listData, base, whichAPI);
        switch (whichAPI) {
            case 100014:
                // Any other code shows the server message and leaves the current lists and
                // database rows untouched.
                if (base.getCode().equals("success")) {
                    ArrayList<Object> list = new ArrayList<>();
                    // Only the first element is read, and its three getters must return non-null
                    // lists because size() is called on each.
                    PetOwnerList petOwnerList = (PetOwnerList) listData.get(0);
                    parent.clear();
                    // Each header shows its group's count, e.g. three recent entries give
                    // "最近联系(3)".
                    parent.add("最近联系(" + petOwnerList.getRecently().size() + ")");
                    parent.add("长期跟踪(" + petOwnerList.getLongterm().size() + ")");
                    parent.add("其他(" + petOwnerList.getOthers().size() + ")");

                    child.clear();
                    // The groups are added in the same order as the headers, so index 0, 1 and 2
                    // pair each title with its list.
                    child.add(petOwnerList.getRecently());
                    child.add(petOwnerList.getLongterm());
                    child.add(petOwnerList.getOthers());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The whole table is emptied first, so after the insert it holds only this
                    // reply's entries.
                    String sql = "delete from t_dorctor_master";
                    application.getDbHelper().DeletePetOwner(sql);
                    // Rows are collected as recent, then long-term, then others, into one list for
                    // a single insert.
                    list.addAll(petOwnerList.getRecently());
                    list.addAll(petOwnerList.getLongterm());
                    list.addAll(petOwnerList.getOthers());
                    application.getDbHelper().insertDoctorMaster(list);
                    // The parent fragment must be a Fragement03. Any other type throws
                    // ClassCastException, and no parent at all gives a NullPointerException.
                    Fragement03 fragement_03 = (Fragement03) getParentFragment();
                    fragement_03.updateMsg();
                } else {
                    showToast(base.getMessage());
                }
                break;
        }
    }

    class MyAdapter extends BaseExpandableListAdapter {

        private ArrayList<String> parent;
        private ArrayList<ArrayList<DoctorMaster>> child;

        public MyAdapter(ArrayList<String> parent, ArrayList<ArrayList<DoctorMaster>> child) {
            this.parent = parent;
            this.child = child;
        }

        //自定义子项视图
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DoctorMaster petOwner = child.get(groupPosition).get(childPosition);
            ViewHolderChild holder;
            if (convertView == null) {
                holder = new ViewHolderChild();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_medial_info, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_mi_img);
                holder.title = (TextView) convertView.findViewById(R.id.item_mi_tv_name);
                holder.time = (TextView) convertView.findViewById(R.id.item_mi_tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            // The image view is tagged with the same remarks value that forms the image URL below.
            holder.imageView.setTag(petOwner.getRemarks());
            // The default head portrait is set first, so a recycled row does not keep the previous
            // entry's picture while the new one loads.
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.initialheadportrait));
            // The URL is WEIXIN_IMG_UPLOAD followed by remarks. The size is 50 times
            // Config.DENSITY per side, e.g. 2.0 gives a 100 by 100 pixel centre crop.
            Picasso.with(getActivity()).load(new StringBuilder(MCBaseAPI.WEIXIN_IMG_UPLOAD).append(petOwner.getRemarks()).toString()).resize((int) (50 * Config.DENSITY), (int) (50 * Config.DENSITY)).centerCrop().into(holder.imageView);
            //petname 不为空则显示 petname,否则显示 formerly;电话同理
            if ((petOwner.getPetname() == null) || petOwner.getPetname().equals("")) {
                holder.title.setText(petOwner.getFormerly());
            } else {
                holder.title.setText(petOwner.getPetname());
            }
            if ((petOwner.getPetphone() == null) || petOwner.getPetphone().equals("")) {
                holder.time.setText(petOwner.getForphone());
            } else {
                holder.time.setText(petOwner.getPetphone());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads the list stored at this group's index, so the group count and the child lists
            // must stay the same length.
            return child.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are only the position within the group, so the same id repeats across
            // groups.
            return childPosition;
        }

        class ViewHolderChild {
            public ImageView imageView;
            public TextView title;
            public TextView time;
        }

        @Override
        public int getGroupCount() {
            return parent.size();
        }

        //自定义父项视图
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderFther holder;
            if (convertView == null) {
                holder = new ViewHolderFther();
                convertView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_pet_owner_all_father, null);
                holder.title = (TextView) convertView.findViewById(R.id.father_name);
                holder.imageView = (ImageView) convertView.findViewById(R.id.father_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderFther) convertView.getTag();
            }
            // An expanded group shows the spinner drawable and a collapsed one shows spread.
            if (isExpanded) {
                holder.imageView.setImageResource(R.drawable.spinner);
            } else {
                holder.imageView.setImageResource(R.drawable.spread);
            }
            // this.parent is the title list. The parameter named parent here is the ViewGroup
            // passed in by the list.
            holder.title.setText(this.parent.get(groupPosition));
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parent.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolderFther {
            public TextView title;
            public ImageView imageView;
        }
    }

}
