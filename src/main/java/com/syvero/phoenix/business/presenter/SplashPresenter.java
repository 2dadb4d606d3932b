/*
 * Chooses which cached splash image to show, then refreshes that cache from the server. loadData
 * runs inside a dispatcher task: it first clears cached data if the app version changed, then
 * picks a page from the JSON stored in shared preferences, tells the view to show a local image or
 * "noPage", and finally calls updateData. updateData sends the stored timestamp to the server,
 * merges the returned pages into the stored list by id, downloads their images and saves the
 * result, then clearTimeoutFile drops pages whose publish end time has passed. taipEventCenterCall
 * separately decides between the guide screen and the main route.
 */
package com.syvero.phoenix.business.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syvero.phoenix.basic.constants.Constants;
import com.syvero.phoenix.business.activity.GuideActivity;
import com.syvero.phoenix.business.bean.NetResultBeanNew;
import com.syvero.phoenix.business.bean.SplashPageInputBean;
import com.syvero.phoenix.business.bean.SplashPageOutputBean;
import com.syvero.phoenix.business.bean.SplashPageOutputListBean;
import com.syvero.phoenix.business.contract.SplashContract;
import com.syvero.phoenix.business.utils.VersionUtils;
import com.syvero.phoenix.uitls.FileUtil;
import com.syvero.phoenix.uitls.SharedPreferencesSystemUtil;
import com.syvero.phoenix.uitls.net.INetCallBack;
import com.syvero.phoenix.uitls.net.NetService;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashPresenter implements SplashContract.Presenter {
	
	private static final String TAG = SplashPresenter.class.getSimpleName();

    /**
     * Receives the page choice and supplies the Context; taipEventCenterCall casts that Context to
     * Activity, so the view must hand back an Activity.
     */
    private SplashContract.View mView;

    public SplashPresenter(SplashContract.View view) {
        this.mView = view;
    }

    @Override
    public void loadData() {

		// All cache reads, file checks and the refresh request run inside this Runnable, so
		// startEnterMain is called from within it too.
		TaskDispatcher.exec(new Runnable() {
			@Override
			public void run() {
				//版本不同，清除缓存
				String language = "";
				// Runs before the cache read, so a version change, which empties the stored JSON,
				// makes this launch fall through to "noPage".
				checkVersion(language);
				SplashPageOutputListBean data = null;
				String json = SharedPreferencesSystemUtil.getInstance().getWelcomePageData(language);
				if(!TextUtils.isEmpty(json)) {
					// A parse failure leaves data null and ends in the "noPage" branch instead of
					// throwing.
					try {
						data = new Gson().fromJson(json, SplashPageOutputListBean.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					if (data != null && data.getPicList() != null && data.getPicList().size() != 0) {
						SplashPageOutputBean page = null;
						SplashPageOutputBean fallbackPage = null;
						long currentTime = System.currentTimeMillis();
						// A status 3 entry is taken only when now lies in its publish window, ends
						// included: with start 100 and end 200, now 150 or 200 picks it, now 201
						// does not. The first such entry wins, while for status 6 the last one in
						// the list is kept as the fallback.
						for (SplashPageOutputBean splashPage : data.getPicList()) {
							if(splashPage.getStatus() == 6) {
								fallbackPage = splashPage;
							}
							if (page == null && splashPage.getStatus() == 3) {
								if (currentTime <= splashPage.getPublishEndTime()) {
									if (currentTime >= splashPage.getPublishStartTime()) {
										page = splashPage;
									}
								}
							}
						}
						// The fallback is used only when no status 3 entry is currently live.
						if(page == null) {
							page = fallbackPage;
						}
						if(page != null) {
							File file = new File(page.getPicLocalPath());
							if (file.exists()) {
								mView.startEnterMain(page.getPicType(), null, page.getPicLocalPath());
							} else {
								downLoadFile(page);
								mView.startEnterMain("noPage", null, null);
							}
						} else {
							mView.startEnterMain("noPage", null, null);
						}
					} else {
						mView.startEnterMain("noPage", null, null);
					}
				} else {
					mView.startEnterMain("noPage", null, null);
				}
				// Runs after the view has been told what to show, in every branch above, so the
				// refresh does not change the page chosen on this launch.
				updateData(language);
			}
		});
    }

	/**
	 * Stores the current version when none is stored; when the stored version differs, stores the
	 * current one and deletes the cached JSON and the image folder. An equal version leaves
	 * everything untouched.
	 */
	private void checkVersion(String language){
		String curVersion = TAppManager.getVersion();
		String oldVersion = SharedPreferencesSystemUtil.getInstance().getOldVersion(language);
		if(!TextUtils.isEmpty(oldVersion)){
			if(!curVersion.equals(oldVersion)){
				SharedPreferencesSystemUtil.getInstance().saveOldVersion(language, curVersion);
				//删除文件
				clearAllFile(language);
			}
		}
		if(TextUtils.isEmpty(oldVersion)){
			SharedPreferencesSystemUtil.getInstance().saveOldVersion(language, curVersion);
		}
	}

	private void updateData(final String language) {
		SplashPageInputBean input = new SplashPageInputBean();
		input.setWidth(ScreenUtil.widthPixels + "");
		input.setHeight(ScreenUtil.heightPixels + "");
		// A one-element array lets the callback below replace the bean while the captured
		// reference stays final.
		final SplashPageOutputListBean[] saveBean = new SplashPageOutputListBean[1];
		String json = SharedPreferencesSystemUtil.getInstance().getWelcomePageData(language);
		saveBean[0] = new Gson().fromJson(json, SplashPageOutputListBean.class);
		// The server gets the timestamp of the last saved response, or "0" when nothing is saved
		// or the saved bean has no timestamp.
		String timestamp = "0";
		if(saveBean[0] != null){
			timestamp = saveBean[0].getTimestamp();
		}
		if(timestamp == null){
			timestamp = "0";
		}
		input.setTimestamp(timestamp);
		input.setLangType(language);
		String hosMain = NetService.getHostMain("api.splash-oss.example");
		// With no host available nothing is requested, and clearTimeoutFile is not run either.
		if(TextUtils.isEmpty(hosMain)){
			return;
		}
		NetService.getInstance().getAppStartUpConfig(hosMain + "/api/getAppStartUpPic", splashPageInputBeansToMap(input), new INetCallBack() {
			@Override
			public void onSuccess(String data) {
				TLog.logD(TAG, "data:" + data);
				NetResultBeanNew<SplashPageOutputListBean> result = null;
				Type type = new TypeToken<NetResultBeanNew<SplashPageOutputListBean>>() {}.getType();
				try {
					result = new Gson().fromJson(data, type);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (result != null) {
					// A non-zero code is only logged and the stored list is left as it is.
					if (result.getCode() == 0) {
						String mPath = Constants.getWelcomePageDataPath();
						if (result.getData() != null && result.getData().getPicList() != null && !result.getData().getPicList().isEmpty()) {
							List<SplashPageOutputBean> picList = result.getData().getPicList();
							// Each returned page gets a freshly generated local name under the
							// welcome page data folder, and its image download is started whatever
							// its status.
							for (SplashPageOutputBean page : picList) {
								String picLocalName = Constants.getWelcomePageDataFileName("pic");
								page.setPicLocalPath(mPath + picLocalName);
								page.setPicLocalName(picLocalName);
								page.setLocalPath(mPath);
								downLoadFile(page);
							}
							if (saveBean[0] == null) {
								saveBean[0] = new SplashPageOutputListBean();
								saveBean[0].setPicList(new ArrayList<SplashPageOutputBean>());
							} else if (saveBean[0].getPicList() == null) {
								saveBean[0].setPicList(new ArrayList<SplashPageOutputBean>());
							}
							List<SplashPageOutputBean> saveBeanList = saveBean[0].getPicList();
							// Merge by id: status 2 removes the cached entry and queues its file
							// for deletion, status 3 or 6 adds or replaces the entry, anything
							// else is logged. Example: cache holds ids 1 and 2, server sends 2
							// with status 2 and 3 with status 3, the result holds 1 and 3 and the
							// file of 2 is deleted. The HashMap does not keep list order.
							if (!saveBeanList.isEmpty()) {
								Map<Integer, SplashPageOutputBean> cacheList = new HashMap<>();
								for (SplashPageOutputBean s : saveBeanList) {
									cacheList.put(s.getId(), s);
								}
								List<SplashPageOutputBean> deleteList = new ArrayList<>();
								for (SplashPageOutputBean page : picList) {
									if (page.getStatus() == 2) {
										if (cacheList.containsKey(page.getId())) {
											deleteList.add(cacheList.remove(page.getId()));
										}
									} else if (page.getStatus() == 3 || page.getStatus() == 6) {
										cacheList.put(page.getId(), page);
									} else {
										TLog.logD(TAG, "数据错误：" + page.toString());
									}
								}
									// Refills the same list object held by saveBean[0], so the
									// JSON saved below contains the merged entries.
									saveBeanList.clear();
									saveBeanList.addAll(cacheList.values());
									//删除需要删除的本地文件
									deleteLocalFile(deleteList);
							} else {
									// With an empty cache only status 3 and 6 pages are kept, each
									// inserted at the front, so server order A, B is stored as B,
									// A, which decides which live status 3 page loadData meets
									// first.
									for (SplashPageOutputBean page : picList) {
										if (page.getStatus() == 3 || page.getStatus() == 6) {
											saveBeanList.add(0, page);
										}
									}
							}
							// The new timestamp is stored only when the server returned at least
							// one page.
							saveBean[0].setTimestamp(result.getData().getTimestamp());
							SharedPreferencesSystemUtil.getInstance().saveWelcomePageData(language, new Gson().toJson(saveBean[0]));
						}
					} else {
						TLog.logD(TAG, "err : " + result.toString());
					}
				}
				// Runs after any successful response and also on failure, so expired pages are
				// pruned on every completed request.
				clearTimeoutFile(language);
			}

			@Override
			public void onFailure(String errMsg) {
				clearTimeoutFile(language);
			}
		});
	}


	/**
	 * Writing an empty string makes later reads treat the cache as absent.
	 */
	private void clearAllFile(String language){
		//清除sp
		SharedPreferencesSystemUtil.getInstance().saveWelcomePageData(language, "");
		//清除文件
		FileUtil fileUtil = new FileUtil();
		fileUtil.deletePath(Constants.getWelcomePageDataPath());
	}


	/**
	 * Removes each stored page whose publish end time is before now, deleting its image and
	 * rewriting the JSON; with an end of 200, now 201 removes the page and now 200 keeps it.
	 * Nothing is written when no page expired.
	 */
	private void clearTimeoutFile(String language){
		long currentTldg = System.currentTimeMillis();
		String splashPageOutputListBean = SharedPreferencesSystemUtil.getInstance().getWelcomePageData(language);
		if(!TextUtils.isEmpty(splashPageOutputListBean)){
			SplashPageOutputListBean saveBean = null;
			try {
				saveBean = new Gson().fromJson(splashPageOutputListBean, SplashPageOutputListBean.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			if(saveBean != null && saveBean.getPicList() != null && saveBean.getPicList().size() > 0){
				List<SplashPageOutputBean> saveBeanList = saveBean.getPicList();
				List<SplashPageOutputBean> deleteList = new ArrayList<>();
				for(SplashPageOutputBean splashPageOutputBean : saveBeanList){
					if(currentTldg > splashPageOutputBean.getPublishEndTime()){
						deleteList.add(splashPageOutputBean);
					}
				}
				if(deleteList.size() > 0) {
					deleteLocalFile(deleteList);
					saveBeanList.removeAll(deleteList);
					saveBean.setPicList(saveBeanList);
					SharedPreferencesSystemUtil.getInstance().saveWelcomePageData(language, new Gson().toJson(saveBean));
				}
			}
		}
	}

	/**
	 * A null list is ignored; otherwise the image at each entry's stored local path is deleted.
	 */
	private void deleteLocalFile(List<SplashPageOutputBean> deleteList){
		if(deleteList == null){
			return;
		}
		for(SplashPageOutputBean splashPageOutputBean : deleteList){
			FileUtil fileUtil = new FileUtil();
			fileUtil.deleteFile(new File(splashPageOutputBean.getPicLocalPath()));
		}
	}

	/**
	 * Downloads into the page's local folder under its local name; success is only logged and
	 * failure is ignored.
	 */
	private void downLoadFile(final SplashPageOutputBean page) {
		NetService.getInstance().downloadFile(page.getPicUrl(), page.getLocalPath(), page.getPicLocalName(), new INetCallBack() {
			@Override
			public void onSuccess(String data) {
				TLog.logD(TAG, "onSuccess " + page.getPicLocalPath());
			}

			@Override
			public void onFailure(String errMsg) {}
		});
	}

	/**
	 * Builds the request parameters; systemType is whatever the input bean holds, since this
	 * presenter never sets it.
	 */
	private HashMap<String, String> splashPageInputBeansToMap(SplashPageInputBean input) {
		HashMap<String, String> map = new HashMap<>();
		map.put("height", input.getHeight());
		map.put("width", input.getWidth());
		map.put("timestamp", input.getTimestamp());
		map.put("langType", input.getLangType());
		map.put("systemType", input.getSystemType());
		return map;
	}

	/**
	 * Compares the stored version code with the app's current one: on a mismatch it opens
	 * GuideActivity, stores the new code so the guide shows once per version, and finishes the
	 * splash activity; otherwise MainRouter opens the main screen.
	 */
	@Override
	public void taipEventCenterCall() {
		String versionCode = SharedPreferencesSystemUtil.getInstance().getVersionCode();
		String newVersionCode = VersionUtils.getVersionCode(mView.getContext());
		if (!TextUtils.equals(versionCode, newVersionCode)) {
			Intent intent = new Intent();
			intent.setClass(mView.getContext(), GuideActivity.class);
			mView.getContext().startActivity(intent);
			SharedPreferencesSystemUtil.getInstance().saveVersionCode(newVersionCode);
			((Activity)mView.getContext()).finish();
		} else {
			new MainRouter().openMain((Activity)mView.getContext());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
