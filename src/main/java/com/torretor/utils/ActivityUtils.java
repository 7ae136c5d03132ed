/*
 * Builds explicit Intents that open the app's screens and starts them, one static helper per
 * screen, with no state kept between calls. Each helper copies its arguments into extras under
 * fixed string keys, so the receiving activity must read the same keys with the same value types.
 * Helpers that take a request code call startActivityForResult on the Fragment or Activity passed
 * in, and so do startCircleActivity and startPayModeActivity with fixed codes, so the result comes
 * back to that caller's onActivityResult. Helpers taking a plain Context use startActivity and get
 * nothing back, and some of them add FLAG_ACTIVITY_NEW_TASK so they can run from a non-Activity
 * context.
 */
package com.torretor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torretor.activitys.community.CircleActivity;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.activitys.community.PublishedActivity;
import com.torretor.activitys.counselorcenter.AdvisoryBodyRegisterFirstActivity;
import com.torretor.activitys.counselorcenter.CertificatePictureActivity;
import com.torretor.activitys.counselorcenter.CounselorDynamicActivity;
import com.torretor.activitys.counselorcenter.CounselorInfoActivity;
import com.torretor.activitys.counselorcenter.CounselorRegisterFirstActivity;
import com.torretor.activitys.counselorcenter.OrderCounselorActivity;
import com.torretor.activitys.counselorcenter.PayModeActivity;
import com.torretor.activitys.information.InformationDetailActivity;
import com.torretor.activitys.media.FmActivity;
import com.torretor.activitys.media.ImagePagerActivity;
import com.torretor.activitys.media.VideoActivity;
import com.torretor.activitys.personcenter.AboutActivity;
import com.torretor.activitys.personcenter.BindMobileActivity;
import com.torretor.activitys.personcenter.CertificateDialogActivity;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.activitys.personcenter.MyCollectActivity;
import com.torretor.activitys.personcenter.MyMessageActivity;
import com.torretor.activitys.personcenter.MyReservationActivity;
import com.torretor.activitys.personcenter.MyWalletActivity;
import com.torretor.activitys.personcenter.NewsSettingActivity;
import com.torretor.activitys.personcenter.RechargeActivity;
import com.torretor.activitys.personcenter.RegisterActivity;
import com.torretor.activitys.personcenter.SERegisterActivity;
import com.torretor.activitys.personcenter.SettingActivity;
import com.torretor.activitys.personcenter.TestInfoActivity;
import com.torretor.activitys.personcenter.UserInfoActivity;
import com.torretor.activitys.personcenter.UserPermissionActivity;
import com.torretor.activitys.personcenter.WalletDetailActivity;
import com.torretor.activitys.personcenter.WithdrawDepositActivity;
import com.torretor.activitys.subscription.SubscriptionActivity;

import java.util.ArrayList;

public class ActivityUtils {
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
	 * context; setFlags replaces the Intent's flags, which are still empty here.
	 */
	public static void startInformationDetail(Context context,String infoId,String infoUrl,String des){
		Intent intent = new Intent(context,InformationDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("info_id", infoId);
		intent.putExtra("info_url", infoUrl);
		intent.putExtra("info_des", des);
		context.startActivity(intent);
	}
	
	/**
	 * The fragment must be attached, since getActivity() supplies the Intent's context; the result
	 * returns to this fragment's onActivityResult under CircleActivity.CIRCLE.
	 */
	public static void startCircleActivity(Fragment fragment,String circleId,String circleUrl,String circleName,String circleExplain){
		Intent intent = new Intent(fragment.getActivity(), CircleActivity.class);
		intent.putExtra("circle_id", circleId);
		intent.putExtra("circle_url", circleUrl);
		intent.putExtra("circle_name", circleName);
		intent.putExtra("circle_explain", circleExplain);
		fragment.startActivityForResult(intent, CircleActivity.CIRCLE);
	}
	
	/**
	 * Opens the same screen as startInformationDetail but sends collection_id and is_collect
	 * instead of info_url and info_des.
	 */
	public static void startInformationDetailFromCollect(Context context,String infoId,String collectionId,Boolean isCollect){
		Intent intent = new Intent(context,InformationDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("info_id", infoId);
		intent.putExtra("collection_id", collectionId);
		// A Boolean argument matches putExtra(String, Serializable) without unboxing, so Java
		// picks that overload and a null isCollect is stored as a null extra instead of throwing.
		intent.putExtra("is_collect", isCollect);
		context.startActivity(intent);
	}
	
	/**
	 * The request code is passed through unchanged, so the fragment's onActivityResult must test
	 * for the same code to tell this result from others.
	 */
	public static void startUserInfoActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),UserInfoActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	/**
	 * Like startUserInfoActivity, this and the next two helpers hand code straight to
	 * fragment.startActivityForResult.
	 */
	public static void startRegiestActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),RegisterActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	public static void startCounselorRegiestActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),CounselorRegisterFirstActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	public static void startAdvisoryBodyRegiestActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),AdvisoryBodyRegisterFirstActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	/**
	 * counselor_id carries bUserId; startCounselorDynamicActivity sends the same key, so both
	 * screens read one id name.
	 */
	public static void startCounselorInfoActivity(Context context,String bUserId){
		Intent intent = new Intent(context, CounselorInfoActivity.class);
		intent.putExtra("counselor_id", bUserId);
		context.startActivity(intent);
	}
	
	public static void startCounselorDynamicActivity(Context context,String bUserId){
		Intent intent = new Intent(context, CounselorDynamicActivity.class);
		intent.putExtra("counselor_id", bUserId);
		context.startActivity(intent);
	}
	
	/**
	 * code serves twice, as the user_type extra and as the request code: passing 2 sends user_type
	 * 2 and the result returns with requestCode 2.
	 */
	public static void startSERegiestActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),SERegisterActivity.class);
		intent.putExtra("user_type", code);
		fragment.startActivityForResult(intent, code);
	}
	
	/**
	 * Same extras as the Fragment overload, but the result goes to the activity's
	 * onActivityResult.
	 */
	public static void startSERegiestActivity(Activity activity,int code){
		Intent intent = new Intent(activity,SERegisterActivity.class);
		intent.putExtra("user_type", code);
		activity.startActivityForResult(intent, code);
	}
	
	/**
	 * Three login entry points: this one and the Activity overload return a result under code,
	 * while the Context overload below cannot.
	 */
	public static void startLoginActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),LoginActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	public static void startLoginActivity(Activity activity,int code){
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivityForResult(intent, code);
	}
	
	/**
	 * No result can come back because plain startActivity is used; addFlags ORs NEW_TASK into the
	 * empty flag set, which here has the same effect as setFlags.
	 */
	public static void startLoginActivity(Context context){
		Intent intent = new Intent(context,LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Started with fragment.startActivity, so no result returns; the fragment must be attached for
	 * getActivity().
	 */
	public static void startMyCollectActivity(Fragment fragment){
		Intent intent = new Intent(fragment.getActivity(),MyCollectActivity.class);
		fragment.startActivity(intent);
	}
	
	public static void startMyWalletActivity(Fragment fragment){
		Intent intent = new Intent(fragment.getActivity(),MyWalletActivity.class);
		fragment.startActivity(intent);
	}
	
	/**
	 * No NEW_TASK flag is added here, unlike startLoginActivity(Context), so pass an Activity
	 * context.
	 */
	public static void startWalletDetailActivity(Context context){
		Intent intent = new Intent(context,WalletDetailActivity.class);
		context.startActivity(intent);
	}
	
	public static void startMyMessageActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),MyMessageActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	/**
	 * This version returns a result to the fragment under code; the Context version below starts
	 * the same screen without one.
	 */
	public static void startMyReservationActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),MyReservationActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	public static void startMyReservationActivity(Context context){
		Intent intent = new Intent(context,MyReservationActivity.class);
		context.startActivity(intent);
	}
	
	public static void startTestInfoActivity(Fragment fragment){
		Intent intent = new Intent(fragment.getActivity(),TestInfoActivity.class);
		fragment.startActivity(intent);
	}
	
	public static void startMySubscriptionActivity(Fragment fragment){
		Intent intent = new Intent(fragment.getActivity(),SubscriptionActivity.class);
		fragment.startActivity(intent);
	}
	
	public static void startSettingActivity(Fragment fragment,int code){
		Intent intent = new Intent(fragment.getActivity(),SettingActivity.class);
		fragment.startActivityForResult(intent, code);
	}
	
	public static void startNewsSettingActivity(Context context){
		Intent intent = new Intent(context,NewsSettingActivity.class);
		context.startActivity(intent);
	}
	
	public static void startBindMobileActivity(Context context){
		Intent intent = new Intent(context,BindMobileActivity.class);
		context.startActivity(intent);
	}
	
	public static void startAboutUsActivity(Context context){
		Intent intent = new Intent(context,AboutActivity.class);
		context.startActivity(intent);
	}
	
	public static void startCertificateActivity(Context context,String pic){
		Intent intent = new Intent(context,CertificatePictureActivity.class);
		intent.putExtra("certificate_pic", pic);
		context.startActivity(intent);
	}
	
	/**
	 * Adds NEW_TASK like startLoginActivity(Context), so an application context works too.
	 */
	public static void startUserPermissionActivity(Context context){
		Intent intent = new Intent(context,UserPermissionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * setFlags with NEW_TASK again; the media id goes under video_id and the user id under
	 * user_id.
	 */
	public static void startVideoDetail(Context context,String mediaId,String userId){
		Intent intent = new Intent(context,VideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("video_id", mediaId);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}
	
	/**
	 * Sends five String extras; the play count is passed as a String under play_count, so the
	 * receiver reads it with getStringExtra, not getIntExtra.
	 */
	public static void startAudeoDetail(Context context,String mediaId,String userId,String imageUrl,String plauCount,String title){
		Intent intent = new Intent(context,FmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fm_id", mediaId);
		intent.putExtra("user_id", userId);
		intent.putExtra("image_url", imageUrl);
		intent.putExtra("play_count", plauCount);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	public static void startImageShowDetail(Context context,String id){
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("image_group_id", id);
		context.startActivity(intent);
	}
	
	/**
	 * Takes an Activity, though the parameter is named context, because startActivityForResult
	 * needs one; the result returns under code.
	 */
	public static void startPublished(Activity context,String circleId,int code){
		Intent intent = new Intent(context, PublishedActivity.class);
		intent.putExtra("circle_id", circleId);
		context.startActivityForResult(intent, code);
	}
	
	/**
	 * circle_id matches the key used by startCircleActivity and startPublished, so the post screen
	 * reads the circle under the same name.
	 */
	public static void startPostActivity(Context context,String postId,String circleId){
		Intent intent = new Intent(context, PostDetailActivity.class);
		intent.putExtra("post_id", postId);
		intent.putExtra("circle_id", circleId);
		context.startActivity(intent);
	}
	
	/**
	 * type and index go in as int extras and num and picture as Strings; the receiver must use
	 * getIntExtra for the first pair or it gets its default value.
	 */
	public static void startQCertificateActivity(Fragment fragment,int type, String num, String picture, int index,int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), CertificateDialogActivity.class);
		intent.putExtra("qcertificate_type", type);
		intent.putExtra("qcertificate_num", num);
		intent.putExtra("qcertificate_picture", picture);
		intent.putExtra("qcertificate_index", index);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * money stays a String, so no number formatting or parsing happens here.
	 */
	public static void startWithdrawDepositActivity(Context context,String money) {
		Intent intent=new Intent(context,WithdrawDepositActivity.class);
		intent.putExtra("money", money);
		context.startActivity(intent);
	}
	
	public static void startRechargeActivity(Context context) {
		Intent intent=new Intent(context,RechargeActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The three lists travel as String ArrayList extras under keys that differ from the parameter
	 * names: listName becomes bListName, listPay bListPay, listTime bListTime.
	 */
	public static void startOrderCounselor(Context context,String bId, String bIcon, String bName, String bSpecialty, String bAddress,
			String bOrg, ArrayList<String> listName, ArrayList<String> listPay, ArrayList<String> listTime) {
		Intent intent=new Intent(context,OrderCounselorActivity.class);
		intent.putExtra("bId", bId);
		intent.putExtra("bIcon", bIcon);
		intent.putExtra("bName", bName);
		intent.putExtra("bSpecialty", bSpecialty);
		intent.putExtra("bAddress", bAddress);
		intent.putExtra("bOrg", bOrg);
		intent.putStringArrayListExtra("bListName", listName);
		intent.putStringArrayListExtra("bListPay", listPay);
		intent.putStringArrayListExtra("bListTime", listTime);
		context.startActivity(intent);
	}
	
	/**
	 * Repeats the nine extras of the short overload, then adds the reservation fields.
	 */
	public static void startOrderCounselor(Context context, String bId, String bIcon, String bName, String bSpecialty, String bAddress,
			String bOrg, ArrayList<String> listName, ArrayList<String> listPay, ArrayList<String> listTime,String nameInfo,String sexInfo,
			String ageInfo,String isMarriedInfo,String telNumInfo,String problemInfo,String reservationId,String reservationState,String role,int position,
			long startTime,long endTime,String evaluate,double attitude,double skill,double advisory,long downCount) {
		Intent intent=new Intent(context,OrderCounselorActivity.class);
		intent.putExtra("bId", bId);
		intent.putExtra("bIcon", bIcon);
		intent.putExtra("bName", bName);
		intent.putExtra("bSpecialty", bSpecialty);
		intent.putExtra("bAddress", bAddress);
		intent.putExtra("bOrg", bOrg);
		intent.putStringArrayListExtra("bListName", listName);
		intent.putStringArrayListExtra("bListPay", listPay);
		intent.putStringArrayListExtra("bListTime", listTime);
		
		intent.putExtra("nameInfo", nameInfo);
		intent.putExtra("sexInfo", sexInfo);
		intent.putExtra("ageInfo", ageInfo);
		intent.putExtra("isMarriedInfo", isMarriedInfo);
		intent.putExtra("telNumInfo", telNumInfo);
		intent.putExtra("problemInfo", problemInfo);
		intent.putExtra("reservationId", reservationId);
		intent.putExtra("reservationState", reservationState);
		intent.putExtra("role", role);
		
		// position (int), startTime, endTime and downCount (long), and attitude, skill and
		// advisory (double) keep their primitive types, so the receiver must read each with the
		// matching getter such as getLongExtra; a getter of another type returns its default.
		intent.putExtra("position", position);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		intent.putExtra("evaluate", evaluate);
		intent.putExtra("attitude", attitude);
		intent.putExtra("skill", skill);
		intent.putExtra("advisory",advisory);
		intent.putExtra("downCount", downCount);
		context.startActivity(intent);
	}
	/**
	 * The request code is fixed at 1, so the caller's onActivityResult must check for 1;
	 * reservation_id is stored under reservationId, the same key startOrderCounselor uses.
	 */
	public static void startPayModeActivity(Activity context,String name,String pay,String time,String bName,String bSpecialty,
			String bAddress,String bOrg,String bIcon,String reservation_id) {
		Intent intent=new Intent(context,PayModeActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("time", time);
		intent.putExtra("pay", pay);
		intent.putExtra("bName", bName);
		intent.putExtra("bSpecialty", bSpecialty);
		intent.putExtra("bAddress", bAddress);
		intent.putExtra("bOrg", bOrg);
		intent.putExtra("bIcon", bIcon);
		intent.putExtra("reservationId", reservation_id);
		context.startActivityForResult(intent, 1);
	}
}
