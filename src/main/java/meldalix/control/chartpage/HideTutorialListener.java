/*
 * Click listener that calls KLinePanel.hideTutorial each time the tutorial overlay is tapped.
 */
package meldalix.control.chartpage;

import android.view.View;

 final class HideTutorialListener
   implements View.OnClickListener
 {
   private KLinePanel panel;
 
   HideTutorialListener(KLinePanel panel)
   {
     this.panel = panel;
   }
   @Override
   public final void onClick(View view) {
     this.panel.hideTutorial();
   }
 }
