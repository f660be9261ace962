/*
 * A timer task that, inside the allowed hour window and with a network flag set, marks the service
 * as sending. It then resets SocketManager and gives it a new PushRequest that carries userid,
 * time and deviceid as a query string.
 */
package dalnotia;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * 定时任务类
 */
final class PushTimerTask extends TimerTask {
	private AutoStartService service;
	PushTimerTask(AutoStartService service){
		this.service=service;
	}
    public final void run() {
        try {
			Calendar ca = Calendar.getInstance();
			int currentHour = ca.get(Calendar.HOUR_OF_DAY);
			// The window counts whole hours inclusively: with 8 and 20 it runs from 8:00 to 20:59,
			// and a negative start hour stops every run.
			if (!(this.service.intervals[2]>=0 && 
					currentHour>=this.service.intervals[2] &&
					currentHour<=this.service.intervals[3])) {
				return;
			}
			
			if (this.service.wifiConnected || this.service.mobileConnected) {
				this.service.sending=true ;
				try {
					
					if(!"".equals(AutoStartService.pushUrl) && AutoStartService.pushUrl != null && !"".equals(this.service.userId)){
						String query = "userid=" + this.service.userId + "&time=" + this.service.time 
								+ "&deviceid=" + this.service.certificate;
						SocketManager.reset();
						PushRequest request = new PushRequest(this.service, AutoStartService.pushUrl, query.getBytes());
						SocketManager.getInstance().setListener(request);
					}					
				} catch (Exception ex) {
					System.out.println("User notice***");
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
