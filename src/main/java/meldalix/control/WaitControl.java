/*
 * Waiting-screen control that draws a logo, a thin progress track with a travelling point, and a
 * button bearing one of two status labels. A thread started by the constructor advances progress
 * by one pixel every 100 ms and redraws, until running is cleared or the thread is interrupted.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.AppConfig;
import app.baseclass.BaseControl;

import qualemex.viewActivity.R;

public class WaitControl extends BaseControl implements Runnable{
	private int pointWidth = 0;
	public boolean running = true;
	private Bitmap label;
	private int progress = 0;
	private Bitmap button;
	/**
	 * Indexes labels, so only 0 and 1 are valid.
	 */
	public int textIndex = 0;
	
	private String[] labels = {"手机初始化", "连接服务器"};
	private Bitmap background;
	private Bitmap logo;
	private Bitmap point;

	public WaitControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.wait_ditu);
		logo = BitmapFactory.decodeResource(
				this.getResources(),R.drawable.wait_zi);
		label = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.wait_lable) ;
		point = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.wait_point);
		pointWidth = point.getWidth();
		button = BitmapFactory.decodeResource(this.getResources(), R.drawable.wait_btn);
		textIndex = 0;
		new Thread(this).start();
	}

	@Override
	public final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		int logoY = 0;
		// While the base class's invalidated flag is set, the logo rises by an eighth of the view
		// height.
		if (this.invalidated) {
			logoY = getHeight() >> 3;
		}
		int labelY = getHeight() / 4 * 3;
		canvas.drawBitmap(logo, (getWidth() - logo.getWidth()) / 2, getHeight() / 4 - logoY, paint);
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.FILL);
	
		paint.setColor(0x88452903);
		canvas.drawRect(10, labelY, getWidth() - 10, labelY + 2, paint);
		paint.setColor(0xFF452903);
		canvas.drawRect(20, labelY, 20 + progress, labelY + 2, paint);
		 
		canvas.drawBitmap(point, progress+20, getHeight() / 4 * 3 - ( point.getHeight() - 2 ) / 2, paint);
		canvas.drawBitmap(button, (getWidth() - button.getWidth()) / 2, getHeight() / 4 * 3+15 , paint);
		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline places the text roughly mid-button: a button height of 40 and a text size
		// of 20 give labelY + 43, inside the button's span from labelY + 15 to labelY + 55.
		canvas.drawText(labels[textIndex], getWidth() / 2, getHeight() / 4 * 3+13+(button.getHeight()-AppConfig.mediumTextSize)/2 + AppConfig.mediumTextSize, paint);
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(100); 
				progress++;
				// Progress wraps once it passes width − 10 − pointWidth: a 480 px view with a 20
				// px point cycles every 451 ticks, about 45 s. Before layout the width is 0, so
				// progress stays at 0.
				if (progress > this.getWidth() - 10 - pointWidth)
					progress = 0;
				refresh();
			} catch (InterruptedException e) {
				e.printStackTrace();
				running = false;
			}
			
		}
	}
}
