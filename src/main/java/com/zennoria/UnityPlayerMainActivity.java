/*
 * Hosts the Unity player view inside an Android activity and lays a native menu over it: five
 * pages (roads, balls, start, leaderboards, settings) in a pager that cannot be swiped, chosen
 * from a bottom radio group. Unity calls the public native_* methods, which post to the UI thread,
 * store the game state they are given in fields, and redraw the matching page. Native taps go back
 * to Unity through UnityPlayer.UnitySendMessage, addressed to the object names held in RUSH_SCENS
 * and RUSH_SCENS_Main. Facebook login, a ranking server reached through FaceFriendHandler, and
 * Google Mobile Ads feed the leaderboards and the reward and revive dialogs. Shared flags such as
 * rewardType, isReward, refreshFriends and refreshGlobal link each request to its later callback.
 */
package com.zennoria;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennoria.adapter.ViewPagerAdapter;
import com.zennoria.adapter.mRankingItemAadapter;
import com.zennoria.adapter.mRoadItemAadapter;
import com.zennoria.handler.FaceFriendHandler;
import com.zennoria.model.AppFriendTO;
import com.zennoria.model.FaceBookIdTO;
import com.zennoria.model.FriendTO;
import com.zennoria.model.RegisterUserTO;
import com.zennoria.model.RoadTo;
import com.zennoria.okhttp.HttpCallback;
import com.zennoria.util.ActionListener;
import com.zennoria.util.GoogleAnalyticsUtil;
import com.zennoria.util.ImageUtil;
import com.zennoria.util.SDFileUtil;
import com.zennoria.util.SystemUtil;
import com.zennoria.view.ArcImageView;
import com.zennoria.view.CountDownView;
import com.zennoria.view.CustomListView;
import com.zennoria.view.CustomViewPager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the rewarded video listener in initParames, so the onRewarded* methods at
 * the end of the class receive that ad's events.
 */
public class UnityPlayerMainActivity extends UnityPlayerActivity implements RewardedVideoAdListener{

	/**
	 * Name of the Unity object that receives menu messages such as portal_change_mode,
	 * config_wap_sound and unlock_ball_random. It stays null until native_app_launch or
	 * native_register_important_params runs.
	 */
	private String RUSH_SCENS;
	/**
	 * Name of the Unity object that receives in-round messages; here only reborn_session_end is
	 * sent to it.
	 */
	private String RUSH_SCENS_Main;

	/**
	 * Selects which toggle initSetting redraws: 0 updates the music icons and 1 the sound icons;
	 * any other value changes neither.
	 */
	private int MSoundFlag;//声音
	/**
	 * Together with MSoundFlag, a value of 1 shows the "Normorl" icon of the chosen pair and hides
	 * the other; any other value does the reverse.
	 */
	private int MValueInt;//开或关

	private int MMaxScoreTotal;
	private int MCurrentScore;

	private int mTotalMoney; //钻石值
	private int mPlayerLevel;//等级
	/**
	 * Held as a percentage: native_update_statistics multiplies Unity's 0..1 ratio by 100, and
	 * initStart uses it directly as progress on a seek bar whose max is 100.
	 */
	private float mPlayerExpRatio;//经验
	private int mCostOfUnlockBall;//下一个球钻石
	private TextView tvFacebookBtn;//facebook首页按钮
	/**
	 * The first two are experience percentages. initAnim increments mExpOld on every tick, so
	 * after an animation it no longer holds the value Unity sent.
	 */
	private float mExpOld, mExpNew, mExpNumCur, mExpNumTotal;
	/**
	 * Start and end diamond counts for initMoneyAnim; mMoneyOld is incremented in place while the
	 * counter runs.
	 */
	private float mMoneyOld,mMoneyNew;

	private View mItemViewRoad;
	private View mItemViewBall;
	private View mItemViewStart;
	private View mItemViewCheckin;
	private View mItemViewSetting;
	private View mItemViewGlobal;
	private View mItemViewFriends;

	private TextView mTVItemStartScore;//分数
	private TextView mTVItem_Start_Best;//最优成绩
	private RelativeLayout mRelItemStartMain;

	private RelativeLayout mTVItemStartFaceBookView;//faceBook view
	private TextView mTVItemStartFaceBookText;
	private RelativeLayout mTVItemStartFaceBookUserPhoto;
	private TextView mTVItemStartImageOneRanking;
	private TextView mTVItemStartImageOneUserName;
	private TextView mTVItemStartImageOneScore;
	private TextView mTVItemStartImageTwoRanking;
	private TextView mTVItemStartImageTwoUserName;
	private TextView mTVItemStartImageTwoScore;
	private TextView mTVItemStartImageThreeRanking;
	private TextView mTVItemStartImageThreeUserName;
	private TextView mTVItemStartImageThreeScore;

	private ImageView mTVItemStartImageOneImg;
	private ImageView mTVItemStartImageTwoImg;
	private ImageView mTVItemStartImageThreeImg;
	private ImageView ivStartFriendsViewTop, ivStartFriendsViewBottom;
	private ImageView mTVItemStartImageMore;
	private ImageView mIVItemSettingSound;
	private ImageView mIVItemSettingMusic;
	private ImageView mIVItemSettingNormorlSound;
	private ImageView mIVItemSettingNormorlMusic;

	private TextView mBallMoney;
	private TextView mBallShowNumber;
	private TextView mBallShowType;
	private TextView mRoadShowNumber;
	private LinearLayout mBallBuy;
	private LinearLayout lin_ball;

	private SeekBar mSeekBar;
	private ImageView mIntegral;
	private TextView mNumberTotal;
	private TextView mLevelShow;
	private TextView mDiamondShow;

	/**
	 * Counts taps on the Start tab with no other tab tapped in between; onClickListener uses it to
	 * resend mode 2 when Start is tapped again.
	 */
	private int oldClickView = 0;

	private CustomListView ballListView;
	private CustomListView roadListView;

	/**
	 * Reversed list shown in the road adapter, rebuilt by initRoadData from roadHolding and
	 * selectedRoadPosition.
	 */
	private List<RoadTo> roadToList;
	private int roadHolding;
	private int roadAllSize;
	private List<RoadTo> ballToList;
	private int ballAllSize;
	private int ballHolding;
	/**
	 * Per-ball ownership array from native_ball_list_refresh, passed whole to methodBallDateList.
	 */
	private int[] ballHoldList;

	/**
	 * -1 means Unity has not reported a selection yet; while either one is -1, initBallData and
	 * initRoadData do nothing.
	 */
	private int selectedBallPosition = -1;
	private int selectedRoadPosition = -1;

	private RadioButton bottomNavigationStart;
	private RadioButton bottomNavigationCheckin;

	private View viewBottomContent;
	private LinearLayout viewNavigationLinear;

	/**
	 * Time of the last click that isFastDoubleClick accepted; clicks it rejects leave it
	 * unchanged.
	 */
	private long lastClickTime;

	private CustomViewPager vpMainContent;

	private RelativeLayout relFriendTopView;
	private RelativeLayout relGlobalTopView;
	private View viewFriendTopView;
	private View viewGlobalTopView;
	private CustomViewPager mCheckinViewpager;
	private TextView tvCheckFriends;
	private TextView tvCheckGlobal;

	/**
	 * Font loaded from assets in onCreate and applied to almost every TextView; it must exist
	 * before initParames and init run.
	 */
	private Typeface tf;

	private List<FriendTO> registerlist;// 获取的Facebook好友集合
	private String idArrayList = "";// facebook好友id列表，以逗号分隔
	private mRankingItemAadapter friendsAdapter;// facebook好友的adapter
	private mRankingItemAadapter worldAdapter;// 全球排行的adapter
	/**
	 * File path for the cached friends-ranking JSON, set by native_app_launch and written in
	 * bufferSave.
	 */
	private String fbFriendList;
	/**
	 * Folder where bufferSave stores friends' avatars as <facebookId>.jpg.
	 */
	private String fbPortraitFolder;
	private String userid;// 当前Facebook用户的id
	private Gson gson;
	private ArcImageView mIvAdvertBackground = null;

	private mRoadItemAadapter mRoadAadapter = null;
	private mRoadItemAadapter mBallAadapter = null;

	/**
	 * The adapter reports code 1001 with a row position. That position indexes the adapter's
	 * current, reversed list, so the row's id, not the position, is what Unity receives.
	 */
	private ActionListener roadCallBack = new ActionListener() {

		@Override
		public void deal(int which, Object... obj) {
			super.deal(which, obj);
			if (1001 == which) {
				int position = (int) obj[0];
				List<RoadTo> list = mRoadAadapter.getDataList();
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "change_road_pattern", "" + list.get(position).getId());
			}
		}
	};

	/**
	 * Same as roadCallBack, but sends change_ball_pattern for the ball list.
	 */
	private ActionListener ballCallBack = new ActionListener() {

		@Override
		public void deal(int which, Object... obj) {
			super.deal(which, obj);
			if (1001 == which) {
				int position = (int) obj[0];
				List<RoadTo> list = mBallAadapter.getDataList();
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "change_ball_pattern", "" + list.get(position).getId());
			}
		}
	};

	/**
	 * Maps each bottom tab to a mode string 0 to 4, the same order as the pages added in
	 * initParames. The pager itself moves only when native_portal_change_view_mode is called.
	 * Clearing isAdvert makes prepareAdvertView skip until native_portal_ui_create sets it again.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			isAdvert = false;
			viewNavigationLinear.setBackgroundResource(R.color.transparent);
			if (group.getCheckedRadioButtonId() == R.id.bottom_navigation_road) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "0");
			} else if (group.getCheckedRadioButtonId() == R.id.bottom_navigation_ball) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "1");
			} else if (group.getCheckedRadioButtonId() == R.id.bottom_navigation_start) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "2");
			} else if (group.getCheckedRadioButtonId() == R.id.bottom_navigation_checkin) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "3");
				// Leaderboard and settings get an 80% black strip behind the navigation bar; every
				// other tab resets it to transparent above.
				viewNavigationLinear.setBackgroundResource(R.color.transparent_black_80);
			} else if (group.getCheckedRadioButtonId() == R.id.bottom_navigation_setting) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "4");
				viewNavigationLinear.setBackgroundResource(R.color.transparent_black_80);
			}
		}
	};

	/**
	 * The friends and global lists each sit in a swipe layout. When a load fails, the layout is
	 * hidden and a failure panel with a refresh button is shown instead.
	 */
	private SwipeRefreshLayout swipeRefreshLayoutFriends;
	private SwipeRefreshLayout swipeRefreshLayoutGlobal;
	/**
	 * True only while a pull-to-refresh is in progress. Each completion path that sees it true
	 * clears it and stops the spinner, so a load started some other way never touches the spinner.
	 */
	private boolean refreshFriends;
	private boolean refreshGlobal;
	private ListView friendsRankingListView;
	private ListView worldRankingListView;
	private LinearLayout linFriendsCoustmiseProgressBar;
	private LinearLayout linGlobalCoustmiseProgressBar;
	private TextView tvGlobalMeranking;
	/**
	 * Score from native_reborn_session_start, shown in the revive dialog.
	 */
	private int showDeathScore;
	private CountDownView iv_dialog_resurrection_loading;
	private Dialog splashDialog;

	private ProfileTracker mProfileTracker;
	private LinearLayout btnFriendsFacebookBtn;
	private LinearLayout btnGlobalFacebookBtn;
	private TextView tvFriendsFaceBookBtn;
	private TextView tvGlobalFaceBookBtn;
	private CallbackManager callbackManager;

	private LinearLayout linFriendsFailed;
	private LinearLayout linGlobalFailed;

	/**
	 * One dispatcher for most clickable views, chosen by view id. Several ids share an action,
	 * such as the three Facebook login buttons or the two sets of sound icons.
	 */
	private View.OnClickListener onClickListenerAll = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.mRel_facebook_background) {
				initFaceBookFriend();
			} else if (v.getId() == R.id.mRelItem_Start_Main) {
				isAdvert = false;
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "2");
			} else if (v.getId() == R.id.mRel_advert_background) {
				rewardType = 0;
				prepareVideoAdvertView();
			} else if (v.getId() == R.id.mBall_Buy) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "unlock_ball_random", "");
			} else if (v.getId() == R.id.mIVCSetting_Sound) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "config_wap_sound", "" + 1);
			} else if (v.getId() == R.id.mIVCSetting_Music) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "config_wap_sound", "" + 0);
			} else if (v.getId() == R.id.mLinSetting_Rate) {
				// Skips taps that come within 500 ms of the last accepted one, so a double tap
				// opens only one chooser.
				if(!isFastDoubleClick()) {
					String market_pk_name = getPackageName();
					Uri uri;
					try {
						// Without a store app to open the market URI, the web page is offered instead.
						uri = Uri.parse("market://details?id=" + market_pk_name);
						// resolveActivity returns null when no app handles the market URI;
						// throwing lets the catch below switch to the web URL.
						if (new Intent(Intent.ACTION_VIEW, uri).resolveActivity(getPackageManager()) == null) {
							throw new ActivityNotFoundException();
						}
					} catch (ActivityNotFoundException anfe) {
						uri = Uri.parse("https://play.google.com/store/apps/details?id=" + market_pk_name);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Needed when starting an activity from a non-Activity context; here it also
					// opens the store outside this task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, getString(R.string.rate)));
				}
			} else if (v.getId() == R.id.mLinSetting_Share || v.getId() ==R.id.lin_bottom_share) {
				if(!isFastDoubleClick()) {
					shareMsg(UnityPlayerMainActivity.this, getResources().getString(R.string.share_txt), "");
				}
			} else if (v.getId() == R.id.mIVCSetting_NormorlSound) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "config_wap_sound", "" + 1);
			} else if (v.getId() == R.id.mIVCSetting_NormorMusic) {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "config_wap_sound", "" + 0);
			} else if (v.getId() == R.id.tv_check_global) {
				// Global is page 0 and friends page 1 of the leaderboard pager, matching the order
				// the views are added in init.
				mCheckinViewpager.setCurrentItem(0);
				startAnimEnd(v);
			} else if (v.getId() == R.id.tv_check_friends) {
				mCheckinViewpager.setCurrentItem(1);
				startAnimEnd(v);
			} else if (v.getId() == R.id.btn_friends_facebookBtn) {
				initFaceBookFriend();
			} else if (v.getId() == R.id.btn_global_facebookBtn) {
				initFaceBookFriend();
			} else if (v.getId() == R.id.tv_friends_refresh) {
				// Without a network connection nothing happens, and the failure panel stays on
				// screen.
				if (SystemUtil.isNetworkConnected(UnityPlayerMainActivity.this)) {
					swipeRefreshLayoutFriends.setVisibility(View.GONE);
					linFriendsCoustmiseProgressBar.setVisibility(View.VISIBLE);
					linFriendsFailed.setVisibility(View.GONE);
					// updateUI reloads the friends list through Facebook and the ranking server;
					// with no login it only hides the progress and failure panels.
					updateUI();
				}
			} else if (v.getId() == R.id.tv_global_refresh) {
				if (SystemUtil.isNetworkConnected(UnityPlayerMainActivity.this)) {
					linGlobalFailed.setVisibility(View.GONE);
					swipeRefreshLayoutGlobal.setVisibility(View.GONE);
					linGlobalCoustmiseProgressBar.setVisibility(View.VISIBLE);
					getWorldRanking();
				}
			} else if (v.getId() == R.id.iv_startfriends_more) {
				// Checking the leaderboard tab fires onCheckedChangeListener, which sends mode 3
				// to Unity.
				bottomNavigationCheckin.setChecked(true);
			}
		}
	};

	/**
	 * Radio buttons do not fire a checked change when the checked one is tapped again, so this
	 * counts Start taps. Trace: first Start tap 0→1; a second one sees 1, sends mode 2, resets,
	 * then counts back to 1; any other tab sets 0.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bottom_navigation_start) {
				if (oldClickView == 1) {
					isAdvert = false;
					UnityPlayer.UnitySendMessage(RUSH_SCENS, "portal_change_mode", "2");
					oldClickView = 0;
				}
				oldClickView = oldClickView + 1;
			} else {
				oldClickView = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps below depend on order. The layout must be set before findViewById. The
		// Facebook SDK is initialized before any Facebook call. The font and both ranking adapters
		// must exist before initParames and init use them. initParames inflates the pages that
		// init then searches.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unity_main);
		FacebookSdk.sdkInitialize(UnityPlayerMainActivity.this);

		LinearLayout mParent = (LinearLayout) findViewById(R.id.UnityView);
		// mUnityPlayer comes from UnityPlayerActivity; its view is placed inside the UnityView
		// container so the native pages can be laid over it.
		View mView = mUnityPlayer.getView();
		mParent.addView(mView);

		tf = Typeface.createFromAsset(UnityPlayerMainActivity.this.getAssets(), "fonts/planetiumbold.otf");
		friendsAdapter = new mRankingItemAadapter(UnityPlayerMainActivity.this, new ArrayList<>());
		worldAdapter = new mRankingItemAadapter(UnityPlayerMainActivity.this, new ArrayList<>());
		initSplashImage();
		initParames();
		init();

		GoogleAnalyticsUtil.sendTrackeInfo("Home");

		gson =new Gson();
		// Must exist before any login result arrives; onActivityResult sends results through it.
		callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Sends activity results to Facebook's callbackManager. Without this, the login callbacks
	 * registered in initFaceBookFriend would never fire.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up views in the pages inflated by initParames and builds the leaderboard pager with
	 * global at 0 and friends at 1. Each list gets a login header and a share footer, plus click,
	 * refresh and font setup. It then starts the global ranking load and selects the global tab.
	 */
	private void init() {
		mTVItemStartScore = (TextView) mItemViewStart.findViewById(R.id.mTVItem_Start_Score);
		mTVItem_Start_Best = (TextView) mItemViewStart.findViewById(R.id.mTVItem_Start_Best);
		mRelItemStartMain = (RelativeLayout) mItemViewStart.findViewById(R.id.mRelItem_Start_Main);
		mTVItemStartFaceBookView = (RelativeLayout) mItemViewStart.findViewById(R.id.mRel_facebook_background);
		mTVItemStartFaceBookText = (TextView) mItemViewStart.findViewById(R.id.tv_play_friends);
		mTVItemStartFaceBookUserPhoto = (RelativeLayout) mItemViewStart.findViewById(R.id.mRelItem_Start_Friends);
		mTVItemStartImageOneRanking = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_one_ranking);
		mTVItemStartImageOneUserName = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_one_username);
		mTVItemStartImageOneScore = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_one_score);
		mTVItemStartImageOneImg = (ImageView) mTVItemStartFaceBookUserPhoto.findViewById(R.id.iv_startfriends_one_img);
		mTVItemStartImageTwoRanking = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_two_ranking);
		mTVItemStartImageTwoUserName = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_two_username);
		mTVItemStartImageTwoScore = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_two_score);
		mTVItemStartImageTwoImg = (ImageView) mTVItemStartFaceBookUserPhoto.findViewById(R.id.iv_startfriends_two_img);
		mTVItemStartImageThreeRanking = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_three_ranking);
		mTVItemStartImageThreeUserName = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_three_username);
		mTVItemStartImageThreeScore = (TextView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.tv_startfriends_three_score);
		mTVItemStartImageMore = (ImageView) mTVItemStartFaceBookUserPhoto.findViewById(R.id.iv_startfriends_more);
		mTVItemStartImageThreeImg = (ImageView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.iv_startfriends_three_img);
		ivStartFriendsViewTop = (ImageView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.iv_startfriends_view_top);
		ivStartFriendsViewBottom = (ImageView) mTVItemStartFaceBookUserPhoto
				.findViewById(R.id.iv_startfriends_view_bottom);
		this.tvFacebookBtn = (TextView) mItemViewStart.findViewById(R.id.tv_facebookBtn);

		this.mBallMoney = (TextView) mItemViewBall.findViewById(R.id.mBall_Money);

		this.mTVItemStartImageMore.setOnClickListener(onClickListenerAll);

		this.mTVItemStartScore.setTypeface(tf);
		this.mTVItem_Start_Best.setTypeface(tf);
		this.tvFacebookBtn.setTypeface(tf);

		this.mBallShowNumber = (TextView) mItemViewBall.findViewById(R.id.mBall_showNumber);
		this.mBallShowType = (TextView) mItemViewBall.findViewById(R.id.mBall_showType);
		this.ballListView = (CustomListView) mItemViewBall.findViewById(R.id.mBallListView);
		this.mBallBuy = (LinearLayout) mItemViewBall.findViewById(R.id.mBall_Buy);
		this.lin_ball = (LinearLayout) mItemViewBall.findViewById(R.id.lin_ball);
		this.mRoadShowNumber = (TextView) mItemViewRoad.findViewById(R.id.mRoad_showNumber);
		this.roadListView = (CustomListView) mItemViewRoad.findViewById(R.id.mRoadListView);
		// The advert banner is looked up only while the field is still null, so a second call
		// keeps the first binding.
		if(null == mRelAdvertBackground) {
			mRelAdvertBackground = (RelativeLayout) mItemViewStart.findViewById(R.id.mRel_advert_background);
			mIvAdvertBackground = (ArcImageView) mItemViewStart.findViewById(R.id.mIv_advert_background);
		}

		this.tvCheckFriends = (TextView) mItemViewCheckin.findViewById(R.id.tv_check_friends);
		this.tvCheckGlobal = (TextView) mItemViewCheckin.findViewById(R.id.tv_check_global);
		this.ivCheckinFriendView = (ImageView) mItemViewCheckin.findViewById(R.id.iv_checkin_friendview);
		List<View> mAdapterViewFriends = new ArrayList<>();
		mItemViewGlobal = LayoutInflater.from(this).inflate(R.layout.viewpager_global_list, null);
		mAdapterViewFriends.add(mItemViewGlobal);
		mItemViewFriends = LayoutInflater.from(this).inflate(R.layout.viewpager_friends_list, null);
		mAdapterViewFriends.add(mItemViewFriends);
		this.mCheckinViewpager = (CustomViewPager) mItemViewCheckin.findViewById(R.id.mCheckin_viewpager);
		mCheckinViewpager.setCurrentItem(0);
		// Swiping is turned off, so only the two header tabs change the leaderboard page.
		mCheckinViewpager.setNoScroll(true);

		// These header views hold the "log in with Facebook" prompts. They are hidden once a login
		// succeeds and shown again when the world ranking loads with no access token.
		viewFriendTopView = LayoutInflater.from(this).inflate(R.layout.top_facebook_view, null);
		viewGlobalTopView = LayoutInflater.from(this).inflate(R.layout.top_global_view, null);
		relFriendTopView = (RelativeLayout) viewFriendTopView.findViewById(R.id.rel_friends_topview);
		relGlobalTopView = (RelativeLayout) viewGlobalTopView.findViewById(R.id.rel_global_topview);
		TextView tvFriendsPlaywith = (TextView)viewFriendTopView.findViewById(R.id.tv_friends_playwith);
		TextView tvFriendsOnline = (TextView)viewFriendTopView.findViewById(R.id.tv_friends_online);
		TextView tvGlobalPlaywith = (TextView)viewGlobalTopView.findViewById(R.id.tv_global_playwith);
		TextView tvGlobalOnline = (TextView)viewGlobalTopView.findViewById(R.id.tv_global_online);
		TextView tvFriendsFailed = (TextView)mItemViewFriends.findViewById(R.id.tv_friends_failed);
		TextView tvFriendsRefresh = (TextView)mItemViewFriends.findViewById(R.id.tv_friends_refresh);
		TextView tvGlobalFailed = (TextView)mItemViewGlobal.findViewById(R.id.tv_global_failed);
		TextView tvGlobalRefresh = (TextView)mItemViewGlobal.findViewById(R.id.tv_global_refresh);

		linFriendsCoustmiseProgressBar = (LinearLayout) mItemViewFriends.findViewById(R.id.lin_friends_coustmiseprogressbar);
		linGlobalCoustmiseProgressBar = (LinearLayout) mItemViewGlobal.findViewById(R.id.lin_global_coustmiseprogressbar);

		tvGlobalMeranking = (TextView) mItemViewGlobal.findViewById(R.id.tv_global_meranking);

		mCheckinViewpager.setAdapter(new ViewPagerAdapter(mAdapterViewFriends));
		friendsRankingListView = (ListView) mItemViewFriends.findViewById(R.id.lv_friends_listview);
		worldRankingListView = (ListView) mItemViewGlobal.findViewById(R.id.lv_global_listview);

		btnFriendsFacebookBtn =(LinearLayout) viewFriendTopView.findViewById(R.id.btn_friends_facebookBtn);
		btnGlobalFacebookBtn =(LinearLayout) viewGlobalTopView.findViewById(R.id.btn_global_facebookBtn);
		tvFriendsFaceBookBtn = (TextView)viewFriendTopView.findViewById(R.id.tv_friends_facebookBtn);
		tvGlobalFaceBookBtn = (TextView)viewGlobalTopView.findViewById(R.id.tv_global_facebookBtn);

		linFriendsFailed = (LinearLayout)mItemViewFriends.findViewById(R.id.lin_friends_failed);
		linGlobalFailed = (LinearLayout)mItemViewGlobal.findViewById(R.id.lin_global_failed);

		swipeRefreshLayoutFriends = (SwipeRefreshLayout)mItemViewFriends.findViewById(R.id.swipeRefreshLayout_friends);
		swipeRefreshLayoutGlobal = (SwipeRefreshLayout)mItemViewGlobal.findViewById(R.id.swipeRefreshLayout_global);

		// Each ListView needs its own footer instance, so the share footer layout is inflated
		// twice and both share buttons go to onClickListenerAll.
		View footerView = LayoutInflater.from(this).inflate(R.layout.bottom_view_share, null);
		TextView tvBottoInvite = (TextView) footerView.findViewById(R.id.tv_bottom_invite);
		footerView.findViewById(R.id.lin_bottom_share).setOnClickListener(onClickListenerAll);
		View footerView1 = LayoutInflater.from(this).inflate(R.layout.bottom_view_share, null);
		TextView tvBottoInvite1 = (TextView) footerView1.findViewById(R.id.tv_bottom_invite);
		footerView1.findViewById(R.id.lin_bottom_share).setOnClickListener(onClickListenerAll);

		// Headers and footers are added before setAdapter below, which older Android versions
		// require.
		friendsRankingListView.addFooterView(footerView);
		friendsRankingListView.addHeaderView(viewFriendTopView);
		worldRankingListView.addFooterView(footerView1);
		worldRankingListView.addHeaderView(viewGlobalTopView);

		swipeRefreshLayoutGlobal.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayoutGlobal.setColorSchemeResources(R.color.transparent_black_80);
		// Pull-to-refresh sets refreshGlobal first, so the result callback knows to stop the
		// spinner.
		swipeRefreshLayoutGlobal.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshGlobal =true;
				getWorldRanking();
			}
		});

		swipeRefreshLayoutFriends.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayoutFriends.setColorSchemeResources(R.color.transparent_black_80);
		// Same pattern for friends: refreshFriends is set, then updateUI reloads through Facebook.
		swipeRefreshLayoutFriends.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshFriends =true;
				updateUI();
			}
		});

		tvFriendsFaceBookBtn.setTypeface(tf);
		tvGlobalFaceBookBtn.setTypeface(tf);

		this.mIVItemSettingSound = (ImageView) mItemViewSetting.findViewById(R.id.mIVCSetting_Sound);
		this.mIVItemSettingMusic = (ImageView) mItemViewSetting.findViewById(R.id.mIVCSetting_Music);
		this.mIVItemSettingNormorlSound = (ImageView) mItemViewSetting.findViewById(R.id.mIVCSetting_NormorlSound);
		this.mIVItemSettingNormorlMusic = (ImageView) mItemViewSetting.findViewById(R.id.mIVCSetting_NormorMusic);
		ImageView ivSettingShare = (ImageView) mItemViewSetting.findViewById(R.id.mIVCSetting_Share);
		LinearLayout mLinSettingRate = (LinearLayout) mItemViewSetting.findViewById(R.id.mLinSetting_Rate);
		LinearLayout mLinSettingShare = (LinearLayout) mItemViewSetting.findViewById(R.id.mLinSetting_Share);

		this.tvCheckFriends.setOnClickListener(onClickListenerAll);
		this.tvCheckGlobal.setOnClickListener(onClickListenerAll);
		this.mIVItemSettingSound.setOnClickListener(onClickListenerAll);
		this.mIVItemSettingMusic.setOnClickListener(onClickListenerAll);
		this.mIVItemSettingNormorlSound.setOnClickListener(onClickListenerAll);
		this.mIVItemSettingNormorlMusic.setOnClickListener(onClickListenerAll);
		mLinSettingRate.setOnClickListener(onClickListenerAll);
		mLinSettingShare.setOnClickListener(onClickListenerAll);
		btnFriendsFacebookBtn.setOnClickListener(onClickListenerAll);
		btnGlobalFacebookBtn.setOnClickListener(onClickListenerAll);
		tvFriendsRefresh.setOnClickListener(onClickListenerAll);
		tvGlobalRefresh.setOnClickListener(onClickListenerAll);

		this.tvCheckFriends.setTypeface(tf);
		this.tvCheckGlobal.setTypeface(tf);
		tvFriendsPlaywith.setTypeface(tf);
		tvFriendsOnline.setTypeface(tf);
		tvGlobalPlaywith.setTypeface(tf);
		tvGlobalOnline.setTypeface(tf);
		tvFriendsFailed.setTypeface(tf);
		tvGlobalFailed.setTypeface(tf);
		tvBottoInvite.setTypeface(tf);
		tvBottoInvite1.setTypeface(tf);
		tvGlobalMeranking.setTypeface(tf);
		tvFriendsRefresh.setTypeface(tf);
		tvGlobalRefresh.setTypeface(tf);

		worldRankingListView.setAdapter(worldAdapter);
		worldRankingListView.setDividerHeight(0);
		worldRankingListView.setCacheColorHint(Color.TRANSPARENT);
		friendsRankingListView.setAdapter(friendsAdapter);
		friendsRankingListView.setDividerHeight(0);
		friendsRankingListView.setCacheColorHint(Color.TRANSPARENT);
		// The list stays hidden behind a progress view until getWorldRanking answers.
		swipeRefreshLayoutGlobal.setVisibility(View.GONE);
		linGlobalCoustmiseProgressBar.setVisibility(View.VISIBLE);
		getWorldRanking();
		// performClick sends the click through onClickListenerAll: page 0 plus the indicator
		// animation. At this point the tab has not been laid out, so startAnimEnd computes 0 and
		// uses its fixed dp fallback.
		tvCheckGlobal.performClick();
	}

	/**
	 * Fetches the global ranking and parses the JSON array into AppFriendTO objects with Gson and
	 * a TypeToken. On success the global list is shown. When no Facebook access token exists, the
	 * friends page also shows this world list with both login headers visible.
	 */
	private void getWorldRanking() {
		FaceFriendHandler.getInstance().getWorldAll(UnityPlayerMainActivity.this, new HttpCallback() {

			@Override
			public void onSuccess(String data) {
				List<AppFriendTO> list = gson.fromJson(data, new TypeToken<List<AppFriendTO>>(){}.getType());
				worldAdapter.setDataList(list);
				worldAdapter.notifyDataSetChanged();
				swipeRefreshLayoutGlobal.setVisibility(View.VISIBLE);
				linGlobalCoustmiseProgressBar.setVisibility(View.GONE);
				linGlobalFailed.setVisibility(View.GONE);
				if(refreshGlobal){
					refreshGlobal=false;
					swipeRefreshLayoutGlobal.setRefreshing(false);
				}

				if(AccessToken.getCurrentAccessToken()==null){
					relGlobalTopView.setVisibility(View.VISIBLE);
					relFriendTopView.setVisibility(View.VISIBLE);
					friendsAdapter.setDataList(list);
					friendsAdapter.notifyDataSetChanged();
					swipeRefreshLayoutFriends.setVisibility(View.VISIBLE);
					linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
					linFriendsFailed.setVisibility(View.GONE);
				}
			}

			// A failure swaps both lists for their failure panels, even the friends list when it
			// had loaded on its own.
			@Override
			public void onError(Exception e) {
				if(refreshGlobal){
					refreshGlobal=false;
					swipeRefreshLayoutGlobal.setRefreshing(false);
				}
				swipeRefreshLayoutGlobal.setVisibility(View.GONE);
				linGlobalCoustmiseProgressBar.setVisibility(View.GONE);
				linGlobalFailed.setVisibility(View.VISIBLE);

				swipeRefreshLayoutFriends.setVisibility(View.GONE);
				linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
				linFriendsFailed.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows progress, registers login callbacks on the shared callbackManager, then starts a
	 * Facebook login asking for profile, friends and email. The result comes back through
	 * onActivityResult. Each call registers the callback again before logging in.
	 */
	private void initFaceBookFriend(){
		swipeRefreshLayoutFriends.setVisibility(View.GONE);
		linFriendsCoustmiseProgressBar.setVisibility(View.VISIBLE);
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {

						// Right after login the profile may not be loaded yet. In that case a
						// ProfileTracker waits for the first profile change and only then runs
						// updateUI.
						if (Profile.getCurrentProfile() != null) {
							updateUI();
						} else {
							mProfileTracker = new ProfileTracker() {
								@Override
								protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
									if (currentProfile != null) {
										updateUI();
									}
									// Tracking stops after the first change whether or not a
									// profile arrived, so a null profile means updateUI is never
									// called here.
									mProfileTracker.stopTracking();
								}
							};
							mProfileTracker.startTracking();
						}

						// Runs at once on success, before the friends data loads: the start page's
						// login button is replaced by the friends strip, and both leaderboard
						// login headers are hidden.
						mTVItemStartFaceBookView.setVisibility(View.GONE);
						mTVItemStartFaceBookUserPhoto.setVisibility(View.VISIBLE);
						relGlobalTopView.setVisibility(View.GONE);
						relFriendTopView.setVisibility(View.GONE);
					}

					@Override
					public void onCancel() {
						linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
						swipeRefreshLayoutFriends.setVisibility(View.VISIBLE);
						linFriendsFailed.setVisibility(View.VISIBLE);
						if(refreshFriends){
							refreshFriends=false;
							swipeRefreshLayoutFriends.setRefreshing(false);
						}
					}

					@Override
					public void onError(FacebookException exception) {
						// Offline, the failure panel is shown; online, the list comes back without
						// one.
						if (!SystemUtil.isNetworkConnected(UnityPlayerMainActivity.this)) {
							linFriendsFailed.setVisibility(View.VISIBLE);
							linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
						} else {
							linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
							swipeRefreshLayoutFriends.setVisibility(View.VISIBLE);
						}
						// An authorization error while a token still exists clears the Facebook id
						// on the Unity side and logs the user out.
						if (exception instanceof FacebookAuthorizationException) {
							if (AccessToken.getCurrentAccessToken() != null) {
								UnityPlayer.UnitySendMessage(RUSH_SCENS, "local_post_fbid", "");
								LoginManager.getInstance().logOut();
							}
						}
						if(refreshFriends){
							refreshFriends=false;
							swipeRefreshLayoutFriends.setRefreshing(false);
						}
					}
				});

		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile", "user_friends", "email"));
	}

	/**
	 * Shows a full-screen dialog that cannot be cancelled and closes it after 1000 ms. The Handler
	 * is created on the UI thread in onCreate, so the dismiss also runs there. The dialog is shown
	 * before its content is set, and its window is sized afterwards.
	 */
	private void initSplashImage(){
		splashDialog = new Dialog(UnityPlayerMainActivity.this, R.style.dialogStyle);
		splashDialog.setCanceledOnTouchOutside(false);
		splashDialog.setCancelable(false);
		splashDialog.show();
		LayoutInflater inflater = LayoutInflater.from(this);
		View splashView = inflater.inflate(R.layout.dialog_splash, null);
		splashDialog.setContentView(splashView);
		splashDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				splashDialog.dismiss();
			}
		}, 1000);
	}

	/**
	 * Inflates the five main pages in the order road, ball, start, leaderboard, settings; this
	 * order is what the mode numbers 0 to 4 refer to. It then wires the bottom tabs, opens on
	 * Start (page 2) with the bar hidden until native_portal_ui_create, applies fonts, and starts
	 * loading both ad types.
	 */
	private void initParames() {
		List<View> mAdapterViewList = new ArrayList<>();

		this.mSeekBar = (SeekBar) findViewById(R.id.popup_light_slider);
		this.mNumberTotal = (TextView) findViewById(R.id.tv_main_numbertotal);
		this.mIntegral = (ImageView) findViewById(R.id.iv_main_integral);
		this.mItemViewRoad = LayoutInflater.from(this).inflate(R.layout.item_main_vp_adapter_road, null);
		mAdapterViewList.add(mItemViewRoad);
		this.mItemViewBall = LayoutInflater.from(this).inflate(R.layout.item_main_vp_adapter_ball, null);
		mAdapterViewList.add(mItemViewBall);
		this.mItemViewStart = LayoutInflater.from(this).inflate(R.layout.item_main_vp_adapter_start, null);
		mAdapterViewList.add(mItemViewStart);
		this.mItemViewCheckin = LayoutInflater.from(this).inflate(R.layout.item_main_vp_adapter_checkin, null);
		mAdapterViewList.add(mItemViewCheckin);
		this.mItemViewSetting = LayoutInflater.from(this).inflate(R.layout.item_main_vp_adapter_setting, null);
		mAdapterViewList.add(mItemViewSetting);
		this.mDiamondShow = (TextView) findViewById(R.id.tv_main_show_diamond);
		this.mLevelShow = (TextView) findViewById(R.id.tv_main_show_level);
		this.vpMainContent = (CustomViewPager) findViewById(R.id.vp_main_content);
		// With swiping off, the page changes only through native_portal_change_view_mode.
		this.vpMainContent.setNoScroll(true);
		this.vpMainContent.setAdapter(new ViewPagerAdapter(mAdapterViewList));
		viewBottomContent = findViewById(R.id.main_navbottom);
		viewNavigationLinear = (LinearLayout)findViewById(R.id.navigationLinear);
		RadioButton bottomNavigationRoad = (RadioButton) viewBottomContent.findViewById(R.id.bottom_navigation_road);
		RadioButton bottomNavigationBall = (RadioButton) viewBottomContent.findViewById(R.id.bottom_navigation_ball);
		bottomNavigationStart = (RadioButton) viewBottomContent.findViewById(R.id.bottom_navigation_start);
		bottomNavigationCheckin = (RadioButton) viewBottomContent.findViewById(R.id.bottom_navigation_checkin);
		RadioButton bottomNavigationSetting = (RadioButton) viewBottomContent.findViewById(R.id.bottom_navigation_setting);
		RadioGroup bottomNavigation = (RadioGroup) viewBottomContent.findViewById(R.id.bottom_navigation);
		bottomNavigation.setOnCheckedChangeListener(onCheckedChangeListener);
		bottomNavigationRoad.setOnClickListener(onClickListener);
		bottomNavigationBall.setOnClickListener(onClickListener);
		bottomNavigationStart.setOnClickListener(onClickListener);
		bottomNavigationCheckin.setOnClickListener(onClickListener);
		bottomNavigationSetting.setOnClickListener(onClickListener);

		bottomNavigationStart.setChecked(true);
		vpMainContent.setCurrentItem(2);
		viewNavigationLinear.setVisibility(View.GONE);
		// Consuming every touch makes the experience seek bar display-only.
		mSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TextView tv_score = (TextView) mItemViewStart.findViewById(R.id.tv_score);
		TextView tv_best = (TextView) mItemViewStart.findViewById(R.id.tv_best);
		TextView tv_ball = (TextView) mItemViewBall.findViewById(R.id.tv_ball);
		TextView tv_buynew = (TextView) mItemViewBall.findViewById(R.id.tv_buynew);
		TextView tv_roads = (TextView) mItemViewRoad.findViewById(R.id.tv_roads);
		TextView tv_setting = (TextView) mItemViewSetting.findViewById(R.id.tv_setting);
		TextView tv_rateus = (TextView) mItemViewSetting.findViewById(R.id.tv_rateus);
		TextView tv_share = (TextView) mItemViewSetting.findViewById(R.id.tv_share);
		tv_score.setTypeface(tf);
		tv_best.setTypeface(tf);
		tv_ball.setTypeface(tf);
		tv_buynew.setTypeface(tf);
		tv_roads.setTypeface(tf);
		tv_setting.setTypeface(tf);
		tv_rateus.setTypeface(tf);
		tv_share.setTypeface(tf);

		MobileAds.initialize(this, "ADMOB_APP_ID");
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		// The rewarded ad is loaded once here; onRewardedVideoAdClosed loads the next one.
		mRewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID",
				new AdRequest.Builder().build());

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		// Loads a new interstitial each time one closes, so prepareAdvertView usually finds one
		// ready.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Runs only after Unity has sent both a selection and a non-zero total. The first run builds
	 * the adapter and scrolls to the selected row; later runs only swap in fresh data. The list is
	 * reversed, so selected index i sits at row size-(i+1): with 10 roads and index 0 selected,
	 * row 9, the last, is shown.
	 */
	private void initRoadData() {
		if (selectedRoadPosition != -1 && roadAllSize != 0) {
			if (mRoadAadapter != null) {
				roadToList = SingRoadList.getInstance().methodDateList(roadHolding, selectedRoadPosition);
				Collections.reverse(roadToList);
				this.mRoadShowNumber.setText(roadHolding + "/" + roadAllSize);
				mRoadAadapter.setDataList(roadToList);
				mRoadAadapter.notifyDataSetChanged();
			} else {
				roadToList = SingRoadList.getInstance().methodDateList(roadHolding, selectedRoadPosition);
				Collections.reverse(roadToList);
				mRoadAadapter = new mRoadItemAadapter(UnityPlayerMainActivity.this, roadToList);
				mRoadAadapter.setBackCall(roadCallBack);
				mRoadAadapter.setAdapterType(0);
				roadListView.setAdapter(mRoadAadapter);
				roadListView.setSelection(roadToList.size() - (selectedRoadPosition + 1));
				this.mRoadShowNumber.setText(roadHolding + "/" + roadAllSize);
				this.mRoadShowNumber.setTypeface(tf);
				roadListView.setDividerHeight(0);
			}
		}
	}

	/**
	 * Same pattern as initRoadData, but built from the ball ownership array. After loading, it
	 * sets the type label from the checked ball's id: below 20 regular, 20 to 24 premium, 25 to 28
	 * rare. An id of 29 or more leaves the label as it was.
	 */
	private void initBallData() {
		if (selectedBallPosition != -1 && ballAllSize != 0) {
			if (mBallAadapter != null) {
				ballToList = SingRoadList.getInstance().methodBallDateList(ballHoldList, selectedBallPosition);
				Collections.reverse(ballToList);
				this.mBallShowNumber.setText(ballHolding + "/" + ballAllSize);
				mBallAadapter.setDataList(ballToList);
				mBallAadapter.notifyDataSetChanged();
			} else {
				ballToList = SingRoadList.getInstance().methodBallDateList(ballHoldList, selectedBallPosition);
				this.mBallShowType.setTypeface(tf);
				Collections.reverse(ballToList);
				mBallAadapter = new mRoadItemAadapter(UnityPlayerMainActivity.this, ballToList);
				mBallAadapter.setBackCall(ballCallBack);
				mBallAadapter.setAdapterType(1);
				ballListView.setAdapter(mBallAadapter);
				this.mBallShowNumber.setText(ballHolding + "/" + ballAllSize);
				this.mBallShowNumber.setTypeface(tf);
				ballListView.setSelection(ballToList.size() - (selectedBallPosition + 1));
				this.mBallBuy.setOnClickListener(onClickListenerAll);
				ballListView.setDividerHeight(0);

				// Tapping the ball area returns to the Start tab through the radio group.
				lin_ball.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomNavigationStart.setChecked(true);
					}
				});
			}
			for (RoadTo road : ballToList) {
				if (road.isChecked()) {
					if (road.getId() < 20) {
						this.mBallShowType.setText(R.string.ball_type_regular);
					} else if (road.getId() < 25) {
						this.mBallShowType.setText(R.string.ball_type_premium);
					} else if (road.getId() < 29) {
						this.mBallShowType.setText(R.string.ball_type_rare);
					}
				}
			}
		}
	}

	/**
	 * Copies the values from native_update_statistics into the start page, top bar and ball price.
	 * It runs on every statistics update, which also sets the click listeners again.
	 */
	private void initStart() {
		this.mTVItemStartScore.setText(MCurrentScore + "");
		this.mTVItem_Start_Best.setText(MMaxScoreTotal + "");
		this.mDiamondShow.setText(mTotalMoney + "");
		this.mLevelShow.setText(mPlayerLevel + "");
		this.mDiamondShow.setTypeface(tf);
		this.mLevelShow.setTypeface(tf);
		this.mTVItemStartFaceBookText.setTypeface(tf);
		this.mRelItemStartMain.setOnClickListener(onClickListenerAll);
		this.mTVItemStartFaceBookView.setOnClickListener(onClickListenerAll);
		// Progress is a percentage: a ratio of 0.42 from Unity arrives as 42.0 and is shown as 42
		// of 100.
		this.mSeekBar.setMax(100);
		this.mSeekBar.setProgress((int) mPlayerExpRatio);
		this.mBallMoney.setText("" + mCostOfUnlockBall);
		this.mBallMoney.setTypeface(tf);
	}

	/**
	 * Theme color channels on a 0 to 255 scale, filled by native_refresh_params and read by
	 * transProcess.
	 */
	private float themeClrR,themeClrG,themeClrB;
	/**
	 * Picks what fills the start page's lower area. With no advert, it shows either the Facebook
	 * login button or the friends strip, depending on the access token, and tells Unity the
	 * current Facebook id (empty when logged out). With an advert, it shows the banner, tinted in
	 * the theme color, that opens a rewarded video.
	 */
	private void themeColor (){
		if (!isAdvertLayout) {
			mRelAdvertBackground.setVisibility(View.GONE);
			if (AccessToken.getCurrentAccessToken() == null) {
				mTVItemStartFaceBookView.setVisibility(View.VISIBLE);
				mTVItemStartFaceBookUserPhoto.setVisibility(View.GONE);
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "local_post_fbid", "");
			} else {
				UnityPlayer.UnitySendMessage(RUSH_SCENS, "local_post_fbid",
						"" + AccessToken.getCurrentAccessToken().getUserId());
				mTVItemStartFaceBookView.setVisibility(View.GONE);
				mTVItemStartFaceBookUserPhoto.setVisibility(View.VISIBLE);
				// The friends list is only fetched when empty, so later portal visits keep showing
				// the already loaded list.
				if(friendsAdapter.getDataList().size()<=0){
					swipeRefreshLayoutFriends.setVisibility(View.GONE);
					linFriendsCoustmiseProgressBar.setVisibility(View.VISIBLE);
					updateUI();
				}
			}
		} else {
			mTVItemStartFaceBookView.setVisibility(View.GONE);
			mTVItemStartFaceBookUserPhoto.setVisibility(View.GONE);
			mRelAdvertBackground.setVisibility(View.VISIBLE);
			Drawable drawable = mIvAdvertBackground.getDrawable();
			// The tint is applied only when the image's drawable is a LayerDrawable; the layer
			// with id test_bg_color is assumed to be a GradientDrawable.
			if (drawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) drawable;
				GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
						.findDrawableByLayerId(R.id.test_bg_color);
				gradientDrawable.setColors(transProcess());
			}
			mRelAdvertBackground.setOnClickListener(onClickListenerAll);
		}
	}

	/**
	 * Builds a three-stop gradient that fades from transparent at the edges to the solid theme
	 * color in the middle. Example: channels 255, 128, 0 give center 0xFFFF8000 and edges
	 * 0x00FF8000; fractional channels are truncated by the int casts.
	 */
	private int[] transProcess() {
		int centerColor = Color.rgb((int) themeClrR, (int) themeClrG, (int) themeClrB);
		int leftOrRight = ColorUtils.setAlphaComponent(centerColor, 0);
		return new int[] { leftOrRight, centerColor, leftOrRight };
	}

	/**
	 * Redraws only the icon pair that MSoundFlag selects, so each call from Unity updates one
	 * setting and leaves the other as it was.
	 */
	private void initSetting() {
		if (MSoundFlag == 0) {
			if (1 == MValueInt) {
				this.mIVItemSettingNormorlMusic.setVisibility(View.VISIBLE);
				this.mIVItemSettingMusic.setVisibility(View.GONE);
			} else {
				this.mIVItemSettingNormorlMusic.setVisibility(View.GONE);
				this.mIVItemSettingMusic.setVisibility(View.VISIBLE);
			}
		}
		if (1 == MSoundFlag) {
			if (1 == MValueInt) {
				this.mIVItemSettingNormorlSound.setVisibility(View.VISIBLE);
				this.mIVItemSettingSound.setVisibility(View.GONE);
			} else {
				this.mIVItemSettingNormorlSound.setVisibility(View.GONE);
				this.mIVItemSettingSound.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Pulses the experience icon, shows "current/total", starts the diamond counter, and moves the
	 * seek bar up one percent every 50 ms. The counts are floats, so 3 of 10 shows as "3.0/10.0".
	 * Example: old 30, new 45 gives a 750 ms timer; onFinish always sets 45, however many ticks
	 * ran.
	 */
	private void initAnim() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_enlarge_animation);
		mIntegral.startAnimation(animation);
		mNumberTotal.setText(mExpNumCur + "/" + mExpNumTotal);

		initMoneyAnim();

		int mExp = (int)mExpNew-(int)mExpOld;
		// If the new value is not above the old, the duration is zero or negative, so
		// CountDownTimer calls onFinish at once and the bar jumps straight to mExpNew.
		CountDownTimer time = new CountDownTimer(mExp*50, 50) {

			@Override
			public void onTick(long millisUntilFinished) {
				mExpOld = mExpOld+1;
				mSeekBar.setProgress((int)mExpOld);
			}

			@Override
			public void onFinish() {
				mSeekBar.setProgress((int)mExpNew);
			}
		};
		time.start();
	}

	/**
	 * Counts the diamond display up one per 50 ms from mMoneyOld to mMoneyNew. Example: 100 to 103
	 * runs for 150 ms and finishes on 103. A drop in money gives a non-positive duration, so the
	 * final value shows at once.
	 */
	private void initMoneyAnim() {

		int time = (int)mMoneyNew-(int)mMoneyOld;

		CountDownTimer moneyTime = new CountDownTimer(time*50, 50) {

			@Override
			public void onTick(long millisUntilFinished) {
				mMoneyOld++;
				mDiamondShow.setText((int) mMoneyOld+"");
			}

			@Override
			public void onFinish() {
				mDiamondShow.setText((int) mMoneyNew+"");
				// Clearing this text when the money counter ends also removes the experience text
				// that initAnim set.
				mNumberTotal.setText("");
			}
		};
		moneyTime.start();
	}

	/**
	 * Without both an access token and a loaded profile, it only hides the friends progress and
	 * failure panels and stops any refresh. Otherwise it records the user id, fetches the user's
	 * global rank, sends the id to Unity, registers the user with the server, then asks the Graph
	 * API for up to 50 friends. The result goes to parseResponseiRushFriend.
	 */
	private void updateUI() {
		final Profile profile = Profile.getCurrentProfile();
		if (AccessToken.getCurrentAccessToken() == null || profile ==null) {
			linFriendsFailed.setVisibility(View.GONE);
			linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
			if(refreshFriends){
				refreshFriends=false;
				swipeRefreshLayoutFriends.setRefreshing(false);
			}
		} else {
			userid = profile.getId();
			final Uri headUrl = profile.getProfilePictureUri(50, 50);

			// Both adapters get the current user's Facebook id.
			friendsAdapter.setFaceBookId(AccessToken.getCurrentAccessToken().getUserId());
			worldAdapter.setFaceBookId(AccessToken.getCurrentAccessToken().getUserId());

			getMeRanking();

			UnityPlayer.UnitySendMessage(RUSH_SCENS, "local_post_fbid", "" + userid);
			postParameterRegister(profile.getName(), AccessToken.getCurrentAccessToken().getUserId(),
					headUrl.toString());

			AccessToken token = AccessToken.getCurrentAccessToken();
			Bundle myBundle = new Bundle();
			myBundle.putString("fields", "id,name");
			// The request fetches only id and name, up to 50 friends; later pages of the Graph
			// response are not requested.
			myBundle.putString("limit", "50");
			new GraphRequest(token, "/me/friends", myBundle, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() != null) {
						linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
						swipeRefreshLayoutFriends.setVisibility(View.GONE);
						linFriendsFailed.setVisibility(View.VISIBLE);
						if(refreshFriends){
							refreshFriends=false;
							swipeRefreshLayoutFriends.setRefreshing(false);
						}
					}else {
						parseResponseiRushFriend(response.getJSONObject(), userid);
						if(refreshFriends){
							refreshFriends=false;
							swipeRefreshLayoutFriends.setRefreshing(false);
						}
					}
				}
			}).executeAsync();
		}
	}

	private ImageView ivCheckinFriendView;
	/**
	 * Slides the indicator under tab v over 200 ms, using left margins. Target: the tab's center
	 * minus half the indicator width. Example: tab left 100, width 200, indicator 40 gives
	 * 100+100-20 = 180. Before layout every size is 0, so the target is 0 and a fixed 196 dp
	 * (tablet) or 86 dp offset is used instead.
	 */
	private void startAnimEnd(View v) {
		ivCheckinFriendView.setVisibility(View.VISIBLE);
		final int indicatorWidth  = ivCheckinFriendView.getWidth();
		int indicatorStart = ivCheckinFriendView.getLeft();
		int indicatorEnd = v.getLeft()+v.getWidth()/2 - indicatorWidth/2;
		if(indicatorEnd == 0){
			if(SystemUtil.isPad(UnityPlayerMainActivity.this)){
				indicatorEnd = SystemUtil.dp2px(UnityPlayerMainActivity.this, 196);
			}else {
				indicatorEnd = SystemUtil.dp2px(UnityPlayerMainActivity.this, 86);
			}
		}
		ValueAnimator valueAnimator = ValueAnimator.ofInt(indicatorStart, indicatorEnd);
		valueAnimator.setDuration(200);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int leftMargin = (Integer) animation.getAnimatedValue();
				// New layout params are made on every frame, with a fixed 40 dp top margin and the
				// indicator's width kept through the right margin.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(leftMargin, SystemUtil.dp2px(UnityPlayerMainActivity.this, 40), leftMargin + indicatorWidth, 0);
				ivCheckinFriendView.setLayoutParams(layoutParams);
			}
		});
		valueAnimator.start();
	}

	/**
	 * Turns the Graph response into FriendTO items and a comma-joined id list, adds the user's own
	 * id at the end, and sends the list to the server. Example: friends 11 and 22 with user 99
	 * give "11,22,99". With no friends the result is ",99". A missing "data" key throws a
	 * JSONException, which is caught and only printed.
	 */
	private void parseResponseiRushFriend(JSONObject friends, String userId) {
		try {
			registerlist = new ArrayList<>();
			idArrayList = "";
			JSONArray friendsArray = (JSONArray) friends.get("data");
			if (friendsArray != null) {
				for (int i = 0; i < friendsArray.length(); i++) {
					FriendTO item = new FriendTO();
					item.setUserId("" + friendsArray.getJSONObject(i).get("id"));
					item.setUserName("" + friendsArray.getJSONObject(i).get("name"));
					registerlist.add(item);
					if("".equals(idArrayList)){
						idArrayList = item.getUserId();
					}else {
						idArrayList = idArrayList+"," +item.getUserId();
					}
				}
				idArrayList = idArrayList+"," +userId;
				postParameterAppFriend(idArrayList);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注册用户postParameterRegister
	 */
	private void postParameterRegister(String userName,String facebookId,String headUrl){
		RegisterUserTO registerTO = new RegisterUserTO();
		registerTO.setUserName(userName);
		registerTO.setFacebookId(facebookId);
		registerTO.setHeadUrl(headUrl);
		// The server receives the name, Facebook id and avatar URL as JSON, with gameType fixed to
		// ANDROID. Both callbacks are empty, so the result is ignored.
		registerTO.setGameType("ANDROID");
		FaceFriendHandler.getInstance().registerUser(gson.toJson(registerTO), UnityPlayerMainActivity.this, new HttpCallback() {

			@Override
			public void onSuccess(String data) {

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Sends the id list as JSON and gets back ranked AppFriendTO entries. These are cached through
	 * bufferSave, shown in the friends list, and any refresh spinner is stopped.
	 */
	private void postParameterAppFriend(String facebookId){
		FaceBookIdTO faceIdList = new FaceBookIdTO() ;
		faceIdList.setFaceIdList(facebookId);
		FaceFriendHandler.getInstance().getFriendDetails(gson.toJson(faceIdList), UnityPlayerMainActivity.this, new HttpCallback() {

			@Override
			public void onSuccess(String data) {
				List<AppFriendTO> list = gson.fromJson(data, new TypeToken<List<AppFriendTO>>(){}.getType());
				bufferSave(data,list);
				friendsAdapter.setDataList(list);
				friendsAdapter.notifyDataSetChanged();
				swipeRefreshLayoutFriends.setVisibility(View.VISIBLE);
				linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
				linFriendsFailed.setVisibility(View.GONE);
				if(refreshFriends){
					refreshFriends=false;
					swipeRefreshLayoutFriends.setRefreshing(false);
				}
			}

			@Override
			public void onError(Exception e) {
				linFriendsFailed.setVisibility(View.VISIBLE);
				linFriendsCoustmiseProgressBar.setVisibility(View.GONE);
				if(refreshFriends){
					refreshFriends=false;
					swipeRefreshLayoutFriends.setRefreshing(false);
				}
			}
		});
	}
	/**
	 * Numbers the entries 1, 2, 3 in server order and finds the user's rank. It saves each avatar
	 * and the raw JSON, then picks the three rows for the start-page strip. Example with 5
	 * entries: user 5 shows ranks 3 to 5; user 1 shows 1 to 3; user 3 shows 2 to 4, with the user
	 * in the middle.
	 */
	private void bufferSave(String msg,List<AppFriendTO> list){
		int userPosition = -1;
		int position = 0;
		for(AppFriendTO appFriendTO:list){
			position++;
			appFriendTO.setRanking(position+"");
			// A rank stays 1-based, so as a list index it points one past the user's entry; the
			// middle case below relies on that.
			if(appFriendTO.getFacebookId().equals(userid)){
				userPosition=position;
			}
			SDFileUtil.getInstance(UnityPlayerMainActivity.this).savePicture(fbPortraitFolder, appFriendTO.getFacebookId()+".jpg", appFriendTO.getHeadUrl());
		}
		SDFileUtil.getInstance(UnityPlayerMainActivity.this).saveTxt(fbFriendList, msg);
		// With three or more entries but the user not among them, the strip is left as it was.
		if(list.size()>=3){
			if(-1 != userPosition){
				if(userPosition == list.size()){
					paramesFaceBookUser(list.get(list.size()-3),list.get(list.size()-2),list.get(list.size()-1),1);
				}else if(1 == userPosition){
					paramesFaceBookUser(list.get(0),list.get(1),list.get(2),1);
				}else{
					paramesFaceBookUser(list.get(userPosition-2),list.get(userPosition-1),list.get(userPosition),1);
				}
			}
		}else{
			if (list.size() > 0) {
				if(list.size() ==1){
					// With a single entry, the strip is filled from the user's world neighbors
					// instead; an empty list changes nothing.
					getMeWorldRanking();
				}
				if(list.size() ==2){
					paramesFaceBookUser(list.get(0), list.get(1), null,1);
				}
			}
		}
	}

	/**
	 * Shows all three avatar slots and the "more" button, then fills each slot that has data. With
	 * isCenter 0, a missing first or third friend hides that avatar. Every call here passes 1, so
	 * a null slot keeps its image and its previous texts.
	 */
	private void paramesFaceBookUser(AppFriendTO appFriendTO1,AppFriendTO appFriendTO2,AppFriendTO appFriendTO3,int isCenter) {
		mTVItemStartImageOneImg.setVisibility(View.VISIBLE);
		mTVItemStartImageTwoImg.setVisibility(View.VISIBLE);
		mTVItemStartImageThreeImg.setVisibility(View.VISIBLE);
		ivStartFriendsViewTop.setVisibility(View.VISIBLE);
		ivStartFriendsViewBottom.setVisibility(View.VISIBLE);
		mTVItemStartImageMore.setVisibility(View.VISIBLE);

		mTVItemStartImageOneRanking.setTypeface(tf);
		mTVItemStartImageOneUserName.setTypeface(tf);
		mTVItemStartImageOneScore.setTypeface(tf);
		mTVItemStartImageTwoRanking.setTypeface(tf);
		mTVItemStartImageTwoUserName.setTypeface(tf);
		mTVItemStartImageTwoScore.setTypeface(tf);
		mTVItemStartImageThreeRanking.setTypeface(tf);
		mTVItemStartImageThreeUserName.setTypeface(tf);
		mTVItemStartImageThreeScore.setTypeface(tf);

		if (appFriendTO1 !=null) {
			mTVItemStartImageOneRanking.setText(appFriendTO1.getRanking());
			mTVItemStartImageOneUserName.setText(appFriendTO1.getUserName());
			mTVItemStartImageOneScore.setText(appFriendTO1.getMaxScore());
			ImageUtil.getInstance(this).showImageViewCircle(appFriendTO1.getHeadUrl(),mTVItemStartImageOneImg, R.drawable.icon_default_avatar);
		}else if(isCenter == 0){
			mTVItemStartImageOneImg.setVisibility(View.GONE);
		}
		if (appFriendTO2 !=null) {
			mTVItemStartImageTwoRanking.setText(appFriendTO2.getRanking());
			mTVItemStartImageTwoUserName.setText(appFriendTO2.getUserName());
			mTVItemStartImageTwoScore.setText(appFriendTO2.getMaxScore());
			ImageUtil.getInstance(this).showImageViewCircle(appFriendTO2.getHeadUrl(),mTVItemStartImageTwoImg, R.drawable.icon_default_avatar);
		}
		if (appFriendTO3 !=null) {
			mTVItemStartImageThreeRanking.setText(appFriendTO3.getRanking());
			mTVItemStartImageThreeUserName.setText(appFriendTO3.getUserName());
			mTVItemStartImageThreeScore.setText(appFriendTO3.getMaxScore());
			ImageUtil.getInstance(this).showImageViewCircle(appFriendTO3.getHeadUrl(),mTVItemStartImageThreeImg, R.drawable.icon_default_avatar);
		}else if(isCenter == 0){
			mTVItemStartImageThreeImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the server for the user's global rank. The answer text goes straight into the meranking
	 * string, and errors are ignored.
	 */
	private void getMeRanking(){
		FaceBookIdTO faceIdList = new FaceBookIdTO() ;
		faceIdList.setFaceIdList(userid);
		FaceFriendHandler.getInstance().getMeRankAll(gson.toJson(faceIdList), UnityPlayerMainActivity.this, new HttpCallback() {

			@Override
			public void onSuccess(String data) {
				tvGlobalMeranking.setText(getResources().getString(R.string.meranking, data));
				tvGlobalMeranking.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}
	/**
	 * Fetches the user's neighbors in the world ranking for the strip. Only results of one to
	 * three entries are shown; any other size, and any error, leaves the strip as it was.
	 */
	private void getMeWorldRanking(){
		FaceBookIdTO faceIdList = new FaceBookIdTO() ;
		faceIdList.setFaceIdList(userid);
		FaceFriendHandler.getInstance().getMeWorldRanking(gson.toJson(faceIdList), UnityPlayerMainActivity.this, new HttpCallback() {

			@Override
			public void onSuccess(String data) {
				List<AppFriendTO> list = gson.fromJson(data, new TypeToken<List<AppFriendTO>>(){}.getType());
				if (1 ==list.size() ) {
					paramesFaceBookUser(list.get(0), null, null,1);
				}
				if (2 ==list.size() ) {
					paramesFaceBookUser(list.get(0), list.get(1), null,1);
				}
				if (3 ==list.size() ) {
					paramesFaceBookUser(list.get(0), list.get(1), list.get(2),1);
				}

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}
	/**
	 * True when a click comes within 500 ms of the last accepted one. Rejected clicks do not move
	 * the base time. Example: accepted at 1000 ms, a tap at 1300 is rejected, and a tap at 1600 is
	 * accepted and becomes the new base. A difference of 0 or less counts as a new click.
	 */
	private boolean isFastDoubleClick(){
		long time = System.currentTimeMillis();
		long timeD = time-lastClickTime;
		boolean flag;
		if (0 < timeD && timeD < 500) {
			flag = true;
		}else{
			lastClickTime = time;
			flag = false;
		}
		return flag;
	}

	/**
	 * Static, so the two-press back window is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;

	/**
	 * Every back press goes to exitBy2Click; the superclass is not called for any key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * The first press shows a toast and opens a 2000 ms window; a second press inside it finishes
	 * the activity. The reset runs on the Timer's background thread and only clears the flag.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.prompt_exit, Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			finish();
		}
	}

	public void shareMsg(Activity activity, String txt, String imagePath) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		if (imagePath != null && !imagePath.equals("")) {
			Uri imageUri = Uri.fromFile(new File(imagePath));
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.setType("image/*");
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
	}

	/**
	 * Set by onRewarded and cleared just before a video is shown, so onRewardedVideoAdClosed can
	 * tell whether this viewing earned the reward.
	 */
	private boolean isReward;
	/**
	 * Counts portal appearances for interstitials; starting at -1, the fourth
	 * native_portal_ui_create is the first to try one.
	 */
	private int advertInt = -1;
	/**
	 * Chosen at random in native_portal_ui_create; when true, themeColor shows the video banner
	 * instead of the Facebook area.
	 */
	private boolean isAdvertLayout = false;
	/**
	 * Gate for prepareAdvertView. Tab changes and taps on the start page clear it, and
	 * native_portal_ui_create sets it again just before an attempt.
	 */
	private boolean isAdvert = true;
	/**
	 * False when the last interstitial attempt found no ad loaded, which makes the next portal
	 * appearance try again.
	 */
	private boolean advertSucess = true;

	private RewardedVideoAd mRewardedVideoAd;
	private RelativeLayout mRelAdvertBackground = null;
	private InterstitialAd mInterstitialAd;

	/**
	 * Shows the interstitial only when allowed and loaded, and records whether it was shown.
	 */
	private void prepareAdvertView() {
		if (isAdvert) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				advertSucess = true;
			}else{
				advertSucess = false;
			}
		}
	}

	/**
	 * Does nothing when no video is loaded, so no closed callback follows in that case.
	 */
	private void prepareVideoAdvertView(){
		if (mRewardedVideoAd.isLoaded()) {
			isReward = false;
			mRewardedVideoAd.show();
		}
	}

	/**
	 * Records why the video was started: 0 for the diamond reward, 1 for a revive.
	 * onRewardedVideoAdClosed uses it to pick its reaction.
	 */
	private int rewardType = 0;

	/**
	 * Builds a full-screen dialog that cannot be cancelled. Type 0 tells the player the reward was
	 * earned. Type 1 is the revive offer, with the score, a countdown and a pulsing video icon.
	 * When the countdown ends it declines with "0"; tapping the countdown starts a video with
	 * rewardType 1.
	 */
	private void showreward(final int type) {
		final Dialog dialog = new Dialog(UnityPlayerMainActivity.this, R.style.dialogStyle);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(UnityPlayerMainActivity.this);
		View viewDialog = null;
		RelativeLayout rel_reward_main = null;
		if (type == 0) {
			viewDialog = inflater.inflate(R.layout.dialog_reward, null);
			rel_reward_main = (RelativeLayout) viewDialog.findViewById(R.id.rel_reward_main);
			TextView tv_dialog_reward_enough = (TextView) viewDialog.findViewById(R.id.tv_dialog_reward_enough);
			tv_dialog_reward_enough.setTypeface(tf);
		} else if (1 == type) {
			viewDialog = inflater.inflate(R.layout.dialog_resurrection, null);
			rel_reward_main = (RelativeLayout) viewDialog.findViewById(R.id.rel_resurrection_main);
			TextView tv_dialog_resurrection_score = (TextView) viewDialog
					.findViewById(R.id.tv_dialog_resurrection_score);
			TextView tv_dialog_resurrection = (TextView) viewDialog.findViewById(R.id.tv_dialog_resurrection);
			TextView tv_dialog_resurrection_almost = (TextView) viewDialog
					.findViewById(R.id.tv_dialog_resurrection_almost);
			TextView tv_dialog_resurrection_nothanks = (TextView) viewDialog
					.findViewById(R.id.tv_dialog_resurrection_nothanks);
			tv_dialog_resurrection_score.setTypeface(tf);
			tv_dialog_resurrection.setTypeface(tf);
			tv_dialog_resurrection_almost.setTypeface(tf);
			tv_dialog_resurrection_nothanks.setTypeface(tf);
			tv_dialog_resurrection_score.setText(showDeathScore + "");
			iv_dialog_resurrection_loading = (CountDownView) viewDialog.findViewById(R.id.iv_dialog_resurrection_loading);
			iv_dialog_resurrection_loading.startLoading(new ActionListener() {
				@Override
				public void deal(int which, Object... obj) {
					super.deal(which, obj);
					// The countdown ended without a choice, so Unity is told the revive was
					// declined.
					UnityPlayer.UnitySendMessage(RUSH_SCENS_Main, "reborn_session_end", "0");

					dialog.dismiss();
					iv_dialog_resurrection_loading.endLoading();
				}
			});
			ImageView iv_dialog_resurrection_video = (ImageView)viewDialog.findViewById(R.id.iv_dialog_resurrection_video);
			Animation animation = AnimationUtils.loadAnimation(UnityPlayerMainActivity.this, R.anim.image_enlarge_animation_video);
			iv_dialog_resurrection_video.startAnimation(animation);
			iv_dialog_resurrection_loading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// rewardType is set before the video starts, because onRewardedVideoAdClosed
					// reads it later.
					rewardType = 1;
					prepareVideoAdvertView();
					dialog.dismiss();
					iv_dialog_resurrection_loading.endLoading();
				}
			});
		}

		// Tapping the background claims the reward for type 0, or declines the revive with "0" for
		// type 1, after stopping the countdown.
		rel_reward_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (type == 0) {
					UnityPlayer.UnitySendMessage(RUSH_SCENS, "add_germ_after_watch_video", "");
				} else if (1 == type) {
					iv_dialog_resurrection_loading.endLoading();
					UnityPlayer.UnitySendMessage(RUSH_SCENS_Main, "reborn_session_end", "0");
				}
			}
		});
		dialog.setContentView(viewDialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(false);
		// The back key is swallowed while the dialog is open, so it can only be closed through its
		// own views.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Called by Unity to set both message targets and the theme color. The fields are assigned on
	 * the UI thread, so a message sent before that runnable runs still uses the old names.
	 */
	public void native_register_important_params(final String callbackObjet, final String inGameCallback, final float theme_clr_r,final float theme_clr_g,final float theme_clr_b) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RUSH_SCENS = callbackObjet;
				RUSH_SCENS_Main = inGameCallback;
				native_refresh_params(theme_clr_r, theme_clr_g, theme_clr_b);
			}
		});
	}

	/**
	 * Unity sends color channels from 0 to 1; they are scaled to 0 to 255 for the adapters and the
	 * banner gradient. Example: 0.5 becomes 127.5, which transProcess truncates to 127.
	 */
	public void native_refresh_params(final float theme_clr_r,final float theme_clr_g,final float theme_clr_b) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				themeClrR = theme_clr_r*255;
				themeClrG = theme_clr_g*255;
				themeClrB = theme_clr_b*255;
				friendsAdapter.setRGB(themeClrR,themeClrG,themeClrB);
				worldAdapter.setRGB(themeClrR,themeClrG,themeClrB);
				friendsAdapter.notifyDataSetChanged();
				worldAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Runs each time Unity shows the portal: it reveals the bottom bar, rolls a roughly 25% chance
	 * of the video banner when a rewarded ad is ready, and redraws the start area. An interstitial
	 * is tried on every third appearance, or at once if the last try found none loaded. Trace: -1
	 * goes 0, 1, 2, 3 and shows one, then 1, 2, 3 again.
	 */
	public void native_portal_ui_create(final String param) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewNavigationLinear.setVisibility(View.VISIBLE);
				advertInt++;
				if (mRewardedVideoAd.isLoaded()) {
					// Math.random()*100 falls in [0, 100), so "≤ 25" picks the banner about a
					// quarter of the time.
					float random=(float) (Math.random() * 100);
					if (random <= 25) {
						isAdvertLayout = true;
						themeColor();
					}else{
						isAdvertLayout = false;
						themeColor();
					}
				}else{
					isAdvertLayout = false;
					themeColor();
				}

				if(advertSucess ==false){
					advertInt = 3;
				}

				if (3 == advertInt) {
					isAdvert = true;
					prepareAdvertView();
					advertInt = 0;
				}
			}
		});
	}

	/**
	 * Hides the native bottom bar when Unity closes the portal.
	 */
	public void native_portal_ui_destroy(final String param) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewNavigationLinear.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * view_mode uses the page order from initParames, 0 roads to 4 settings.
	 */
	public void native_portal_change_view_mode(final int view_mode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vpMainContent.setCurrentItem(view_mode);
			}
		});
	}

	/**
	 * Stores the owned and total road counts. The counter is updated even before the adapter
	 * exists, then the list is rebuilt once a selection is known.
	 */
	public void native_road_list_refresh(final int tc,final int holding, final int[] list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				roadHolding = holding;
				roadAllSize = tc;
				if(mRoadShowNumber!=null)
					mRoadShowNumber.setText(roadHolding + "/" + roadAllSize);
				initRoadData();
			}
		});
	}

	/**
	 * Like the road refresh, but also keeps the ownership array that methodBallDateList needs.
	 */
	public void native_ball_list_refresh(final int tc, final int holding, final int[] list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ballHolding = holding;
				ballAllSize = tc;
				ballHoldList = list;
				if(mBallShowNumber!=null)
					mBallShowNumber.setText(ballHolding + "/" + ballAllSize);
				initBallData();
			}
		});
	}

	/**
	 * Stores Unity's selected road index; the first valid index, once a total is known, creates
	 * the list.
	 */
	public void native_road_update_selected(final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				selectedRoadPosition = index;
				initRoadData();
			}
		});
	}

	/**
	 * Stores Unity's selected ball index and rebuilds the ball list and type label.
	 */
	public void native_ball_update_selected(final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				selectedBallPosition = index;
				initBallData();
			}
		});
	}

	/**
	 * Keeps the values the start page needs and redraws it. The level is shown as player_level +
	 * 1, and the experience ratio is scaled to a percentage.
	 */
	public void native_update_statistics(final int total_money, final int player_level,
										 final int round_count, final int accumulative_score, final int max_score_total,
										 final int score_average, final int current_score, final float player_exp_ratio,
										 final int score_today_average, final int cost_of_unlock_ball) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTotalMoney = total_money;
				mPlayerLevel = player_level + 1;
				MMaxScoreTotal = max_score_total;
				MCurrentScore = current_score;
				mPlayerExpRatio = player_exp_ratio * 100;
				mCostOfUnlockBall = cost_of_unlock_ball;
				initStart();
			}
		});
	}

	/**
	 * Stores which setting changed and its new value, then redraws only that icon pair.
	 */
	public void native_config_sound_changed(final int soundFlag, final int valueInt) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MSoundFlag = soundFlag;
				MValueInt = valueInt;
				initSetting();
			}
		});
	}

	/**
	 * Index -1 or -2 shows nothing; any other index opens a dialog with that road's image from
	 * roadDrawable. It builds the dialog directly rather than through runOnUiThread, so it must be
	 * called on the UI thread. A tap on the close icon or the background dismisses it.
	 */
	public void native_road_unlocked(final int road_index) {
		if (-1 != road_index && -2 != road_index) {
			final Dialog dialog = new Dialog(UnityPlayerMainActivity.this, R.style.dialogStyle);
			dialog.show();
			LayoutInflater inflater = LayoutInflater.from(UnityPlayerMainActivity.this);
			View viewDialog = inflater.inflate(R.layout.dialog_buy_ball, null);
			ImageView buyThing = (ImageView) viewDialog.findViewById(R.id.iv_buy_thing);
			ImageView buyClose = (ImageView) viewDialog.findViewById(R.id.iv_buy_close);
			ImageView buyType = (ImageView) viewDialog.findViewById(R.id.iv_buy_other);
			RelativeLayout rel_buy_main = (RelativeLayout) viewDialog.findViewById(R.id.rel_buy_main);
			int imageDrawable = SingRoadList.getInstance().roadDrawable[road_index];
			buyThing.setImageResource(imageDrawable);
			buyType.setImageResource(R.drawable.icon_buy_road);
			buyClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			rel_buy_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(viewDialog);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Index -1 or -2 opens the "not enough" dialog with a watch-video button, using the
	 * allunlocked text for -2 and notenough for -1. Any other index shows the unlocked ball's
	 * image from ballDrawable. Both dialogs close on a background tap.
	 */
	public void native_ball_unlocked(final int ball_index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(UnityPlayerMainActivity.this, R.style.dialogStyle);
				dialog.show();
				LayoutInflater inflater = LayoutInflater.from(UnityPlayerMainActivity.this);
				View viewDialog = null;
				RelativeLayout rel_buy_main = null;
				if (-1 == ball_index || -2 == ball_index) {
					viewDialog = inflater.inflate(R.layout.dialog_buy_not_enough, null);
					RelativeLayout rel_reard_score = (RelativeLayout) viewDialog.findViewById(R.id.rel_reard_score);
					rel_buy_main = (RelativeLayout) viewDialog.findViewById(R.id.rel_buy_main);
					TextView buyThing = (TextView) viewDialog.findViewById(R.id.tv_dialog_buy_enough);
					// Without a loaded video the button gets the plain confirm background, and
					// tapping it only closes the dialog.
					if (!mRewardedVideoAd.isLoaded()) {
						rel_reard_score.setBackgroundResource(R.drawable.icon_buy_confirm);
					}
					rel_reard_score.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click already runs on the UI thread, so runOnUiThread runs this
							// at once; the video still needs to be loaded when it is tapped.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mRewardedVideoAd.isLoaded()) {
										dialog.dismiss();
										rewardType = 0;
										prepareVideoAdvertView();
									} else {
										dialog.dismiss();
									}
								}
							});
						}
					});
					buyThing.setTypeface(tf);
					if (-2 == ball_index) {
						buyThing.setText(R.string.allunlocked);
					} else {
						buyThing.setText(R.string.notenough);
					}

				} else {
					viewDialog = inflater.inflate(R.layout.dialog_buy_ball, null);
					ImageView buyThing = (ImageView) viewDialog.findViewById(R.id.iv_buy_thing);
					ImageView buyClose = (ImageView) viewDialog.findViewById(R.id.iv_buy_close);
					ImageView buyType = (ImageView) viewDialog.findViewById(R.id.iv_buy_other);
					rel_buy_main = (RelativeLayout) viewDialog.findViewById(R.id.rel_buy_main);
					int imageDrawable = SingRoadList.getInstance().ballDrawable[ball_index];
					buyThing.setImageResource(imageDrawable);
					buyType.setImageResource(R.drawable.icon_buy_ball);
					buyClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				rel_buy_main.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(viewDialog);
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		});
	}

	/**
	 * Runs the end-of-round experience and diamond animations only when session_flag is 1; 0 and
	 * other values are ignored. The experience ratios are scaled by 100 to match the seek bar's 0
	 * to 100 range.
	 */
	public void native_round_end_ani(final float exp_old,final float exp_new, final int exp_num_cur,final int exp_num_total,final int money_old,final int money_new,final int session_flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (session_flag == 0) {
					return;
				}
				if(1 == session_flag){
					mExpOld =exp_old*100;
					mExpNew =exp_new*100;
					mExpNumCur=exp_num_cur;
					mExpNumTotal=exp_num_total;
					mMoneyOld = money_old;
					mMoneyNew = money_new;
					initAnim();
				}
			}
		});
	}

	/**
	 * Animates only the diamond counter, with the same session_flag rule as native_round_end_ani.
	 */
	public void native_money_add_ani(final int money_old,final int money_new,final int session_flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (session_flag == 0) {
					return;
				}
				if(1 == session_flag){
					mMoneyOld = money_old;
					mMoneyNew = money_new;
					initMoneyAnim();
				}
			}
		});
	}

	/**
	 * Offers a revive only when a rewarded video is ready. Otherwise Unity is told "0" at once, so
	 * the round never waits for a dialog.
	 */
	public void native_reborn_session_start(final int current_score) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRewardedVideoAd.isLoaded()) {
					showDeathScore = current_score;
					showreward(1);
				}else{
					UnityPlayer.UnitySendMessage(RUSH_SCENS_Main, "reborn_session_end", "0");
				}
			}
		});
	}

	/**
	 * Called at launch. It sets both message targets and the cache paths that bufferSave writes
	 * to.
	 */
	public void native_app_launch(final String callbackObject, final String inGameCallback, final String cache_root,
								  final String fb_friend_list, final String fb_portrait_folder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RUSH_SCENS = callbackObject;
				RUSH_SCENS_Main = inGameCallback;
				fbFriendList = fb_friend_list;
				fbPortraitFolder = fb_portrait_folder;
			}
		});
	}

	/**
	 * A result of 1 reloads both the friends and the global leaderboards.
	 */
	public void native_maxscore_updated(final int mm,final int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (1 == result) {
					updateUI();
					getWorldRanking();
				}
			}
		});
	}

	/**
	 * Only records that the reward was earned; the reaction waits for the video to close.
	 */
	@Override
	public void onRewarded(RewardItem reward) {
		isReward = true;
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	/**
	 * Loads the next rewarded video, then acts on why this one was shown. A diamond reward earned
	 * shows the claim dialog and hides the banner; with no reward nothing else happens. A revive
	 * reports "2" to Unity when earned and "0" otherwise.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		mRewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID_RELOAD",
				new AdRequest.Builder().build());
		if(rewardType == 0){
			if(isReward){
				showreward(0);
				mRelAdvertBackground.setVisibility(View.GONE);
			}
		}else{
			if(isReward){
				UnityPlayer.UnitySendMessage(RUSH_SCENS_Main, "reborn_session_end", "2");
			}else{
				UnityPlayer.UnitySendMessage(RUSH_SCENS_Main, "reborn_session_end", "0");
			}
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}


	@Override
	public void onStart() {
		super.onStart();
		// Start and stop are reported to Google Analytics for activity tracking.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onResume() {
		// The rewarded ad is resumed before the superclass resumes, and paused before it pauses.
		mRewardedVideoAd.resume();
		super.onResume();
	}
	@Override
	public void onPause() {
		mRewardedVideoAd.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The ad instance is destroyed before the activity is torn down.
		mRewardedVideoAd.destroy();
		super.onDestroy();
	}

}
