package com.obnofen.device;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A screen with a get-code button (btnAsk): once a code is sent the button is disabled and counts
 * down 60 seconds before it can ask again.
 */
public class VerifyCodeActivity extends BaseActivity {
	/**
	 * Set by the subclass. While it is null, the ask button methods leave the button alone.
	 */
	protected TextView btnAsk;
	private CountDownTimer timer;

	/** A code was sent: the button waits 60 seconds. */
	public void disableAskButton() {
		if (btnAsk == null) {
			return;
		}
		btnAsk.setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// left is in milliseconds and truncated, e.g. 59400 shows as "59秒后重发".
				btnAsk.setText((left / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				resetAsk();
			}
		}.start();
	}

	/** Stops the countdown and lets the button ask again. */
	public void resetAsk() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (btnAsk != null) {
			btnAsk.setEnabled(true);
			btnAsk.setText("获取验证码");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown first, so no tick touches the button after the screen is gone.
		resetAsk();
		super.onDestroy();
	}
}
