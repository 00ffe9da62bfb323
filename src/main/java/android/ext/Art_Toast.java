/*
 * Shows one styled toast at a time. show cancels the toast held in the static field and builds a
 * new one: a white-text TextView on a drawable background near the bottom of the screen. It then
 * plays a bouncing scale animation on that view and displays it.
 */
package android.ext;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.MLQYB.R;

public class Art_Toast extends Toast {
	private static int id=R.mipmap.toast_art_9;
	private static int time=500;
	public static String tip="晨光制作";
	public static Art_Toast toast;

	public Art_Toast(Context context) {
		super(context);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void show() {
		super.show();
	}

	// 弹性动画
	private static void controlWater(final View view,  int i) {
		// Both axes run the same keyframes over i milliseconds (500 from show), overshooting to
		// 1.3 and settling at 0.9.
		ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f, 1.3f, 0.8f, 0.9f).setDuration(i).start();
		ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f, 1.3f, 0.8f, 0.9f).setDuration(i).start();
	}

	// 消除上一次的显示
	private static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void initToast(Context context, CharSequence card) {
		cancelToast();
		toast = new Art_Toast(context);
		TextView text = new TextView(context);
		text.setBackgroundResource(id);
		text.setTextColor(0xffffffff);
		text.setText(card);
		// Pivot at the top edge so vertical scaling stays anchored there.
		text.setPivotY(0);
		text.setScaleY(0);
		toast.setGravity(Gravity.BOTTOM, 0, 70);
		toast.setDuration(Toast.LENGTH_LONG);     
		toast.setView(text);
	}

	// * 显示Toast
	public static void show(Context context, CharSequence card) {
		// Null text shows nothing and leaves any earlier toast as it is.
		if (card != null) {
			initToast(context, card);
			controlWater(toast.getView(), time);
			toast.show();
		}
	}
}
