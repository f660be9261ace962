/*
 * Timer task that, once its delay elapses, sets the ClassicScrollLayout's longPressed flag and
 * logs a debug line.
 */
package meldalix.control;

import android.util.Log;

import java.util.TimerTask;

final class ClassicLongPressTask extends TimerTask {/**
 * ClassicScrollLayout 长按事件的计时任务。
 */
  private ClassicScrollLayout layout = null;

  ClassicLongPressTask(ClassicScrollLayout classicScrollLayout) {
  this.layout = classicScrollLayout;
  }

  @Override
  public final void run() {
  this.layout.longPressed = true;
     Log.d("Test", "MyTimerTask isLongPress");
  }
}
