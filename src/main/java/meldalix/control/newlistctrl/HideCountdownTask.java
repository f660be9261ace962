/*
 * Runnable that, while the list's pager is visible, decrements countdown every 400 ms, hides the
 * pager at zero or below, and refreshes the list each tick.
 */
package meldalix.control.newlistctrl;

/**
 * 隐藏分页器的倒计时线程
 */
final class HideCountdownTask implements Runnable {
	public int countdown;
	final MyListCtrl listCtrl;
	
	HideCountdownTask(MyListCtrl listCtrl) {
		this.listCtrl = listCtrl;
	}

	@Override
	public final void run() {
		while (listCtrl.pagerVisible) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			countdown--;
			if (countdown <= 0) {
				listCtrl.pagerVisible = false;
				listCtrl.checkPager();
			}
			listCtrl.refresh();
		}
	}
}
