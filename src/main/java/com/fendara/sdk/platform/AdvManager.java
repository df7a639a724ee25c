/*
 * Keeps one process-wide ad configuration parsed from JSON and decides which startup, popup and
 * scrolling-text ads may be shown. processAdvConfig parses new JSON, drops ads that fail the VIP
 * rule or were already clicked, and saves the result; the show methods reload that saved JSON when
 * nothing is in memory. Each show method purges expired show records, checks the position-wide
 * display cap, then filters candidates per ad (user type, time window, clicked, per-ad cap) before
 * starting an activity, a dialog or a floating view. The filters remove ads from the shared
 * config's own lists, so the in-memory config shrinks across calls.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.AdIndexActivity;
import com.fendara.sdk.activity.AdPopupDialog;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.bean.AdvConfig;
import com.fendara.sdk.util.AdOperateDao;
import com.fendara.sdk.util.AdvUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.widget.AdTextViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AdvManager {

	/**
	 * Shared by every method; null until JSON is parsed or setAdvConfig is called. Its ad lists
	 * are pruned in place by the filtering methods.
	 */
	private static AdvConfig advConfig;

	/**
	 * Context last passed to processAdvConfig or a show method. isMatchType, isMatchDate, the
	 * click checks and every DAO call read it, so anything run before one of those entry points
	 * gets whatever was stored, or null.
	 */
	static Context mContext;

	/**
	 * The context must be stored before removeDisableAdv, which reads click counts through it.
	 * Saving runs after filtering, so the stored JSON leaves out removed ads. With null or empty
	 * JSON the previous config is kept, re-filtered and saved again.
	 */
	public static void processAdvConfig(Context context, String json) {
		mContext = context;
		getAdvFromJson(json);
		removeDisableAdv();
		saveAdvConfig();
	}

	/**
	 * 从本地加载广告配置
	 * @param context
	 */
	public static void loadAdvConfig(Context context) {
		// Does not set mContext. If the stored string is null or empty, advConfig stays as it was.
		getAdvFromJson(FendaRaGeneraryUsing.getAdvConfig(context));
	}

	/**
	 * 显示启动页广告
	 * @param context
	 */
	public static void showIndexAdv(Context context) {
		mContext = context;
		// Expired show records are deleted before any counting, so they never count toward a cap.
		removeOverdueAd();
		if (advConfig == null)
			loadAdvConfig(context);
		if (advConfig != null && advConfig.getIndexAdv() != null) {

			// Uses the position name as both type and id, which gives the position-wide total;
			// per-ad counts pass the ad id as the second argument.
			int times = countShowTimes("index",
					"index");
			// A cap of 0 means unlimited. Example: cap 3 with 2 recorded shows passes; with 3 it
			// is skipped.
			if (advConfig.getIndexAdv().getMaxDisplayTimes() == 0
					|| times < advConfig.getIndexAdv().getMaxDisplayTimes()) {
				List<Adv> advs = getEnableIndexAdv();

				if (advs != null && advs.size() > 0) {
					FendaRaPlatform.showIndexAd = true;
					// The context must be an Activity here, or the cast throws ClassCastException.
					Activity mAct = (Activity) context;
					Intent infoIntent = new Intent();
					Bundle bundle = new Bundle();
					// Passes the whole position object, whose ad list getEnableIndexAdv has just
					// pruned in place, so the activity receives only the ads that passed.
					bundle.putSerializable("adp",
							advConfig.getIndexAdv());
					infoIntent.setClass(context,
							AdIndexActivity.class);
					infoIntent.putExtras(bundle);
					mAct.startActivity(infoIntent);
				}

			}
		}

	}

	/**
	 * 显示弹窗广告
	 * @param context
	 */
	public static void showPopupAdv(Context context) {
		mContext = context;
		removeOverdueAd();
		if (advConfig == null)
			loadAdvConfig(context);
		if (advConfig != null && advConfig.getEventAdv() != null) {

			int times = countShowTimes("popup",
					"popup");
			if (advConfig.getEventAdv().getMaxDisplayTimes() == 0
					|| times < advConfig.getEventAdv().getMaxDisplayTimes()) {
				Adv adv = getEnableEventAdv();
				if (adv != null) {
					Activity mAct = (Activity) context;
					LayoutInflater inflater = mAct.getLayoutInflater();
					// 动态加载布局文件
					View layout = inflater
							.inflate(
									R.layout.fendara_adpopupdialog,
									(ViewGroup) mAct
											.findViewById(R.id.popupaddialog));

					// The dialog is built for the single ad chosen by getEnableEventAdv, using the
					// layout inflated above.
					new AdPopupDialog.Builder(
							context).setAdv(adv).setContentView(layout)
							.create()
							.setCancelable(false);
				}
			}
		}

	}

	/**
	 * 显示滚动条广文
	 * @param context
	 */
	public static void showTextAdv(Context context) {
		mContext = context;
		removeOverdueAd();
		if (advConfig == null)
			loadAdvConfig(context);
		if (advConfig != null && advConfig.getTextAdv() != null) {
			AdPosition adp = advConfig.getTextAdv();
			int times = countShowTimes("text",
					"text");
			if (adp.getMaxDisplayTimes() == 0
					|| times < adp.getMaxDisplayTimes()) {
				List<Adv> advs = getEnableTextAdv();
				if (advs != null && advs.size() > 0) {
					// The floating view gets the position whose list getEnableTextAdv has just
					// pruned.
					AdTextViewManager.creatFloatView(context,adp);
				}

			}
		}
	}

	/**
	 * Null or empty input leaves the current config unchanged; otherwise it is replaced entirely.
	 */
	private static void getAdvFromJson(String json) {
		if (json != null && !json.equals("")) {
			Gson gson = new Gson();
			advConfig = gson.fromJson(json, AdvConfig.class);
		}
	}

	/**
	 * 保存广告信息
	 */
	private static void saveAdvConfig() {
		String json = advConfigToJson(advConfig);
		if (json != null && !json.equals("")) {
			FendaRaGeneraryUsing.setAdvConfig(mContext, json);
		}
	}

	private static String advConfigToJson(AdvConfig adc) {
		Gson gson = new Gson();
		return gson.toJson(adc);
	}

	/**
	 * 判断用户类型是否符合
	 * @param type
	 * @return
	 */
	private static boolean isMatchType(String type) {
		// Matches by substring: the ad's type must contain the current user type. For example,
		// type "1,2" matches user type "2". A null or empty type matches every user.
		if (type == null || type.equals("") || type.indexOf(FendaRaGeneraryUsing.getUserType(mContext)) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断Vip等级是否符合
	 * @param adv
	 * @return
	 */
	private static boolean isMatchVip(Adv adv) {

		// Each side defaults to true and stays true when its operator is missing, empty or not
		// recognised. Example: level 3 with first ">=" 2 and second "<" 5 under "And" gives true.
		boolean result = true;
		boolean firstMatch = true;
		boolean secondMatch = true;

		if (adv.getVipFirstOperator() != null
				&& !adv.getVipFirstOperator().equals("")) {

			if (adv.getVipFirstOperator().equals(">")) {
				firstMatch = advConfig.getUserVipLevel() > adv
						.getVipFirstValue() ? true : false;
			} else if (adv.getVipFirstOperator().equals(">=")) {
				firstMatch = advConfig.getUserVipLevel() >= adv
						.getVipFirstValue() ? true : false;
			} else if (adv.getVipFirstOperator().equals("<")) {
				firstMatch = advConfig.getUserVipLevel() < adv.getVipFirstValue() ? true
						: false;
			} else if (adv.getVipFirstOperator().equals("<=")) {
				firstMatch = advConfig.getUserVipLevel() <= adv
						.getVipFirstValue() ? true : false;
			} else if (adv.getVipFirstOperator().equals("=")) {
				firstMatch = advConfig.getUserVipLevel() == adv
						.getVipFirstValue() ? true : false;
			} else if (adv.getVipFirstOperator().equals("!=")) {
				firstMatch = advConfig.getUserVipLevel() != adv
						.getVipFirstValue() ? true : false;
			}
		}

		if (adv.getVipSecondOperator() != null
				&& !adv.getVipSecondOperator().equals("")) {
			if (adv.getVipSecondOperator().equals(">")) {
				secondMatch = advConfig.getUserVipLevel() > adv
						.getVipSecondValue() ? true : false;
			} else if (adv.getVipSecondOperator().equals(">=")) {
				secondMatch = advConfig.getUserVipLevel() >= adv
						.getVipSecondValue() ? true : false;
			} else if (adv.getVipSecondOperator().equals("<")) {
				secondMatch = advConfig.getUserVipLevel() < adv
						.getVipSecondValue() ? true : false;
			} else if (adv.getVipSecondOperator().equals("<=")) {
				secondMatch = advConfig.getUserVipLevel() <= adv
						.getVipSecondValue() ? true : false;
			} else if (adv.getVipSecondOperator().equals("=")) {
				secondMatch = advConfig.getUserVipLevel() == adv
						.getVipSecondValue() ? true : false;
			} else if (adv.getVipSecondOperator().equals("!=")) {
				secondMatch = advConfig.getUserVipLevel() != adv
						.getVipSecondValue() ? true : false;
			}
		}

		// getVipRelations must not be null here. "NoRelations" ignores the second condition, and
		// an unrecognised relation keeps the default true.
		if (adv.getVipRelations().equalsIgnoreCase("NoRelations")) {
			result = firstMatch;
		} else if (adv.getVipRelations().equalsIgnoreCase("And")) {
			result = firstMatch && secondMatch;
		} else if (adv.getVipRelations().equalsIgnoreCase("Or")) {
			result = firstMatch || secondMatch;
		}

		return result;
	}

	/**
	 * 判断广告日期是否没过期
	 * @param adv
	 * @return
	 */
	private static boolean isMatchDate(Adv adv) {
		if (adv != null) {
			long advTime = FendaRaGeneraryUsing.getAdvLastTime(mContext);
			// Seconds since the time stored by FendaRaGeneraryUsing. Both bounds are exclusive.
			// Example: a stored time 600 s ago with start 0 and end 3600 matches; start 600 does
			// not.
			long elapsedSec = (System.currentTimeMillis() - advTime) / 1000;
			if (elapsedSec > adv.getStartTime() && elapsedSec < adv.getEndTime()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 该广告是否已点击
	 * @param adv
	 * @return
	 */
	private static boolean isIndexAdvClicked(Adv adv) {
		// Null counts as not clicked; click counts come from AdvUtil, keyed by ad id.
		return adv != null
				&& AdvUtil.getIndexAdvClickTimes(mContext,adv.getAdvId()) > 0;
	}
	/**
	 * 该广告是否已点击
	 * @param adv
	 * @return
	 */
	private static boolean isPopupAdvClicked(Adv adv) {
		return adv != null
				&& AdvUtil.getPopupAdvClickTimes(mContext,adv.getAdvId()) > 0;
	}

	/**
	 * 该广告是否已点击
	 * @param adv
	 * @return
	 */
	private static boolean isTextAdvClicked(Adv adv) {
		return adv != null
				&& AdvUtil.getTextAdvClickTimes(mContext,adv.getAdvId()) > 0;
	}
	/**
	 * 移走过期广告
	 */
	private static void removeOverdueAd() {

		// A new DAO is created on each call; nothing is cached between calls.
		AdOperateDao adop = new AdOperateDao(mContext);
		adop.deleteOverdue();
	}

	/**
	 * adid is either a position name, for position-wide totals, or an ad id as text, for per-ad
	 * totals.
	 */
	private static int countShowTimes(String type, String adid) {
		AdOperateDao adop = new AdOperateDao(mContext);
		return adop.countShowTimes(type, adid);
	}

	/**
	 * 添加广告显示次数
	 * @param asd
	 */
	public static void addShowTimes(AdShowDetail asd) {
		// Uses the stored mContext, so a show or process call must have set it first.
		AdOperateDao adop = new AdOperateDao(mContext);
		adop.addShowTimes(asd);
	}

	/**
	 * 移走不符合条件的广告
	 */
	private static void removeDisableAdv() {

		if (advConfig == null) {
			return;
		}

		if (advConfig.getIndexAdv() != null) {
			List<Adv> list = advConfig.getIndexAdv().getAdvs();
			// Each present position must have a non-null ad list, or iterator() throws
			// NullPointerException.
			Iterator<Adv> iterator = list.iterator();
			while (iterator.hasNext()) {
				Adv adv = iterator.next();
				if (!isMatchVip(adv)) {
					iterator.remove();
					continue;
				}
				// Clicked ads are dropped. The else branch runs only when the count is not above
				// zero, so the click count it stores is never positive.
				if (AdvUtil.getIndexAdvClickTimes(mContext,adv.getAdvId()) > 0) {
					iterator.remove();
				} else {
					adv.setClickTimes(AdvUtil.getIndexAdvClickTimes(mContext,adv.getAdvId()));
				}
			}

		}
		if (advConfig.getEventAdv() != null) {
			List<Adv> list = advConfig.getEventAdv().getAdvs();
			Iterator<Adv> iterator = list.iterator();
			while (iterator.hasNext()) {
				Adv adv = iterator.next();
				if (!isMatchVip(adv)) {
					iterator.remove();
					continue;
				}
				if (AdvUtil.getPopupAdvClickTimes(mContext,adv.getAdvId()) > 0) {
					iterator.remove();
				} else {
					adv.setClickTimes(AdvUtil.getPopupAdvClickTimes(mContext,adv.getAdvId()));
				}
			}

		}

		if (advConfig.getTextAdv() != null) {
			List<Adv> list = advConfig.getTextAdv().getAdvs();
			Iterator<Adv> iterator = list.iterator();
			while (iterator.hasNext()) {
				Adv adv = iterator.next();
				if (!isMatchVip(adv)) {
					iterator.remove();
					continue;
				}
				if (AdvUtil.getTextAdvClickTimes(mContext,adv.getAdvId()) > 0) {
					iterator.remove();
				} else {
					adv.setClickTimes(AdvUtil.getTextAdvClickTimes(mContext,adv.getAdvId()));
				}
			}

		}

	}

	/**
	 * 获取启动页广告
	 * @return
	 */
	protected static List<Adv> getEnableIndexAdv() {

		if (advConfig == null || advConfig.getIndexAdv() == null)
			return null;

		// Filters in order: user type, time window, clicked, per-ad cap. It returns the config's
		// own pruned list, or null when nothing is left.
		List<Adv> list = advConfig.getIndexAdv().getAdvs();
		Iterator<Adv> iterator = list.iterator();
		while (iterator.hasNext()) {
			Adv adv = iterator.next();
			if (!isMatchType(adv.getUserType())) {
				iterator.remove();
				continue;
			}

			if (!isMatchDate(adv)) {
				iterator.remove();
				continue;
			}

			if (isIndexAdvClicked(adv)) {
				iterator.remove();
				continue;
			}

			int times = countShowTimes("index",
					adv.getAdvId() + "");
			if (adv.getMaxDisplayTimes() != 0
					&& times >= adv.getMaxDisplayTimes()) {
				iterator.remove();
			}

		}

		if (list.size() > 0) {
			return list;
		} else {
			return null;
		}

	}

	/**
	 * 获取弹窗广告
	 * @return
	 */
	protected static Adv getEnableEventAdv() {
		if (advConfig == null || advConfig.getEventAdv() == null) {
			return null;
		}
		List<Adv> list = advConfig.getEventAdv().getAdvs();
		// The popup path guards against a null or empty list; the index and text paths do not.
		if (list == null || list.size() <= 0) {
			return null;
		}

		Iterator<Adv> iterator = list.iterator();
		while (iterator.hasNext()) {
			Adv adv = iterator.next();
			if (!isMatchType(adv.getUserType())) {
				iterator.remove();
				continue;
			}

			if (!isMatchDate(adv)) {
				iterator.remove();
				continue;
			}

			if (isPopupAdvClicked(adv)) {
				iterator.remove();
				continue;
			}

			int times = countShowTimes("popup",
					adv.getAdvId() + "");
			// The show count is stored on the ad so the sort and the random pick below can use it.
			adv.setShowTimes(times);
			if (adv.getMaxDisplayTimes() != 0
					&& times >= adv.getMaxDisplayTimes()) {
				iterator.remove();
			}

		}
		if (list.size() > 0) {
			// Ascending by show count, then by click count, so index 0 is the least-shown ad.
			list = sortAdvBySequential(list);
			String displayOrder = advConfig.getEventAdv().getDisplayOrder();
			// displayOrder must not be null. "Sequential" returns the least-shown ad; an unknown
			// order returns null.
			if (displayOrder.equalsIgnoreCase("Sequential")) {
				return list.get(0);
			} else if (displayOrder.equalsIgnoreCase("Random")) {
				// 在显示次数最少的广告中随机选一个
				int fewestShowTimes=0;
				List<Adv> leastShownAdvs=new ArrayList<Adv>();
				// Because the list is sorted, the first element sets the minimum and the loop
				// collects every ad sharing it. Example: show counts [1,1,4] pick at random
				// between the two with 1.
				for (int i=0;i<list.size();i++) {
					if (i==0) {
						fewestShowTimes=list.get(i).getShowTimes();
					}
					if (fewestShowTimes==list.get(i).getShowTimes()) {
						leastShownAdvs.add(list.get(i));
					}
				}
				// Always true here, since the list is non-empty and its first element is always
				// added.
				if (leastShownAdvs.size()>0) {
					Collections.shuffle(leastShownAdvs);
					return leastShownAdvs.get(0);
				}
			}
		}

		return null;
	}

	/**
	 * 获取滚动条文广告
	 * @return
	 */
	protected static List<Adv> getEnableTextAdv() {
		if (advConfig == null || advConfig.getTextAdv() == null)
			return null;

		List<Adv> list = advConfig.getTextAdv().getAdvs();
		Iterator<Adv> iterator = list.iterator();
		while (iterator.hasNext()) {
			Adv adv = iterator.next();
			if (!isMatchType(adv.getUserType())) {
				iterator.remove();
				continue;
			}

			if (!isMatchDate(adv)) {
				iterator.remove();
				continue;
			}

			if (isTextAdvClicked(adv)) {
				iterator.remove();
				continue;
			}

			int times = countShowTimes("text",
					adv.getAdvId() + "");
			if (adv.getMaxDisplayTimes() != 0
					&& times >= adv.getMaxDisplayTimes()) {
				iterator.remove();
			}

		}

		if (list.size() > 0) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * 按显示次数、点击次数升序排列
	 * @param advs
	 * @return
	 */
	private static List<Adv> sortAdvBySequential(List<Adv> advs) {
		Collections.sort(advs, new Comparator<Adv>() {

			@Override
			public int compare(Adv lhs, Adv rhs) {
				// A plain int difference: negative sorts lhs first, and ties on shows fall back to
				// clicks.
				int s = lhs.getShowTimes() - rhs.getShowTimes();
				int c = lhs.getClickTimes() - rhs.getClickTimes();
				return (s == 0 ? c : s);
			}
		});

		return advs;
	}

	public static List<Adv> sortAdvByRandom(List<Adv> advs) {
		return null;
	}

	public static AdvConfig getAdvConfig() {
		return advConfig;
	}

	/**
	 * Replaces the shared config directly, with no VIP or click filtering and no saving.
	 */
	public static void setAdvConfig(AdvConfig advConfig) {
		AdvManager.advConfig = advConfig;
	}



}
