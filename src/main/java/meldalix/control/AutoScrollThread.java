/*
 * Repeatedly steps a KLine chart's first visible index by one bar while the chart stays
 * long-pressed: back when the press is in the left quarter of the chart, forward when it is in the
 * right quarter. Each step notifies whichever of the chart's five position listeners are set,
 * refreshes the chart and sleeps 200 ms, so a held press scrolls about five bars per second.
 */
package meldalix.control;

final class AutoScrollThread extends Thread {/**
 * 长按K线图左右两端时持续滚动。
 */
 private float touchX;
  /**
   * The press position is fixed at construction, so later finger movement does not change the
   * scroll direction.
   */
  private float touchY;
  private KLine line = null;

  public AutoScrollThread(KLine line, float touchX, float touchY) {
  this.line = line;
  this.touchX = touchX;
  this.touchY = touchY;
  }

  @Override
  public final void run() {
            // Ends as soon as the chart clears longPressed or drops its data.
            while ((this.line.longPressed == true) && (this.line.indexData != null)) {
                // Each zone is viewWidth/4 wide, measured from a chart edge: with left 0 and
                // viewWidth 400, presses with 0 < x < 100 scroll back.
                if ((this.line.chartRect.left < this.touchX)
                && (this.touchX < this.line.chartRect.left + this.line.viewWidth / 4)) {
                    this.line.startIndex = (-1 + this.line.startIndex);
                    if (this.line.startIndex < 0) {
                        this.line.startIndex = 0;
                    }
                }
                if ((this.line.chartRect.right - this.line.viewWidth / 4 < this.touchX)
                && (this.touchX < this.line.chartRect.right)) {
                    this.line.startIndex = (1 + this.line.startIndex);
                    // Keeps the last screenful full: 120 items with 40 visible stop at index 80.
                    if (this.line.startIndex > this.line.indexData.items.length
                                                - this.line.getVisibleCount()) {
                        this.line.startIndex = (this.line.indexData.items.length
                                                - this.line.getVisibleCount());
                    }
                }
                if (this.line.firstPositionListener != null) {
                	this.line.firstPositionListener.onPosition(this.line.startIndex, this.line
							.getVisibleCount());
                }
                if (this.line.secondPositionListener != null) {
                	this.line.secondPositionListener.onPosition(this.line.startIndex, this.line
							.getVisibleCount());
                }
                if (this.line.thirdPositionListener != null) {
                	this.line.thirdPositionListener.onPosition(this.line.startIndex, this.line
							.getVisibleCount());
                }

                if (this.line.fourthPositionListener != null) {
                	this.line.fourthPositionListener.onPosition(this.line.startIndex, this.line
							.getVisibleCount());
                }
                if (this.line.fifthPositionListener != null) {
                	this.line.fifthPositionListener.onPosition(this.line.startIndex, this.line
							.getVisibleCount());
                }
                this.line.refresh();
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                }
            }
  }
}
