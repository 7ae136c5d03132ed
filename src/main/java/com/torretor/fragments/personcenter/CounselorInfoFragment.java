/*
 * Shows a counselor's profile (name, organization, contact ways, practice hours, skilled problems
 * and methods, qualification certificate, education entries) and sends each edit to the server. A
 * personal-info request fills the views from UserManager, and each edit dialog's callback funnels
 * into updateUserInfo with exactly one non-null field. The success branch chosen there decides
 * which view is refreshed. Skill edits change the shared static lists first and are rolled back
 * through restoreSkills when the request fails or no network is available. Certificate and
 * education edits open another screen, and onActivityResult redraws those sections when it returns
 * RESULT_OK.
 */
package com.torretor.fragments.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.adacpter.CommunicativeWayPAdapter;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.UpdateComWayDialog;
import com.torretor.dialog.UpdateOrgnizationDialog;
import com.torretor.dialog.UpdatePracticeExperienceDialog;
import com.torretor.dialog.UpdateRealNameDialog;
import com.torretor.dialog.UpdateSkilledProblemDialog;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetPersonalCounselorInfo;
import com.torretor.net.protocal.ProtocolModifyCounselorInfo;
import com.torretor.net.protocal.ProtocolSubmitAudit;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is assigned in initViews, and the load callback, the dialog callbacks and
 * onActivityResult all write to these views, so they assume initViews has run.
 */
public class CounselorInfoFragment extends BaseFragment {
	
	/**
	 * Replaced with a fresh UserManager.getUserInfo() after a load, a successful modify and each
	 * RESULT_OK activity result, so a reference captured elsewhere earlier can point to an older
	 * bean.
	 */
	private com.torretor.beans.UserInfoBean mUserInfoBean;
	private UserManager mUserManager;
	private com.torretor.adacpter.CommunicativeWayPAdapter mCommunicativeWayAdapter;
	private View mPracticeExperienceLayout, mOrgnizationLayout, mRealNameLayout, mCommunicativeWayLayout;
	private TextView mCaseHour, mExperienceHour, mSupervisionHour, mAcceptSupervisionHour, mOther, 
					 mOrgnization, mRealName, mClickAdd;
	private ListView mComWayLV;
	private GridView mSkilledProblem, mSkilledMethod;
    /**
     * The adapters read these static lists directly on every getCount and getView, so editing them
     * in place changes what the grids show at the next notifyDataSetChanged; being static, they
     * are shared by every instance of this fragment.
     */
    public static List<String> skilledProblems = new ArrayList<String>();
    public static List<String> skilledMethods = new ArrayList<String>();
	private DisplayImageOptions mOptions;
	private Button mSubmitAudit;
	private com.torretor.net.protocal.ProtocolSubmitAudit mProtocolSubmitAudit;
	private View mCertificateLayout;
	private TextView mCertificateNum, mCertificateAdd;
	private ImageView mCertificatePic;
	private LinearLayout mEducationExperienceLayout;
	private TextView mEducationAdd;
	private com.torretor.net.protocal.ProtocolGetPersonalCounselorInfo mProtocolGetPersonalCounselorInfo;
	/**
	 * problemAdapter is built with type 1 and shows skilledProblems, and methodAdapter with type 2
	 * shows skilledMethods.
	 */
	private SkilledAdapter problemAdapter, methodAdapter;
	private int index;
	public static List<JSONObject> educationObjects = new ArrayList<JSONObject>();
	private com.torretor.net.protocal.ProtocolModifyCounselorInfo mModifyInfo;
	/**
	 * Certificate number and picture remembered from the last load or QUALIFICATION_ADD result,
	 * and passed to the certificate and education add screens.
	 */
	private String mNum;
	private String mPic;
	public static final String QCERTIFICATE_NUM = "qcertificate_num";
	public static final String QCERTIFICATE_PICTURE = "qcertificate_picture";
	public static final String QCERTIFICATE_INDEX = "qcertificate_index";
	public static final String CERTIFICATE_TYPE = "qcertificate_type";
	/**
	 * These four values are passed as the last argument of ActivityUtils.startQCertificateActivity
	 * and are the same constants onActivityResult switches on.
	 */
	public static final int QUALIFICATION_MODIFY = 1;
	public static final int QUALIFICATION_ADD = 2;
	public static final int EDUCATION_ADD = 3;
	public static final int EDUCATION_MODIFY = 4;
	
	@Override
	public void loadData(Context context) {
		// Delegates to loadCounselorInfo, which relies on mUserInfoBean already being set by
		// initViews because it reads userId.
		loadCounselorInfo(context);
	}
	
	private void loadCounselorInfo(final Context context) {
		// The request is keyed by the current userId; the success callback ignores resultData and
		// reads everything back from UserManager.
		mProtocolGetPersonalCounselorInfo = new com.torretor.net.protocal.ProtocolGetPersonalCounselorInfo(context, 
				mUserInfoBean.userId, new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {

						// The bean is fetched again here rather than reused, so the views below
						// show whatever getUserInfo returns once the request has succeeded.
						mUserInfoBean = mUserManager.getUserInfo();
						
						if (mUserInfoBean.realName != null) {
							mRealName.setText(mUserInfoBean.realName);
						}
						
						if (mUserInfoBean.orgnization != null) {
							mOrgnization.setText(mUserInfoBean.orgnization);
						}
						
						// A new adapter is built on each load from the bean's parallel contact-way
						// lists (name, money, time, check flag), so these lists must stay
						// index-aligned.
						mCommunicativeWayAdapter = new CommunicativeWayPAdapter(mParentActivity, mUserInfoBean.communicativeName, mUserInfoBean.communicativeMoney, mUserInfoBean.communicativeTime, mUserInfoBean.isChecks, 0);
						mComWayLV.setAdapter(mCommunicativeWayAdapter);
						// Runs after setAdapter so the helper measures the rows of the new
						// adapter, not the old one.
						CommonHelper.setListViewHeightBasedOnChildren(mComWayLV);
						mCommunicativeWayAdapter.notifyDataSetChanged();
						
						// The five practice values are read by fixed slot: 0 case hours, 1
						// experience hours, 2 supervision hours, 3 accepted supervision hours, 4
						// other, the same order UserPracticeLayoutListener builds them in.
						if (mUserInfoBean.practiceExperience.size() > 0) {
							mPracticeExperienceLayout.setVisibility(View.VISIBLE);
							mClickAdd.setVisibility(View.GONE);
							mCaseHour.setText(mUserInfoBean.practiceExperience.get(0));
							mExperienceHour.setText(mUserInfoBean.practiceExperience.get(1));
							mSupervisionHour.setText(mUserInfoBean.practiceExperience.get(2));
							mAcceptSupervisionHour.setText(mUserInfoBean.practiceExperience.get(3));
							mOther.setText(mUserInfoBean.practiceExperience.get(4));
						} else {
							mPracticeExperienceLayout.setVisibility(View.GONE);
							mClickAdd.setVisibility(View.VISIBLE);
						}
						
						// The bean's list is copied into the static list rather than shared, so
						// later in-place grid edits leave the bean's list untouched as the
						// rollback baseline.
						if (mUserInfoBean.skilledProblem != null) {
							skilledProblems.clear();
							skilledProblems.addAll(mUserInfoBean.skilledProblem);
							CommonHelper.setGridViewHeightBasedOnChildren(mSkilledProblem);
							problemAdapter.notifyDataSetChanged();
						}
						
						if (mUserInfoBean.skilledMethod != null) {
							skilledMethods.clear();
							skilledMethods.addAll(mUserInfoBean.skilledMethod);
							CommonHelper.setGridViewHeightBasedOnChildren(mSkilledMethod);
							methodAdapter.notifyDataSetChanged();
						}
						
						// A non-null certificate number is what decides between showing the
						// certificate block and the add button; mNum and mPic are recorded only on
						// this branch.
						if (mUserInfoBean.certificateNumber != null) {
							mNum = mUserInfoBean.certificateNumber;
							mPic = mUserInfoBean.certificatePicture;
							mCertificateLayout.setVisibility(View.VISIBLE);
							mCertificateAdd.setVisibility(View.GONE);
							mCertificateNum.setText(mUserInfoBean.certificateNumber);
							ImageLoader.getInstance().displayImage(mUserInfoBean.certificatePicture, mCertificatePic, mOptions);
						} else {
							mCertificateLayout.setVisibility(View.GONE);
							mCertificateAdd.setVisibility(View.VISIBLE);
						}
						
						// Each education JSON object becomes one inflated row added to
						// mEducationExperienceLayout, holding the certification_name text and an
						// optional picture.
						if (mUserInfoBean.educationExperience != null) {
							for(int i = 0; i < mUserInfoBean.educationExperience.size(); i++) {
								index = i;
								final String desc = mUserInfoBean.educationExperience.get(i).optString("certification_name");
								final String pic = mUserInfoBean.educationExperience.get(i).optString("picture");
								final LinearLayout view = (LinearLayout) LayoutInflaterUtils.inflateView(mParentActivity, R.layout.counselor_education_item);
								TextView eduDesc = (TextView) view.findViewById(R.id.tv_education_desc);
								ImageView eduPic = (ImageView) view.findViewById(R.id.iv_education_pic);
								eduDesc.setText(desc);
								// org.json's optString returns an empty string for a missing key,
								// so the length check is what decides whether the picture is
								// hidden.
								if (pic != null && pic.length() > 0) {
									ImageLoader.getInstance().displayImage(pic, eduPic, mOptions);
								} else {
									eduPic.setVisibility(View.GONE);
								}
								// The row's position is stored as an Integer tag and read back
								// with toString and parseInt in the click handler; for example the
								// third row has tag 2 and opens the edit screen with index 2.
								view.setTag(i);
								view.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The position passed here names the entry being edited,
										// while the add button passes -1 and the certificate
										// handlers pass -2.
										ActivityUtils.startQCertificateActivity(CounselorInfoFragment.this, 2, desc, pic, Integer.parseInt(view.getTag().toString()), EDUCATION_MODIFY);
									}
								});
								
								mEducationExperienceLayout.addView(view);
							}
						}
					}

					// A failed load leaves the views exactly as initViews set them up, with no
					// message shown.
					@Override
					public void onFailure(int state, String errMsg) {
				
					}
		});
		mProtocolGetPersonalCounselorInfo.postRequest();
	}
	
	@Override
	public int getLayoutRes() {
		return R.layout.fragment_counselor_info;
	}

	@Override
	public void initViews(View convertView) {
		// The bean must be fetched before lazyLoadData, because loadCounselorInfo reads
		// mUserInfoBean.userId when it builds its request.
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mUserManager = UserManager.getInst(mParentActivity);
		mUserInfoBean = mUserManager.getUserInfo();
		lazyLoadData(mParentActivity);
		
		mRealNameLayout = convertView.findViewById(R.id.fragment_counselor_name_layout);
		mRealNameLayout.setOnClickListener(new UserRealNameLayoutListener());
		mRealName = (TextView) convertView.findViewById(R.id.fragment_counselor_name);
		
		mOrgnizationLayout = convertView.findViewById(R.id.fragment_counselor_belong_orgnization_layout);
		mOrgnizationLayout.setOnClickListener(new UserOrgnizationLayoutListener());
		mOrgnization = (TextView) convertView.findViewById(R.id.fragment_counselor_belong_orgnization);
		
		mCommunicativeWayLayout = convertView.findViewById(R.id.fragment_communicative_way_layout);
		mComWayLV = (ListView) convertView.findViewById(R.id.lv_communicative_way);
		mComWayLV.setOnItemClickListener(new ComWayLayoutListener());
		
		mPracticeExperienceLayout = convertView.findViewById(R.id.fragment_practice_experience_layout);
		mPracticeExperienceLayout.setOnClickListener(new UserPracticeLayoutListener());
		mCaseHour = (TextView) convertView.findViewById(R.id.case_hour);
		mExperienceHour = (TextView) convertView.findViewById(R.id.experience_hour);
		mSupervisionHour = (TextView) convertView.findViewById(R.id.supervision_hour);
		mAcceptSupervisionHour = (TextView) convertView.findViewById(R.id.accept_supervision_hour);
		mOther = (TextView) convertView.findViewById(R.id.other);
		mClickAdd = (TextView) convertView.findViewById(R.id.click_add);
		// The add prompt and the filled practice block open the same dialog, so both first-time
		// entry and later edits go through updatePracticeExperience.
		mClickAdd.setOnClickListener(new UserPracticeLayoutListener());
		
		mSkilledProblem = (GridView) convertView.findViewById(R.id.gv_skilled_problem);
		problemAdapter = new SkilledAdapter(mParentActivity, 1);
		mSkilledProblem.setAdapter(problemAdapter);
		mSkilledProblem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The grid position goes to the dialog as well as to the callback, which uses it
				// to choose between appending and replacing.
				UpdateSkilledProblemDialog skilledProblemDialog = new UpdateSkilledProblemDialog(mParentActivity, 1, position, new UpdateSkilledProblemDialog.OnUpdateSkilledProblemAction() {
					
					@Override
					public void updateSkilledProblem(String skilledProblem) {
						// Tapping the add tile gives position == size, which appends the new
						// entry. Any other position replaces the entry at that position. The
						// shared static list changes before the server confirms, and is put back
						// if the change is not saved.
						if (position == skilledProblems.size()) {
		    				skilledProblems.add(skilledProblem);
		    			} else {
		    				skilledProblems.set(position, skilledProblem);
		    			}
						
						// Only the skilledProblem argument is non-null, so updateUserInfo's
						// success path takes the skilled-problem branch and its rollback touches
						// only this list.
						updateUserInfo(mUserInfoBean.userId, null, null, null, null, skilledProblems, null);
					}
				});
				skilledProblemDialog.show();
			}
		});
		mSkilledProblem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The trailing add tile sits at index size, so it is the only tile that offers no
				// delete.
				if (position != skilledProblems.size()) {
					AlertDialog.Builder ab = new AlertDialog.Builder(mParentActivity);
					ab.setTitle("确定删除该领域？");
				    ab.setPositiveButton("确定",  
				            new DialogInterface.OnClickListener() {  
				                @Override  
				                public void onClick(DialogInterface dialog, int which) {  
				                    // The entry is removed from the static list before the request
				                    // is sent; if the request fails, restoreSkills rebuilds the
				                    // list from the bean.
				                    skilledProblems.remove(position);
									updateUserInfo(mUserInfoBean.userId, null, null, null, null, skilledProblems, null);
				                }  
				              }).setNegativeButton("取消",   
				           new DialogInterface.OnClickListener()  
				              {  
				                public void onClick(DialogInterface dialog, int which)  
				                {  
				                    dialog.dismiss();  
				                }  
				            }).show();
				}
				
				// True is returned in every case, so a long press is consumed even on the add
				// tile, where nothing else happens.
				return true;
			}
		});
		
		mSkilledMethod = (GridView) convertView.findViewById(R.id.gv_skilled_method);
		// Type 2 makes this adapter read skilledMethods; the handlers below mirror the problem
		// grid's but send only the method list.
		methodAdapter = new SkilledAdapter(mParentActivity, 2);
		mSkilledMethod.setAdapter(methodAdapter);
		mSkilledMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				UpdateSkilledProblemDialog skilledProblemDialog = new UpdateSkilledProblemDialog(mParentActivity, 2, position, new UpdateSkilledProblemDialog.OnUpdateSkilledProblemAction() {
					
					@Override
					public void updateSkilledProblem(String skilledProblem) {
						if (position == skilledMethods.size()) {
		    				skilledMethods.add(skilledProblem);
		    			} else {
		    				skilledMethods.set(position, skilledProblem);
		    			}
						
						// Only skilledMethod is non-null here, so the method branch on success and
						// the method rollback on failure are the ones that run.
						updateUserInfo(mUserInfoBean.userId, null, null, null, null, null, skilledMethods);
					}
				});
				skilledProblemDialog.show();
			}
		});
		mSkilledMethod.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (position != skilledMethods.size()) {
					AlertDialog.Builder ab = new AlertDialog.Builder(mParentActivity);
					ab.setTitle("确定删除该方法？");
				    ab.setPositiveButton("确定",  
				            new DialogInterface.OnClickListener() {  
				                @Override  
				                public void onClick(DialogInterface dialog, int which) {  
				                    skilledMethods.remove(position);
									updateUserInfo(mUserInfoBean.userId, null, null, null, null, null, skilledMethods);
				                }  
				              }).setNegativeButton("取消",   
				           new DialogInterface.OnClickListener()  
				              {  
				                public void onClick(DialogInterface dialog, int which)  
				                {  
				                    dialog.dismiss();  
				                }  
				            }).show();
				}
				
				return true;
			}
		});
		
		mCertificateLayout = convertView.findViewById(R.id.qualification_certificate_layout);
		mCertificateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Editing passes the bean's current certificate values with index -2 and request
				// code QUALIFICATION_MODIFY, so the result is handled by that case.
				ActivityUtils.startQCertificateActivity(CounselorInfoFragment.this, QUALIFICATION_MODIFY, 
						mUserInfoBean.certificateNumber, 
						mUserInfoBean.certificatePicture, -2, QUALIFICATION_MODIFY);
			}
		});
		mCertificateNum = (TextView) convertView.findViewById(R.id.tv_certificate_number);
		mCertificatePic = (ImageView) convertView.findViewById(R.id.iv_certificate_picture);
		mCertificateAdd = (TextView) convertView.findViewById(R.id.qualification_certificate_add);
		mCertificateAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// QUALIFICATION_ADD as the request code routes the result to the case that can
				// switch from the add button to the certificate block.
				ActivityUtils.startQCertificateActivity(CounselorInfoFragment.this, QUALIFICATION_MODIFY, 
						mNum, mPic, -2, QUALIFICATION_ADD);
			}
		});
		
		mEducationExperienceLayout = (LinearLayout) convertView.findViewById(R.id.education_experience_layout);
		mEducationAdd = (TextView) convertView.findViewById(R.id.education_experience_add);
		mEducationAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding an education entry passes index -1 and EDUCATION_ADD; the result is
				// handled together with EDUCATION_MODIFY.
				ActivityUtils.startQCertificateActivity(CounselorInfoFragment.this, 2, 
						mNum, mPic, -1, EDUCATION_ADD);
			}
		});
		
		mSubmitAudit = (Button) convertView.findViewById(R.id.btn_submit);
		mSubmitAudit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new audit request is built on each tap; both outcomes only show a toast and
				// change nothing on screen.
				mProtocolSubmitAudit = new ProtocolSubmitAudit(mParentActivity, mUserInfoBean.userId, new ProtocolBase.IProtocolListener() {
					
					@Override
					public void onSuccess(Object resultData) {
						// The success result is cast to KeyValuePair<Integer, String>, and only
						// its string part is shown.
						KeyValuePair<Integer, String> kp = (KeyValuePair<Integer, String>) resultData;
						ToastUtils.showShortToast(mParentActivity, kp.second);
					}
					
					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mParentActivity, errMsg);
					}
				});
				mProtocolSubmitAudit.postRequest();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK, such as a cancel, leaves every section as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case QUALIFICATION_MODIFY: {
					mUserInfoBean = UserManager.getInst(mParentActivity).getUserInfo();
					// These are locals, so the fields mNum and mPic keep their earlier values
					// after a modify.
					String num = mUserInfoBean.certificateNumber;
					String pic = mUserInfoBean.certificatePicture;
					mCertificateNum.setText(num);
					ImageLoader.getInstance().displayImage(pic, mCertificatePic, mOptions);
					break;
				}
				// The same show or hide logic as the initial load, so an added certificate
				// replaces the add button with the filled block and records mNum and mPic.
				case QUALIFICATION_ADD:
					mUserInfoBean = UserManager.getInst(mParentActivity).getUserInfo();
					
					if (mUserInfoBean.certificateNumber != null) {
						mNum = mUserInfoBean.certificateNumber;
						mPic = mUserInfoBean.certificatePicture;
						mCertificateLayout.setVisibility(View.VISIBLE);
						mCertificateAdd.setVisibility(View.GONE);
						mCertificateNum.setText(mUserInfoBean.certificateNumber);
						ImageLoader.getInstance().displayImage(mUserInfoBean.certificatePicture, mCertificatePic, mOptions);
					} else {
						mCertificateLayout.setVisibility(View.GONE);
						mCertificateAdd.setVisibility(View.VISIBLE);
					}
					break;
				// Add and modify share one handler that redraws the whole education list from the
				// refreshed bean instead of patching a single row.
				case EDUCATION_ADD:
				case EDUCATION_MODIFY:
					mUserInfoBean = UserManager.getInst(mParentActivity).getUserInfo();
					if (mUserInfoBean.educationExperience != null) {
						// The old rows are removed first so the redraw does not append a second
						// copy of every entry; if educationExperience is null the old rows stay.
						mEducationExperienceLayout.removeAllViews();
						for(int i = 0; i < mUserInfoBean.educationExperience.size(); i++) {
							final String desc = mUserInfoBean.educationExperience.get(i).optString("certification_name");
							final String pic = mUserInfoBean.educationExperience.get(i).optString("picture");
							final LinearLayout view = (LinearLayout) LayoutInflaterUtils.inflateView(mParentActivity, R.layout.counselor_education_item);
							TextView eduDesc = (TextView) view.findViewById(R.id.tv_education_desc);
							ImageView eduPic = (ImageView) view.findViewById(R.id.iv_education_pic);
							eduDesc.setText(desc);
							if (pic != null && pic.length() > 0) {
								ImageLoader.getInstance().displayImage(pic, eduPic, mOptions);
							} else {
								eduPic.setVisibility(View.GONE);
							}
							// The tag again carries the row position, so a row added here opens
							// the edit screen at its index in the refreshed list.
							view.setTag(i);
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ActivityUtils.startQCertificateActivity(CounselorInfoFragment.this, 2, desc, pic, Integer.parseInt(view.getTag().toString()), EDUCATION_MODIFY);
								}
							});
							mEducationExperienceLayout.addView(view);
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	private class ComWayLayoutListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dialog receives the whole bean, and its callback returns the money and check
			// values for each contact way.
			UpdateComWayDialog comWayDialog = new UpdateComWayDialog(mParentActivity, mUserInfoBean, new UpdateComWayDialog.OnUpdateComWayAction() {
				
				@Override
				public void updateComWay(List<String> moneys, List<Integer> ischecks) {
					if (mUserInfoBean != null) {
						List<JSONObject> cwList = new ArrayList<JSONObject>();
						// One JSON object is built per name in the bean, taking the money and
						// check flag at the same index, so moneys and ischecks must have at least
						// as many entries as communicativeName; with three names, indices 0 to 2
						// are read from all four lists.
						for (int i = 0; i < mUserInfoBean.communicativeName.size(); i++) {
							JSONObject cw = new JSONObject();
							try {
								cw.put("name", mUserInfoBean.communicativeName.get(i));
								cw.put("pay", moneys.get(i));
								cw.put("time", mUserInfoBean.communicativeTime.get(i));
								cw.put("is_check", ischecks.get(i));
							} catch (JSONException e) {							
								e.printStackTrace();
							}
							cwList.add(cw);
						}
						updateUserInfo(mUserInfoBean.userId, null, null, cwList, null, null, null);
					}
				}	
			});
			comWayDialog.show();
		}
	}
	
	private class UserOrgnizationLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UpdateOrgnizationDialog orgnizationDialog = new UpdateOrgnizationDialog(mParentActivity, mUserInfoBean, new UpdateOrgnizationDialog.OnUpdateOrgnizationAction() {

				@Override
				public void updateOrgnization(String orgnization) {
					// With no bean there is no userId to send, so the edit is dropped without a
					// request.
					if (mUserInfoBean != null) {
						updateUserInfo(mUserInfoBean.userId, null, orgnization, null, null, null, null);
					}
				}	
			});
			orgnizationDialog.show();
		}
	}
	
	private class UserPracticeLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UpdatePracticeExperienceDialog practiceExperienceDialog = new UpdatePracticeExperienceDialog(mParentActivity, mUserInfoBean, new UpdatePracticeExperienceDialog.OnUpdatePracticeExperienceAction() {
				
				@Override
				public void updatePracticeExperience(String caseHour, String experienceHour, String supervisionHour, String acceptSupervisionHour, String other) {
					if (mUserInfoBean != null) {
						// The list is built in the slot order the load and success code read back:
						// case, experience, supervision, accepted supervision, other.
						List<String> dataList = new ArrayList<String>();
						dataList.add(caseHour);
						dataList.add(experienceHour);
						dataList.add(supervisionHour);
						dataList.add(acceptSupervisionHour);
						dataList.add(other);
						updateUserInfo(mUserInfoBean.userId, null, null, null, dataList, null, null);
					}
				}	
			});
			practiceExperienceDialog.show();
		}
	}
	
	private class UserRealNameLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UpdateRealNameDialog realNameDialog = new UpdateRealNameDialog(mParentActivity, mUserInfoBean, new UpdateRealNameDialog.OnUpdateRealNameAction() {

				@Override
				public void updateRealName(String realName) {
					if (mUserInfoBean != null) {
						updateUserInfo(mUserInfoBean.userId, realName, null, null, null, null, null);
					}
				}
			});
			realNameDialog.show();
		}
	}
	
	/**
	 * Each caller passes one non-null field; on success the first match in the order realName,
	 * orgnization, communicativeWay, practiceExperience, skilledProblem, skilledMethod decides
	 * which section is refreshed, and on failure only the skill lists are rolled back.
	 */
	private void updateUserInfo(String userId, final String realName, final String orgnization, 
								List<JSONObject> communicativeWay, final List<String> practiceExperience, List<String> skilledProblem, List<String> skilledMethod) {
		// Offline, no request is made, a toast is shown, and any edit already made to the static
		// lists is put back.
		if (CommonHelper.isNetworkAvailable(mParentActivity)) {
			mModifyInfo = new com.torretor.net.protocal.ProtocolModifyCounselorInfo(mParentActivity, userId, realName, orgnization,
																		communicativeWay, practiceExperience, skilledProblem, skilledMethod,
																		new ProtocolBase.IProtocolListener() {

				@Override
				public void onSuccess(Object resultData) {
					// The bean is reloaded before the branch, so the field assignments below
					// update the object that UserManager returned.
					mUserInfoBean = UserManager.getInst(mParentActivity).getUserInfo();
					// The name branch needs a non-empty string, while the organization branch only
					// needs non-null; a call carrying only an empty realName matches no branch and
					// refreshes nothing.
					if (!TextUtils.isEmpty(realName)) {
						ToastUtils.showLongToast(mParentActivity, R.string.toast_update_realname_success);
						mRealName.setText(realName);
						mUserInfoBean.realName = realName;
					} else if (orgnization != null) {
						ToastUtils.showLongToast(mParentActivity, R.string.toast_update_orgnization_success);
						mOrgnization.setText(orgnization);
						mUserInfoBean.orgnization = orgnization;
					} else if (communicativeWay != null) {
						ToastUtils.showLongToast(mParentActivity, R.string.toast_update_cw_success);
						// The contact-way adapter is only notified here, not rebuilt, so it keeps
						// the lists it was constructed with in loadCounselorInfo.
						mCommunicativeWayAdapter.notifyDataSetChanged();
					} else if (practiceExperience != null) {
						ToastUtils.showLongToast(mParentActivity, R.string.toast_update_pe_success);
						mPracticeExperienceLayout.setVisibility(View.VISIBLE);
						mClickAdd.setVisibility(View.GONE);
						// The sent list becomes the bean's practice list, so its five slots fill
						// the fields in the same order they were built.
						mUserInfoBean.practiceExperience = practiceExperience;
						mCaseHour.setText(mUserInfoBean.practiceExperience.get(0));
						mExperienceHour.setText(mUserInfoBean.practiceExperience.get(1));
						mSupervisionHour.setText(mUserInfoBean.practiceExperience.get(2));
						mAcceptSupervisionHour.setText(mUserInfoBean.practiceExperience.get(3));
						mOther.setText(mUserInfoBean.practiceExperience.get(4));
					} else if (skilledProblem != null) {
						ToastUtils.showLongToast(mParentActivity, R.string.toast_update_sp_success);
						// The bean's list is refilled from the sent list, so this confirmed state
						// becomes the baseline restoreSkills copies from after a later failed
						// change.
						mUserInfoBean.skilledProblem.clear();
						mUserInfoBean.skilledProblem.addAll(skilledProblem);
						CommonHelper.setGridViewHeightBasedOnChildren(mSkilledProblem);
						problemAdapter.notifyDataSetChanged();
					} else if (skilledMethod != null) {
						ToastUtils.showLongToast(mParentActivity, R.string.toast_update_sm_success);
						mUserInfoBean.skilledMethod.clear();
						mUserInfoBean.skilledMethod.addAll(skilledMethod);
						CommonHelper.setGridViewHeightBasedOnChildren(mSkilledMethod);
						methodAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int state, String errMsg) {
					ToastUtils.showLongToast(mParentActivity, errMsg);
					// Only the skill list that was sent is rolled back; a failed name,
					// organization, contact-way or practice change shows the error toast and
					// leaves the views as they are.
					restoreSkills(skilledProblem, skilledMethod);
				}
			});
			mModifyInfo.postRequest();
		} else {
			ToastUtils.showShortToast(mParentActivity, R.string.toast_check_network);
			restoreSkills(skilledProblem, skilledMethod);
		}
	}

	/**
	 * Puts the sent skill list back to the bean's copy, the one the server last confirmed, after a
	 * change that was not saved.
	 */
	private void restoreSkills(List<String> skilledProblem, List<String> skilledMethod) {
		if (skilledProblem != null) {
			skilledProblems.clear();
			skilledProblems.addAll(mUserInfoBean.skilledProblem);
			problemAdapter.notifyDataSetChanged();
		}
		if (skilledMethod != null) {
			skilledMethods.clear();
			skilledMethods.addAll(mUserInfoBean.skilledMethod);
			methodAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws one grid of skill tiles followed by an add tile, reading the static list chosen by the
	 * type given to the constructor (1 for problems, any other value for methods).
	 */
	private class SkilledAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private int mType;
		
		public SkilledAdapter(Context context, int type) {
            mLayoutInflater = LayoutInflater.from(context);
            mType = type;
        }
		
		@Override
		public int getCount() {
			// One extra cell is reported for the add tile; for example, three problems give a
			// count of 4, positions 0 to 2 show the entries and position 3 is the add tile.
			return mType == 1 ? skilledProblems.size() + 1 : skilledMethods.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The click handlers use only the position and never ask the adapter for an item, so
			// these stub values are never read in the shown code.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            if (convertView == null) {
            	// Inflating with the parent but attachToRoot false lets the GridView supply the
            	// layout params and attach the cell itself.
            	convertView = mLayoutInflater.inflate(R.layout.item_skilled_problem, parent, false);
                holder = new ViewHolder(); 
                holder.skilledProblem = (TextView) convertView.findViewById(R.id.tv_skilled_pm);                 
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell may be a hidden add tile, so each cell starts visible.
            holder.skilledProblem.setVisibility(View.VISIBLE);
            if (mType == 1) {
            	if (position == skilledProblems.size()) {
                	holder.skilledProblem.setText("");
                	holder.skilledProblem.setBackgroundResource(R.drawable.problem_add);
                	// The add tile is hidden when it falls at position 8, which happens when the
                	// list already holds eight entries, so the add button disappears at eight
                	// entries.
                	if (position == 8) {
                		holder.skilledProblem.setVisibility(View.GONE);
                	}
                } else {
                	holder.skilledProblem.setText(skilledProblems.get(position));
                	holder.skilledProblem.setBackgroundResource(R.color.problem_background);
                }
            } else {
            	if (position == skilledMethods.size()) {
                	holder.skilledProblem.setText("");
                	holder.skilledProblem.setBackgroundResource(R.drawable.problem_add);
                	if (position == 8) {
                		holder.skilledProblem.setVisibility(View.GONE);
                	}
                } else {
                	holder.skilledProblem.setText(skilledMethods.get(position));
                	holder.skilledProblem.setBackgroundResource(R.color.problem_background);
                }
            }
            return convertView;
		}
		
		public class ViewHolder {  
            TextView skilledProblem;
        }
	}
}
