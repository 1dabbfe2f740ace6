/*
 * Shows one pet owner held by the hosting PetOwnerActivity: a header with photo, name and phone,
 * and a list of that owner's pets loaded from the server. initData asks CommunityApi for the pets,
 * and the reply arrives asynchronously in onCompleteData, which refills or trims the shared list
 * and tells the adapter to redraw. A toggle puts every row into a delete mode, where each row's
 * button sends a delete request. Adding or editing a pet returns with request code 111, which
 * reloads the list. Tapping a row opens that pet's medical records, and tapping the header opens
 * the owner editor.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MedicalRecordsActivity;
import com.calravan.ytb.activity.PetAddActivity;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.activity.PetOwnerMsgUpdateActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.Pet;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物主详情
 */
public class PetOwnerInfomationFragement extends BaseFragment implements  View.OnClickListener{
	
	private ImageView POImg;
	private TextView nameTV;
	private TextView oneTV;
	private TextView twoTV;
	private TextView numTV;
	private TextView rightTV;
	private ListView listView;
	private TextView addPetTV;
	private CommonObjectAdapter adapterList;
	/**
	 * Backing list shared by the adapter and the row click handler. It holds Pet objects and is
	 * refilled in place, so the adapter keeps the same reference.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * When true, rows show their delete button instead of the right-side image. It is flipped by
	 * the delete label and read on every row bind.
	 */
	private boolean isDelete = false;
	
	
	private View view;
	private DoctorMaster doctorMaster;
	@Override
	public View onCreateView (LayoutInflater inflater , ViewGroup container,Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragement_pet_owner_infomation, null);
		// The cast means this fragment only works inside PetOwnerActivity.
		doctorMaster = ((PetOwnerActivity)getActivity()).getDoctorMaster();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come first because it finds the views that onResume and onCompleteData write
		// to.
		init();
		initData();
	}
	
	
	public void initData(){
		// The owner's pet id is sent together with the number from the application's personal
		// info. The result is handled in onCompleteData.
		new CommunityApi(new Handler(), this).uploadpetlist(doctorMaster.getMaster_pet_id(), application.getPersonalInfo().getNo());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The owner is re-read on each resume, so the header reflects whatever the host currently
		// holds.
		doctorMaster = ((PetOwnerActivity)getActivity()).getDoctorMaster();
		
		// An empty or null pet name falls back to getFormerly. For example, a petname of "" shows
		// the formerly value instead. The phone below follows the same rule.
		if(doctorMaster.getPetname() != null && !doctorMaster.getPetname().equals("")){
			nameTV.setText(doctorMaster.getPetname());
		}else{
			nameTV.setText(doctorMaster.getFormerly());
		}
		
		if(doctorMaster.getPetphone() != null && !doctorMaster.getPetphone().equals("")){
			oneTV.setText(doctorMaster.getPetphone());
		}else{
			oneTV.setText(doctorMaster.getForphone());
		}
		
	}
	
	
	private void init() {
		view.findViewById(R.id.pet_owner_info_tv_delete).setOnClickListener(this);
		view.findViewById(R.id.pet_owner_info_view).setOnClickListener(this);
		POImg = (ImageView) view.findViewById(R.id.item_common_img);
		nameTV = (TextView) view.findViewById(R.id.item_common_tv_name);
		oneTV = (TextView) view.findViewById(R.id.item_common_tv_one);
		twoTV = (TextView) view.findViewById(R.id.item_common_tv_two);
		numTV = (TextView) view.findViewById(R.id.pet_owner_info_tv_pet_num);
		rightTV = (TextView) view.findViewById(R.id.item_common_tv_right);
		listView = (ListView) view.findViewById(R.id.pet_owner_info_lv_pet);
		addPetTV = (TextView) view.findViewById(R.id.pet_owner_info_add_pet);
		addPetTV.setOnClickListener(this);
		

		// The header photo URL is the WEIXIN_IMG_UPLOAD prefix followed by the owner's remarks
		// field.
		Picasso.with(getActivity()).load(MCBaseAPI.WEIXIN_IMG_UPLOAD + doctorMaster.getRemarks()).into(POImg);
		
		rightTV.setText("完善宠主信息");
		
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {

				final Pet pet = (Pet) data.get(position);
				ViewHolder holder;
				// Rows are recycled through the ViewHolder tag. Listeners are set again on every
				// bind because the same view can show a different pet.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_common, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_common_img);
					holder.name = (TextView) convertView.findViewById(R.id.item_common_tv_name);
					holder.gender = (TextView)convertView.findViewById(R.id.item_common_tv_one);
					holder.age = (TextView) convertView.findViewById(R.id.item_common_tv_two);
					holder.type = (TextView) convertView.findViewById(R.id.item_common_tv_three);
					holder.hint = (TextView) convertView.findViewById(R.id.item_common_tv_right);
					holder.delete = (TextView) convertView.findViewById(R.id.item_common_tv_delete);
					holder.rightImg = (ImageView) convertView.findViewById(R.id.item_common_img_right);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + pet.getHead_portrait()).into(holder.imageView);
				// Opens the editor for this pet with type 1 under request code 111, so the list
				// reloads when the user comes back.
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),PetAddActivity.class);
						intent.putExtra("pet", pet);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 111);
					}
				});
				holder.name.setText(pet.getWatch_name());
				holder.gender.setText(pet.getGender() + pet.getWatch_type());
				holder.age.setText(Tool.getAge(pet.getDate_birth()));
				holder.type.setText(pet.getWatch_varieties());
				holder.hint.setText("查看添加病历");
				
				// Each bind reads the current isDelete, so notifyDataSetChanged is enough to
				// switch every visible row between modes.
				if(isDelete){
					holder.delete.setVisibility(View.VISIBLE);
					holder.rightImg.setVisibility(View.GONE);
				}else{
					holder.delete.setVisibility(View.GONE);
					holder.rightImg.setVisibility(View.VISIBLE);
				}
				
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The dialog is closed in onCompleteData when the delete reply arrives.
						loadingDialog.show();
						new CommunityApi(new Handler(), PetOwnerInfomationFragement.this)
						.delwatchpet(pet.getID(),application.getPersonalInfo().getNo());
					}
				});
				
				
				return convertView;
			}
			
			class ViewHolder{
				ImageView imageView;
				TextView name;
				TextView gender;
				TextView age;
				TextView type;
				TextView hint;
				TextView delete;
				ImageView rightImg;
				
			}
		});
		
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(getActivity(), MedicalRecordsActivity.class);
				// position indexes the same list the adapter draws, so the clicked row and the Pet
				// sent always match.
				intent.putExtra("pet", (Pet) list.get(position));
				startActivity(intent);
			}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pet_owner_info_view:
			Intent intent = new Intent(getActivity(), PetOwnerMsgUpdateActivity.class);
			intent.putExtra("doctorMaster", doctorMaster);
			startActivity(intent);
			break;
		case R.id.pet_owner_info_tv_delete:
			// Only the flag changes here, and the redraw applies it to all rows.
			isDelete = !isDelete;
			adapterList.notifyDataSetChanged();
			break;
		case R.id.pet_owner_info_add_pet:
			Intent intent1 = new Intent(getActivity(), PetAddActivity.class);
			intent1.putExtra("doctorMaster", doctorMaster);
			startActivityForResult(intent1, 111);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from a 111 launch reloads the pets, including a
		// cancelled one.
		switch (requestCode) {
		case 111:
			initData();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100022:
			closeLoadingDialog();
			// The list is replaced in place and the count label is rebuilt. With three pets it
			// reads 宠物(3).
			if(base.getCode().equals("success")){
				list.clear();
				list.addAll(listData);
				numTV.setText("宠物(" + list.size() + ")");
				// The delete toggle is hidden when there are no pets to delete.
				if(list.size() <= 0){
					view.findViewById(R.id.pet_owner_info_tv_delete).setVisibility(View.GONE);
				}else{
					view.findViewById(R.id.pet_owner_info_tv_delete).setVisibility(View.VISIBLE);
				}
				adapterList.notifyDataSetChanged();
			}else{
				showToast(base.getMessage());
			}
			break;
			
		case 100073:
			closeLoadingDialog();
			if(base.getCode().equals("success")){
				for (int i = 0; i < list.size(); i++) {
					// Matches listed pets against the ID of the first returned item and removes
					// them from the local list without reloading from the server.
					if(((Pet)(list.get(i))).getID().equals(((Pet)(listData.get(0))).getID())){
						list.remove(list.get(i));
					}
				}
				numTV.setText("宠物(" + list.size() + ")");
				adapterList.notifyDataSetChanged();
			}else{
				showToast(base.getMessage());
			}
			break;

		default:
			break;
		}
	}
}
