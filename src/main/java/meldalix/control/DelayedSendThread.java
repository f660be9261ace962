/*
 * Thread that sleeps 400 ms and then posts an empty message to the box's handler2, skipping the
 * post if the home activity is exiting.
 */
package meldalix.control;

import android.os.Message;

import qualemex.viewActivity.HomeViewActivity;

final class DelayedSendThread extends Thread {/**
 * 延时400毫秒后向IndexDataBox的handler发送消息。
 */
 private IndexDataBox box = null;

  DelayedSendThread(IndexDataBox box) {
  this.box = box;
  }

  @Override
  public final void run() {
            try {
			// An interrupt only prints a trace and cuts the wait short.
			sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
            if (HomeViewActivity.exiting != true) {
                Message msg = new Message();
                this.box.handler2.sendMessage(msg);
            }
  }
}
