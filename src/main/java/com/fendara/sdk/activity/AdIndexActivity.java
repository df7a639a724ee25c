package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.AdvUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Full-screen splash that rotates through the ads of one AdPosition; every exit path clears
 * FendaRaPlatform.showIndexAd and sends message 0 to adHandler before finishing.
 */
public class AdIndexActivity extends Activity {

	private ImageView imageAd;
	private ImageView imageAdLogo;
	private ImageView imageAdTemp;

	/**
	 * These counters and flags are static, so they outlive the activity; init resets them for
	 * each launch.
	 */
	private static int currentIndex;
	private static int downLoadIndex = 0;
	private static boolean beginShowAd = false;
	private static boolean skipped = false;
	private CountDownTimer adTimer;
	private TextView skip;
	private AdPosition adp;
	private List<Adv> advs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_adindex);
		// If "adp" is missing, advs stays null and the first advs access in downloadImage throws,
		// which its catch swallows; the 10-second close timer then ends the screen.
		adp = (AdPosition) getIntent().getSerializableExtra("adp");
		if (adp != null) {
			advs = adp.getAdvs();
		}
		init();
	}

	private void init() {
		currentIndex = 0;
		downLoadIndex = 0;
		beginShowAd = false;
		skipped = false;
		skip = (TextView) findViewById(R.id.tvSkip);
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				skipped = true;
				adTimer.cancel();
				FendaRaPlatform.showIndexAd = false;
				FendaRaPlatform.adHandler.sendEmptyMessage(0);
				finish();
			}
		});
		imageAdTemp = (ImageView) findViewById(R.id.imageAdTemp);
		imageAdLogo = (ImageView) findViewById(R.id.imageAdLogo);
		imageAd = (ImageView) findViewById(R.id.imageAd);
		imageAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdvUtil.setIndexAdvClickTimes(AdIndexActivity.this , advs.get(currentIndex).getAdvId());
				Intent it = new Intent();
				it.setAction("android.intent.action.VIEW");
				it.setData(Uri.parse(advs.get(currentIndex).getAdvJumpLink()));
				startActivity(it);
				skipped = true;
				adTimer.cancel();
				FendaRaPlatform.showIndexAd = false;
				FendaRaPlatform.adHandler.sendEmptyMessage(0);
				AdIndexActivity.this.finish();
			}
		});
		// Started before any download, so the screen closes after 10 seconds if the first image
		// never arrives.
		closeCountDown();
		downloadImage(downLoadIndex);
	}

	/**
	 * Fetches images one at a time into a hidden view through its own short-timeout Picasso; the
	 * index argument only decides whether display starts, while the URL comes from downLoadIndex.
	 */
	private void downloadImage(final int index) {

		try {
			OkHttpClient client = new OkHttpClient();
			// Short timeouts keep a slow network well inside the 10-second close timer.
			client.setConnectTimeout(3, TimeUnit.SECONDS);
			client.setReadTimeout(5, TimeUnit.SECONDS);
			client.setWriteTimeout(5, TimeUnit.SECONDS);
			Picasso mPicasso = new Picasso.Builder(this)
					.downloader(new OkHttpDownloader(client)).build();
			mPicasso.load(advs.get(downLoadIndex).getAdvImageLink())
					.into(imageAdTemp, new Callback() {

						@Override
						public void onSuccess() {
							// Display starts only after the first image is fetched, and setting
							// beginShowAd stops closeCountDown from finishing the activity.
							if (index == 0) {
								beginShowAd = true;
								imageAdLogo.setVisibility(View.GONE);
								Picasso.with(AdIndexActivity.this)
										.load(advs.get(0).getAdvImageLink())
										.into(imageAd);
								imageAd.setVisibility(View.VISIBLE);
								skip.setVisibility(View.VISIBLE);
								// Records one show for the slot as a whole, then one for the
								// specific ad.
								AdvManager.addShowTimes(new AdShowDetail(
										"index", "index", new Date()));
								AdvManager.addShowTimes(new AdShowDetail(
										"index", advs.get(currentIndex)
												.getAdvId() + "", new Date()));
								adCountDown();
							}
							// Each success chains the next fetch; a failure leaves onError empty,
							// so the chain stops and later images load on demand.
							downLoadIndex++;
							if (downLoadIndex < advs.size()) {
								downloadImage(downLoadIndex);
							} else {
								// Reset so the next launch starts from the first ad.
								downLoadIndex = 0;
							}
						}

						@Override
						public void onError() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each ad except the last stays for getDurationTime seconds; the last stays getCloseTime
	 * seconds, then the screen closes. With 3 ads, duration 3 and close 5, that is 3+3+5 = 11
	 * seconds.
	 */
	private void adCountDown() {
		if (currentIndex < advs.size() - 1) {
			adTimer = new CountDownTimer(adp.getDurationTime() * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					currentIndex++;
					Picasso.with(AdIndexActivity.this)
							.load(advs.get(currentIndex).getAdvImageLink())
							.into(imageAd);
					AdvManager.addShowTimes(new AdShowDetail("index", advs.get(
							currentIndex).getAdvId()
							+ "", new Date()));
					adCountDown();
				}
			}.start();
		} else if (currentIndex == advs.size() - 1) {
			adTimer = new CountDownTimer(adp.getCloseTime() * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// Skip or a click has already finished the screen and notified the handler;
					// this check avoids doing it twice.
					if (!skipped) {
						FendaRaPlatform.showIndexAd = false;
						FendaRaPlatform.adHandler.sendEmptyMessage(0);
						finish();
					}
				}
			}.start();
		}
	}

	private void closeCountDown() {
		new CountDownTimer(10 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (!beginShowAd) {
					try {
						FendaRaPlatform.showIndexAd = false;
						FendaRaPlatform.adHandler.sendEmptyMessage(0);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Back is swallowed, so the ad can only be left by skip, a click or a timer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
