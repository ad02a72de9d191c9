/*
 * Runs the profile tab. It shows the signed-in user's avatar, nickname and school details from
 * AppSession, routes taps on its setting rows to other screens, and lets the user replace the
 * avatar. To replace the avatar, the user opens the photo dialog, and an image comes back either
 * as a URI (request 1) or as the file at photoPath (request 2). That image goes to the system crop
 * activity (request 3), and the result is uploaded through UserInfoService, which was built with
 * ProfileHandler. A settings fragment is added over the activity's content on demand, and
 * closeSettings removes it again. The static messageHandler is rebuilt in each onCreateView before
 * initUploader, which needs it for a first-time UserInfoService.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.DownloadManagerActivityNew;
import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.PersonInfoActivity;
import com.jalnorio.fzxxnew.JalnorioYunActivity;
import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.course.UserInfoService;
import com.jalnorio.fzxxnew.view.PhotoDialog;
import com.jalnorio.fzxxnew.view.SettingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class ProfileFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	TextView nickText;
	private TextView descText;
	SmartImageView headImage;
	ProgressBar progressBar;
	private ImageView newBadge;

	private String title = "Settings";
	/**
	 * Holds the string that ImageEncoder made from the last cropped bitmap. It is sent as the
	 * avatar argument of updateProfile.
	 */
	private String headPath;

	public static ProfileHandler messageHandler;
	private UserInfoService uploader;

	/**
	 * Set to 1 when the settings icon adds the settings fragment, and 0 otherwise. closeSettings
	 * only removes the fragment in state 1.
	 */
	private int panelState = 0;
	private SettingFragment settingsFragment;

	/**
	 * Time of the last accepted settings-icon tap, in milliseconds. Its starting value of 0 lets
	 * the first tap through.
	 */
	private long lastClickTime = 0;

	void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void findViews() {
		headImage = (SmartImageView) rootView.findViewById(R.id.iv_head);
		nickText = (TextView) rootView.findViewById(R.id.tv_nick);
		descText = (TextView) rootView.findViewById(R.id.tv_desc);
		progressBar = (ProgressBar) rootView.findViewById(R.id.bar);

		ImageView settingIcon = (ImageView) rootView.findViewById(R.id.iv_set);
		settingIcon.setOnClickListener(this);
		SettingView mySetting = (SettingView) rootView
				.findViewById(R.id.my_data);
		mySetting.setOnClickListener(this);
		SettingView myDynamic = (SettingView) rootView
				.findViewById(R.id.my_dynamic);
		myDynamic.setOnClickListener(this);

		SettingView myFavorite = (SettingView) rootView
				.findViewById(R.id.my_question);
		myFavorite.setOnClickListener(this);

		SettingView myYun = (SettingView) rootView.findViewById(R.id.my_yun);
		myYun.setOnClickListener(this);

        SettingView myDownload = (SettingView) rootView.findViewById(R.id.my_download);
        myDownload.setOnClickListener(this);

		newBadge = (ImageView) rootView.findViewById(R.id.iv_new);

	}

	private void openPage(Class pageClass, Bundle data) {
		Intent intent = new Intent(getActivity(), pageClass);
		intent.putExtra("data", data);
		startActivity(intent);
	}

	PhotoDialog photoDialog;
	/**
	 * Path of the file read when a request-code-2 result arrives. It must be non-null by then, or
	 * building the File throws.
	 */
	String photoPath;

	/**
	 * A new dialog is built on each call, with PhotoDialogListener handling its buttons for this
	 * fragment.
	 */
	final void showPhotoDialog() {
		photoDialog = new PhotoDialog(getActivity(), R.style.dialog);
		photoDialog.setOnBtClickListener(new PhotoDialogListener(this));
		photoDialog.show();
	}

	final void updateNewBadge() {
		if (AppSession.initialized) {
			newBadge.setVisibility(View.INVISIBLE);
		} else {
			newBadge.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Creates the service once, with the static handler current at that time. It then asks for the
	 * current user's info on every view creation, so currentUser must be non-null here.
	 */
	private void initUploader() {
		if (uploader == null) {
			uploader = new UserInfoService(getActivity(), messageHandler);
		}
		uploader.fetchUserInfo(AppSession.currentUser.loginId, "");
	}

	/**
	 * Asks the system crop activity for a square 150 by 150 crop, returned as a bitmap in the
	 * result extras, with request code 3.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Always sends message 8 to the main activity's handler. Returns true only when the settings
	 * fragment was open and has now been removed.
	 */
	public boolean closeSettings() {
		MainFragmentActivity.handler.sendEmptyMessage(8);
		boolean closed = false;

		switch (panelState) {

		case 1:
			if (panelState == 1) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(settingsFragment).commit();
            }
			panelState = 0;
			closed = true;

		}
		return closed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			if (resultCode == getActivity().RESULT_OK) {
				Uri uri = intent.getData();
				cropImage(uri);
			}
			break;
		case 2:
			if (resultCode == getActivity().RESULT_OK) {
				Uri uri = Uri.fromFile(new File(photoPath));
				cropImage(uri);
			}
			break;
		case 3:
			if (resultCode == getActivity().RESULT_OK) {
				// Uploads only when the crop returned data. The bitmap is shown and encoded into
				// headPath first, then the spinner shows until ProfileHandler gets a message. I/O
				// failures are printed and the upload is skipped.
				if (intent != null) {
					try {
						applyCropResult(intent);
						progressBar.setVisibility(View.VISIBLE);
						uploader.updateProfile(AppSession.currentUser.userId, "",
								headPath, "", "", "", 1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void applyCropResult(Intent data) throws IOException {
		Bundle bundle = data.getExtras();
		if (bundle != null) {

			// The crop activity puts its bitmap under "data" because return-data was requested. A
			// missing extras bundle leaves headPath and the avatar unchanged.
			Bitmap headPhoto = (Bitmap) bundle.getParcelable("data");

			headPath = ImageEncoder.encode(headPhoto);
			headImage.setImageBitmap(headPhoto);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_set:
			// For example, a tap at 5000 ms after one accepted at 3500 ms is 1500 ms apart and is
			// ignored, while a tap at 5600 ms passes.
			long curTime = System.currentTimeMillis();
			// ignore repeated taps within two seconds
			if (curTime - lastClickTime >= 2000) {
				lastClickTime = curTime;
				panelState = 1;
				// The settings fragment and its close callback are created once and reused for
				// later openings.
				if (settingsFragment == null) {
					settingsFragment = new SettingFragment();
					settingsFragment
							.setCallback(new SettingsCloseListener(this));
				}
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.content, settingsFragment)
						.commit();
			}
			break;
		case R.id.my_data:
			Bundle myData = new Bundle();
			myData.putString("userId", AppSession.currentUser.userId);
			myData.putBoolean("isSelf", true);
			openPage(PersonInfoActivity.class, myData);
			break;
		case R.id.my_dynamic:
			Bundle homeData = new Bundle();
			homeData.putString("userId", AppSession.currentUser.userId);
			homeData.putString("userName", AppSession.currentUser.nickName);
			homeData.putString("pic", AppSession.currentUser.photoUrl);
			openPage(HomePageActivity.class, homeData);
			break;
        case R.id.my_download:
            Intent downloadIntent=new Intent(getActivity(), DownloadManagerActivityNew.class);
            getActivity().startActivity(downloadIntent);
            break;
		case R.id.my_yun:
			Intent yunIntent = new Intent(getActivity(),
					JalnorioYunActivity.class);
			yunIntent.putExtra("usr", AppSession.accountName);
			yunIntent.putExtra("pas", AppSession.password);
			startActivity(yunIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageHandler = new ProfileHandler(this);
		// The cached root is reused on later calls and only detached from its old parent, so the
		// header fields are filled only on first creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my, container, false);
			findViews();
			if (AppSession.initialized) {
				newBadge.setVisibility(View.INVISIBLE);
			} else {
				newBadge.setVisibility(View.VISIBLE);
			}

			if (AppSession.currentUser != null
					&& StringUtils.isNotBlank(AppSession.currentUser.photoUrl)) {
				headImage.setImageUrl(AppSession.currentUser.photoUrl,
						R.drawable.photo_80_80, R.drawable.photo_80_80);
			}
			headImage.setOnClickListener(new HeadClickListener(this));
			if (AppSession.currentUser != null
					&& AppSession.currentUser.nickName != null
					&& !AppSession.currentUser.nickName.isEmpty()) {
				nickText.setText(AppSession.currentUser.nickName);
			}
			// Joins school, college, major and grade with single spaces. A null field appears as
			// the text null.
			if (AppSession.currentUser != null) {
				descText.setText(AppSession.currentUser.school + " "
						+ AppSession.currentUser.college + " "
						+ AppSession.currentUser.major + " "
						+ AppSession.currentUser.grade);
			}
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		initUploader();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMy");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentMy");
	}

}
