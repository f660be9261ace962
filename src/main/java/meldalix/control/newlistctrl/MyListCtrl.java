/*
 * Draws a scrollable grid of ListCell objects onto a Canvas and turns touches into drags, inertial
 * flings and click events. Cells live row by row in one flat ItemList with `columns` cells per
 * row. setItems builds the first row and sizes the width array, addItem appends further cells, and
 * setColumnOffset must then run to tag each cell as body, header, fixed-column or corner and to
 * compute the origin and content size. drawItems places each cell from scrollX/scrollY according
 * to its tag, then paints the sort icon, the pager buttons and the scrollbars. onTouchEvent moves
 * scrollX/scrollY during a drag and, on release, either reports a click to the listener or starts
 * a thread whose run loop decays the fling and refreshes once per frame.
 */
package meldalix.control.newlistctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.AppConfig;
import app.baseclass.ActionListener;
import app.baseclass.BaseControl;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Runnable serves the fling animation: onTouchEvent starts a new Thread on this object, and run
 * leaves its loop once scrolling is cleared or another fling thread has replaced it.
 */
public class MyListCtrl extends BaseControl implements Runnable {
	/**
	 * Flat cell storage; the cell for row r and column c sits at index r * columns + c.
	 */
	public ItemList items;
	/**
	 * Cells per row, set by setItems from the length of the first row; every index-to-row or
	 * index-to-column conversion divides by it, so it must be non-zero before cells are placed.
	 */
	public int columns;
	/**
	 * When true the previous/next buttons are drawn and their rectangles answer taps in
	 * onTouchEvent.
	 */
	boolean pagerVisible;
	/**
	 * Scratch reference reused by most methods while walking the cells; run uses its own local
	 * instead.
	 */
	private ListCell currentItem;
	/**
	 * Number of rows, items.size / columns, computed in setColumnOffset.
	 */
	private int pageCount;
	private int columnOffset;
	/**
	 * Flat index of the first scrolling body cell: row currentPage, column columnStart.
	 */
	private int firstItemIndex;
	/**
	 * Count of fixed rows at the top; setColumnOffset sets it to 1, so row 0 is the header and
	 * data rows start at row 1. Row numbers given to the listener are relative to it.
	 */
	private int currentPage;
	/**
	 * Count of fixed columns on the left, as passed to setColumnOffset.
	 */
	private int columnStart;
	/**
	 * Screen position where the scrolling area begins, just past the fixed columns and the header
	 * row.
	 */
	private int originX;
	private int originY;
	/**
	 * Draw position of the first body column and row; equal to originX/originY when unscrolled and
	 * smaller than them once content has moved left or up.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * Hit areas of the previous/next buttons, filled only while drawItems paints the pager and
	 * read by onTouchEvent on release.
	 */
	private Rect prevRect = new Rect();
	private Rect nextRect = new Rect();
	/**
	 * With autoSizeColumns on, setColumnOffset widens columns until their sum reaches
	 * minColumnTotal; both are set through setPaging.
	 */
	private boolean autoSizeColumns = false;
	private int minColumnTotal = 0;
	private boolean pending = false;
	private boolean drawing = false;
	/**
	 * The drag and click logic ignores touches while this is false. addItem leaves it false, so a
	 * later call such as setItems or setColumnOffset has to set it again.
	 */
	private boolean ready;
	/**
	 * Width per column, raised by addItem to the widest cell seen in that column and copied into
	 * each cell's cellWidth by setColumnOffset.
	 */
	private int[] columnWidths;

	/** The duration of a frame in milliseconds. */
	private final int frameDelay = 150;

	/** The largest length of a text column, in characters. */
	private int maxTextLength = 8;
	/**
	 * When true addItem shortens text wider than maxTextLength full-width characters and narrows
	 * the cell to match.
	 */
	public boolean trimText = false;
	/**
	 * Column whose data cells addItem recolours as selected; -1 matches no column.
	 */
	private int highlightColumn = -1;

	/** The row currently marked as pressed. */
	private int snapPage = -1;

	/**
	 * Total and current page numbers shown between the pager buttons as displayPage/totalPages; a
	 * total above 1 lets an edge hit bring up the pager.
	 */
	public int totalPages;
	public int displayPage;
	/**
	 * Column carrying the sort icon, set by setSelected; -1 shows none. drawItems compares it with
	 * the flat index, so only row-0 cells can match.
	 */
	private int selectedItem = -1;
	/**
	 * Picks the rise icon when true and the fall icon when false.
	 */
	public boolean ascending = false;

	/**
	 * Together with pagerVisible, enables drawing and hit-testing of the pager buttons.
	 */
	private boolean buttonsEnabled = true;

	private boolean headerClicked;
	private boolean itemClicked;

	/**
	 * Pager height in pixels; the pager sits this far, plus a screen-size margin, above the bottom
	 * edge.
	 */
	private int pagerHeight = 52;

	/**
	 * Scrollbar thumbs along the right and bottom edges, drawn only while a finger is down.
	 */
	private RectF vBar;
	private RectF hBar;

	/**
	 * Index found for the cell last passed to addItem, then reduced to its column.
	 */
	private int addedIndex;
	/**
	 * Milliseconds between the last two move samples; the divisor in speedOf and in the fling
	 * deceleration.
	 */
	private long dragInterval;

	/**
	 * Per-axis fling state: flingDistX/Y is the step added to the scroll position each frame and
	 * flingX/Y the change applied to that step; run ends the fling when the step reaches zero or
	 * changes sign.
	 */
	private long flingX;
	private long flingY;
	private long flingDistX;
	private long flingDistY;

	/**
	 * Requests for run to jump to the start or end edge once scrolling stops; all are cleared on
	 * each touch down.
	 */
	private boolean needSnapX;
	private boolean needSnapEndX;
	private boolean needSnapY;
	private boolean needSnapEndY;
	/**
	 * Axis lock chosen once per gesture; at most one becomes true, horizontal checked first.
	 */
	private boolean draggingX;
	private boolean draggingY;
	/**
	 * True from a drag passing the slop until release; drawItems draws the scrollbars only then.
	 */
	private boolean touching;
	/**
	 * Set by any move past the slop, so the following release is not taken as a header click.
	 */
	private boolean moved = false;

	/**
	 * Touch-down point for the 30-pixel slop test on each move.
	 */
	private float downX;
	private float downY;

	/** The x offset to draw the current item. */
	private int drawX;

	/** The y offset to draw the current item. */
	private int drawY;

	/** The timestamp of the last screen refresh. */
	private long lastMoveTime;

	/** The timestamp of the current animation frame. */
	private long frameTime;

	/** Total width of all columns. */
	private int contentWidth;

	/** Total height of all rows. */
	private int contentHeight;

	/** The header column under the last press. */
	private int pressedColumn;
	/**
	 * Row under the touch-down, relative to the first data row, cleared to -1 by a drag; a release
	 * over the same row presses or reports it.
	 */
	private int selectedIndex;
	/**
	 * Touch-down point, used to decide which axis the drag locks to.
	 */
	private int startX;
	private int startY;
	/**
	 * On down this holds the press time; each move then replaces it with that move's time, so
	 * dragInterval measures between consecutive samples.
	 */
	private long downTime;
	private long moveTime;
	private long lastTime;
	/**
	 * Position at the last applied move on the locked axis; deltas are measured from it.
	 */
	private int lastX;

	/** The x coordinate of the latest move event. */
	private int curX;
	private int lastY;

	/** The y coordinate of the latest move event. */
	private int curY;

	/**
	 * Movement since the previous sample on each axis, zeroed when an edge clamp stops the drag;
	 * the final value seeds the fling speed.
	 */
	private int deltaX;
	private int deltaY;

	/**
	 * Fling direction flags chosen on release from the sign of the starting step; run acts on the
	 * first one that is set.
	 */
	private boolean flingNegX;
	private boolean flingPosX;
	private boolean flingNegY;
	private boolean flingPosY;

	/**
	 * Receives onEvent(code, value) for page-button, header and row presses.
	 */
	private ActionListener listener3;
	/**
	 * True while a fling thread animates; a touch down clears it, which ends the fling thread at
	 * its next check.
	 */
	private boolean scrolling;
	/**
	 * Latest fling thread; an older thread that wakes and finds itself replaced leaves its loop.
	 */
	private volatile Thread flingThread;
	/**
	 * When true, drags and flings skip the edge clamps.
	 */
	private boolean edgeLocked;

	/** Whether presses on the header row are reported. */
	private boolean headerEnabled = true;
	/**
	 * Hides the page label and its dark backing while the buttons are still drawn; also lets an
	 * edge hit show the pager on a single page.
	 */
	public boolean pagerHidden;
	private final int swipeSlop = 30;
	/**
	 * Frames for which the fling keeps a constant deceleration step before it starts to grow; also
	 * the smallest deceleration allowed.
	 */
	private final int dampFrames = 5;
	private int framesLeft = dampFrames;

	/**
	 * Set when a drag or fling reaches the top or bottom limit; with the pager off, drawItems then
	 * starts the countdown task that shows it.
	 */
	boolean hitEdge;

	private Bitmap riseIcon;
	private Bitmap fallIcon;
	private Bitmap buttonBackground;

	/**
	 * Decodes the three bitmaps once so drawItems can reuse them. The list starts empty with
	 * columns at 0 and no width array, so setItems must come before cells are added or drawn.
	 */
	public MyListCtrl(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		paint.setAntiAlias(true);
		paint.setTextSize(AppConfig.mediumTextSize);
		riseIcon = BitmapFactory.decodeResource(getResources(),
				qualemex.viewActivity.R.drawable.rise);
		fallIcon = BitmapFactory.decodeResource(getResources(),
				qualemex.viewActivity.R.drawable.fall);
		buttonBackground = BitmapFactory.decodeResource(getResources(),
				qualemex.viewActivity.R.drawable.button_bg);
		pagerHidden = false;
		trimText = false;
		resetItems();
	}

	/**
	 * Saves the canvas before clipping to the given box; each caller must pair it with
	 * canvas.restore, which drawItems does after every drawn cell.
	 */
	private static void saveAndClip(Canvas canvas, int x, int y, int width,
			int height) {
		canvas.save();
		canvas.clipRect(x, y, width + x, height + y);
	}

	/**
	 * Paints cells, sort icon, pager and scrollbars in that order, so later layers lie on top.
	 * Cells are placed by tag: body cells move on both axes, header cells only sideways,
	 * fixed-column cells only vertically and corner cells never.
	 */
	private void drawItems(Canvas canvas) {
		lastMoveTime = System.currentTimeMillis();
		try {
			for (int index = 0; index < items.size; index++) {
				currentItem = ((ListCell) items.elements[index]);
				switch (currentItem.getTag()) {
				// Offsets are signed distances from the first body cell, so at rest (scrollX ==
				// originX) column columnStart lands at originX. Cells wholly outside the view are
				// skipped before the canvas is saved, keeping save and restore balanced.
				case 1: // body cell, scrolls both ways
					drawX = scrollX + columnWidthSum(firstItemIndex, index);
					drawY = scrollY + rowHeightSum(firstItemIndex, index);
					if (drawX < originX - currentItem.cellWidth
							|| drawX > getRight()
							|| drawY < originY - currentItem.cellHeight
							|| drawY > getBottom()) {
						continue;
					}
					// Clips to the area right of and below the fixed parts so scrolled cells never
					// paint over them.
					saveAndClip(canvas, originX + 1, originY + 1,
							getRight() - originX, getBottom() - originY);
					break;
				case 2: // header row, scrolls horizontally only
					drawX = scrollX + columnWidthSum(firstItemIndex, index);
					// Header cells always start at the top and clip to everything right of the
					// fixed columns.
					drawY = rowHeightSum(0, index);
					if (drawX < originX - currentItem.cellWidth
							|| drawX > getRight()) {
						continue;
					}
					saveAndClip(canvas, originX + 1, 0, getRight()
							- originX, getHeight());
					break;
				case 3: // cell - fixed column, movable row
					// Fixed-column cells keep their x and clip to the full width below the header
					// row.
					drawX = columnWidthSum(0, index);
					drawY = scrollY + rowHeightSum(firstItemIndex, index);
					if (drawY < originY - currentItem.cellHeight
							|| drawY > getBottom()) {
						continue;
					}
					saveAndClip(canvas, 0, originY + 1, getWidth(),
							getBottom() - originY);
					break;
				case 4: // cell - fixed row and column
					drawX = columnWidthSum(0, index);
					drawY = rowHeightSum(0, index);
					// Corner cells clip to the fixed top-left box.
					saveAndClip(canvas, 0, 0, originX + 1,
							originY + 1);
					break;
				}
				currentItem.draw(canvas, drawX, drawY);
				// Only indices below columns can equal selectedItem, so the sort arrow appears in
				// the header cell, 5 px from its left edge and vertically centred.
				if (index == selectedItem) {

					if (ascending) {
						canvas.drawBitmap(riseIcon,
								drawX + 5,
								drawY + (currentItem.cellHeight - riseIcon
										.getHeight()) / 2, paint);
					} else {
						canvas.drawBitmap(fallIcon,
								drawX + 5,
								drawY + (currentItem.cellHeight - riseIcon
										.getHeight()) / 2, paint);
					}
				}
				canvas.restore();
			}
			frameTime = System.currentTimeMillis();
			// Extra lift for the pager: 30 px on large screens and 60 px on extra-large ones.
			int addHeight;
			if (HomeViewActivity.instance != null
					&& HomeViewActivity.instance.largeScreen) {
				if (HomeViewActivity.instance.extraLargeScreen) {
					addHeight = 60;
				} else {
					addHeight = 30;
				}
			} else {
				addHeight = 0;
			}

			int displayWidth = getWidth();
			// Horizontal centre of the view; both buttons and the label are placed around it.
			int startPage = displayWidth / 2;
			int displayHeight = getHeight();
			int pagerHeight2 = pagerHeight;
			try {
				// Top of the pager, e.g. a 600 px view with pagerHeight 52 on a large screen gives
				// 600 - 52 - 30 = 518.
				int positionY = displayHeight - pagerHeight2 - addHeight;
				if (pagerVisible && buttonsEnabled) {
					int offX;
					if (HomeViewActivity.instance != null
							&& HomeViewActivity.instance.largeScreen) {
						offX = 40;
					} else {
						offX = 20;
					}
					if (!pagerHidden) {
						// Semi-transparent black box behind the page label.
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(0xBB000000);
						canvas.drawRect(startPage - 30, positionY, startPage
								+ 40, positionY + buttonBackground.getHeight(),
								paint);
					}
					paint.setStyle(Paint.Style.STROKE);
					// The hit rectangles are reset on every draw so tap tests match where the
					// buttons now are.
					prevRect.set(startPage - offX - buttonBackground.getWidth(),
							positionY, startPage - 20, positionY
									+ buttonBackground.getHeight());
					nextRect.set(startPage + offX, positionY, startPage + offX
							+ buttonBackground.getWidth(), positionY
							+ buttonBackground.getHeight());
					paint.setColor(Color.BLACK);
					canvas.drawBitmap(buttonBackground, startPage - offX
							- buttonBackground.getWidth(), positionY, paint);
					canvas.drawBitmap(buttonBackground, startPage + offX,
							positionY, paint);

					if (!pagerHidden) {
						paint.setColor(Color.WHITE);
						paint.setTextAlign(Paint.Align.CENTER);
						// Baseline puts the text near the button's middle: top + (buttonHeight -
						// textSize) / 2 + textSize - 2.
						canvas.drawText(displayPage + "/" + totalPages,
								startPage, positionY
										+ (buttonBackground.getHeight() -
												paint.getTextSize()) / 2
										+ paint.getTextSize() - 2, paint);
					}
					paint.setColor(Color.BLACK);
					// Button captions read previous page and next page, centred on each button.
					canvas.drawText("上一页", startPage - offX
							- buttonBackground.getWidth() / 2, positionY
							+ (buttonBackground.getHeight() -
									paint.getTextSize()) / 2
							+ paint.getTextSize() - 2, paint);
					canvas.drawText("下一页", startPage + offX
							+ buttonBackground.getWidth() / 2, positionY
							+ (buttonBackground.getHeight() -
									paint.getTextSize()) / 2
							+ paint.getTextSize() - 2, paint);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Thumb length is view size squared over content size and its start is the scrolled
			// distance scaled the same way; e.g. width 400, contentWidth 800 and 200 px scrolled
			// give a thumb from 100 to 300.
			if (touching) {
				hBar = new RectF(0, getHeight() - 3, getWidth() * getWidth()
						/ contentWidth, getHeight());
				vBar = new RectF(getRight() - 3, 0, getRight(), getHeight()
						* getHeight() / contentHeight);
				hBar.left = (originX - scrollX) * getWidth() / contentWidth;
				hBar.right = hBar.left + getWidth() * getWidth() / contentWidth;
				vBar.top = (originY - scrollY) * getHeight() / contentHeight;
				vBar.bottom = vBar.top + getHeight() * getHeight()
						/ contentHeight;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.LTGRAY);
				canvas.drawRoundRect(hBar, 1, 1, paint);
				canvas.drawRect(vBar, paint);
			}
			// After an edge hit with the pager off, shows the pager through a countdown task with
			// a count of 5, but only when there is more than one page or the label is hidden.
			if (!pagerVisible && hitEdge) {
				if (totalPages > 1 || pagerHidden) {
					HideCountdownTask hideTask = new HideCountdownTask(this);
					hideTask.listCtrl.pagerVisible = true;
					hideTask.countdown = 5;
					new Thread(hideTask).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Signed width between two column positions: both indices are reduced modulo columns, and the
	 * widths of row-0 cells from the smaller up to but not including the larger are summed,
	 * negated when from lies right of to. E.g. columns 4, from 5 and to 11 give columns 1 and 3,
	 * so the widths of cells 1 and 2.
	 */
	private int columnWidthSum(int from, int to) {
		from = from % columns;
		to = to % columns;
		int offset = 0;
		int alias = 1;
		int end;
		int start;
		if (from > to) {
			alias = -1;
			start = to;
			end = from;
		} else {
			alias = 1;
			start = from;
			end = to;
		}
		for (int i = start; i < end; i++) {
			offset += itemAt(i).cellWidth;
		}

		return offset * alias;
	}

	/**
	 * Maps a screen y to a row number relative to the first data row, or -1 past the last row.
	 * Points below the header height are first shifted by the scroll distance into content
	 * coordinates; header points give negative rows, e.g. -1 for row 0 when currentPage is 1.
	 */
	private int rowAtY(int y) {
		int row = 0;
		int offset = 0;
		if (y >= rowHeightSum(0, firstItemIndex)) {
			y = originY - scrollY + y;
		}
		while (row < items.size) {
			offset += itemAt(row).cellHeight;
			if (y < offset) {
				int realRow = row / columns - currentPage;
				return realRow;
			}
			row += columns;
		}
		return -1;
	}

	/**
	 * Signed height between the rows holding two flat indices, summing the first cell of each row;
	 * e.g. columns 4, from 0 and to 9 give rows 0 and 2, so the heights of rows 0 and 1.
	 */
	private int rowHeightSum(int from, int to) {
		from = from / columns;
		to = to / columns;
		int offset = 0;
		int alias = 1;
		int start;
		int end;
		if (from > to) {
			alias = -1;
			start = to;
			end = from;
		} else {
			alias = 1;
			start = from;
			end = to;
		}
		for (int i = start; i < end; i++) {
			offset += itemAt(i * columns).cellHeight;
		}

		return offset * alias;
	}

	/**
	 * Maps a screen x to a column index, or -1 past the last column; as in rowAtY, points right of
	 * the fixed columns are first shifted by the horizontal scroll, and the running sum starts at
	 * getLeft().
	 */
	private int columnAtX(int x) {
		int columnIndex = 0;
		int offsetX = getLeft();
		if (x >= columnWidthSum(0, firstItemIndex)) {
			x = originX - scrollX + x;
		}
		while (columnIndex < columns) {
			offsetX += itemAt(columnIndex).cellWidth;
			if (x < offsetX) {
				return columnIndex;
			}
			columnIndex++;
		}
		return -1;
	}

	private ListCell itemAt(int index) {
		return ((ListCell) items.elements[index]);
	}

	/**
	 * Turns the last move delta into the starting per-frame fling step, d * 60 / dragInterval, so
	 * 40 px over 60 ms gives 40; a zero interval gives 0.
	 */
	private long speedOf(int d) {
		long speed;
		if (dragInterval == 0) {
			speed = 0;
		} else {
			speed = d * 2 * 30 / dragInterval;
		}
		return speed;
	}

	private void resetItems() {
		items = new ItemList();
	}

	/** Returns the index of the column containing the given text, or -1
	 if the text is not found. */
	public final int indexOfText(String text) {
		int columnIndex = 0;
		// Searches only the header row, so the result is a column index.
		while (columnIndex < columns) {
			currentItem = ((ListCell) items.elements[columnIndex]);
			if (currentItem.text.equals(text)) {
				return columnIndex;
			}
			columnIndex++;
		}
		return -1;
	}

	/** Scrolls the list back to its origin and clears the sort marker. */
	public final void resetScroll() {
		// Marks the first data row as pressed; when there is at most one row, scrollToPage(-1)
		// clears every pressed flag instead.
		scrollX = originX;
		scrollY = originY;
		snapPage = currentPage;
		if (pageCount <= currentPage) {
			scrollToPage(-1);
		} else {
			scrollToPage(snapPage - currentPage);
		}
		selectedItem = -1;
	}

	/**
	 * Lays out the grid once the cells are in, with start as the number of fixed left columns. It
	 * tags each cell by region, gives it its column width, and derives originX/originY, the
	 * content size and the first scrollbar thumbs before setting ready. It reads the last cell, so
	 * the list must not be empty.
	 */
	public final void setColumnOffset(int start) {
		currentPage = 1;
		columnStart = start;
		snapPage = 1;
		columnOffset = start;
		pageCount = items.size / columns;
		firstItemIndex = currentPage * columns + columnStart;
		// Spreads any shortfall evenly over every column but the first, e.g. widths 100, 50, 50
		// with minColumnTotal 300 add 100 / 2 = 50 to columns 1 and 2.
		if (autoSizeColumns) {
			int columnWidthSum = 0;
			int index = 0;
			while (index < columnWidths.length) {
				columnWidthSum += columnWidths[index];
				index++;
			}
			if (columnWidthSum < minColumnTotal) {
				int nudgeBy = (minColumnTotal - columnWidthSum) /
						(columnWidths.length - 1);
				int nudgeIndex = 1;
				while (nudgeIndex < columnWidths.length) {
					columnWidths[nudgeIndex] += nudgeBy;
					nudgeIndex++;
				}
			}
		}
		// Body cells: rows from currentPage on, columns from columnStart on, tagged 1. The counter
		// walks a row's scrolling columns, then jumps to column columnStart of the next row.
		int fixedColumnCounter = columns - columnStart; // helper: counts column
		// position in current row
		int skippedRowCount; // helper: counts the rows already passed
		int anotherCounter = columns * currentPage + columnStart;
		skippedRowCount = 0;
		while (anotherCounter < items.size) {
			if (fixedColumnCounter <= 0) {
				skippedRowCount++;
				fixedColumnCounter = columns - columnStart;
				anotherCounter = columns * currentPage + columnStart + columns
						* skippedRowCount;
			}
			currentItem = ((ListCell) items.elements[anotherCounter]);
			if (currentItem != null) {
				currentItem.setTag(1);
				currentItem.cellWidth = columnWidths[anotherCounter % columns];
			}
			anotherCounter++;
			fixedColumnCounter--;
		}
		// Header cells: row 0 from column columnStart on, tagged 2.
		fixedColumnCounter = columns - columnStart; // header row
		skippedRowCount = 0;
		anotherCounter = columnStart;
		while (anotherCounter < columns * currentPage) {
			if (fixedColumnCounter <= 0) {
				skippedRowCount++;
				fixedColumnCounter = columns - columnStart;
				anotherCounter = columnStart + columns * skippedRowCount;
			}
			currentItem = ((ListCell) items.elements[anotherCounter]);
			currentItem.setTag(2);
			currentItem.cellWidth = columnWidths[anotherCounter % columns];
			anotherCounter++;
			fixedColumnCounter--;
		}
		// Fixed-column cells of data rows, columns below columnStart, tagged 3; with no fixed
		// columns nothing is tagged.
		fixedColumnCounter = columnStart - 1; // fixed columns of the body rows
		skippedRowCount = 0;
		anotherCounter = columns * currentPage;
		while (anotherCounter < (pageCount - 1) * columns + columnStart) {
			if (columnStart - 1 >= 0) {
				if (fixedColumnCounter < 0) {
					skippedRowCount++;
					fixedColumnCounter = columnStart - 1;
					anotherCounter = columns * currentPage + columns
							* skippedRowCount;
				}
				currentItem = ((ListCell) items.elements[anotherCounter]);
				currentItem.setTag(3);
				currentItem.cellWidth = columnWidths[anotherCounter % columns];
			}
			fixedColumnCounter--;
			anotherCounter++;
		}
		// Corner cells: the first columnStart cells of the header row, tagged 4.
		fixedColumnCounter = columnStart - 1;
		skippedRowCount = 0;
		anotherCounter = 0;
		for (anotherCounter = 0; anotherCounter < columns
				* (currentPage - 1) + columnStart; anotherCounter++) {
			if (columnStart - 1 >= 0) {
				if (fixedColumnCounter < 0) {
					skippedRowCount++;
					fixedColumnCounter = columnStart - 1;
					anotherCounter = columns * skippedRowCount;
				}
				currentItem = ((ListCell) items.elements[anotherCounter]);
				currentItem.setTag(4);
				currentItem.cellWidth = columnWidths[anotherCounter % columns];
			}
			fixedColumnCounter--;
		}
		// The origin is the fixed columns' width and the header row's height, e.g. a 100 px fixed
		// column and a 40 px header give getLeft() + 100 and 40.
		originX = getLeft() + columnWidthSum(0, firstItemIndex);
		originY = rowHeightSum(0, firstItemIndex);
		// Zero scroll marks a fresh list, initially or after clearAll, so scrolling starts at the
		// origin.
		if (scrollX == 0 && scrollY == 0) {
			resetScroll();
		}
		// All columns and rows before the last plus the last cell, which counts every column when
		// the last row is full.
		contentWidth = columnWidthSum(0, items.size - 1)
				+ ((ListCell) items.elements[items.size - 1]).cellWidth;
		contentHeight = rowHeightSum(0, items.size - 1)
				+ ((ListCell) items.elements[items.size - 1]).cellHeight;
		hBar = new RectF(0, getBottom() - 3, getWidth() * getWidth()
				/ contentWidth, getBottom());
		vBar = new RectF(getRight() - 3, 0, getRight(), getHeight()
				* getHeight() / contentHeight);
		ready = true;
	}

	/**
	 * Inverse of scrollDeltaX/scrollDeltaY: e.g. originX 120 and deltaX 50 give scrollX 70, and
	 * scrollDeltaX then returns 50; negative deltas count as 0.
	 */
	public final void setScrollOffset(int deltaX, int deltaY) {
		if (deltaX < 0) {
			deltaX = 0;
		}
		if (deltaY < 0) {
			deltaY = 0;
		}
		scrollX = originX - deltaX;
		scrollY = originY - deltaY;
	}

	/**
	 * Replaces a cell in place without re-tagging it or updating columnWidths; out-of-range
	 * indices are ignored.
	 */
	public final void setItem(int index, ListCell item) {
		if (items == null || index < 0 || index >= items.size) {
			return;
		}
		ItemList list = items;
		if (index >= 0 && index < list.elements.length) {
			list.elements[index] = item;
		}
	}

	/**
	 * Keeps only the column of index, so any cell of a column selects that column's header for the
	 * sort icon.
	 */
	public final void setSelected(int index, boolean asc) {
		ready = false;
		ascending = asc;
		selectedItem = index % columns;
		ready = true;
	}

	@Override
	public final void drawContent(Canvas canvas) {
		System.out.println("list:" + (this.getHeight()));
		try {
			// drawing is cleared even when drawItems throws.
			drawing = true;
			drawItems(canvas);
			drawing = false;
		} catch (Exception e) {
			drawing = false;
		}

	}

	/** Sets the list control's ActionListener. */
	@Override
	public final void setListener(ActionListener listener) {
		listener3 = listener;
	}

	/** Adds an item to the list. */
	public final void addItem(ListCell item) {
		ready = false;
		ItemList list = items;
		int needed = list.size + 1;
		// Grows the array to twice its length, or to exactly the needed size when doubling falls
		// short, e.g. from length 0.
		if (needed > list.elements.length) {
			int length = list.elements.length;
			Object[] oldElements = list.elements;
			int grown = length * 2;
			list.elements = new Object[grown >= needed ? grown : needed];
			System.arraycopy(oldElements, 0, list.elements, 0, list.size);
		}
		list.elements[list.size++] = item;
		// Looks up the cell's index with equals; if an equal cell was added before, that earlier
		// index is used.
		int foundIndex = -1;
		if (item != null) {
			for (int searchIndex = 0; searchIndex < items.size; searchIndex++) {
				if (item.equals(items.elements[searchIndex])) {
					foundIndex = searchIndex;
					break;
				}
			}
		}
		addedIndex = foundIndex;
		// The limit is the width of maxTextLength copies of a full-width character plus two dots;
		// wider text keeps its first maxTextLength characters followed by two dots, and the cell
		// shrinks to the limit.
		if (trimText) {
			final int index = addedIndex;
			int maxLength = maxTextLength;
			int panelCapacity = (int) (paint.measureText("啊") * maxLength
					+ paint.measureText(".."));
			currentItem = ((ListCell) items.elements[index]);
			if (paint.measureText(currentItem.text) > panelCapacity) {
				currentItem.cellWidth = panelCapacity;
				currentItem.text = ((ListCell) items.elements[index]).text.substring(0, maxLength)
						+ "..";
			}
		}
		// Data cells in highlightColumn swap colours: the old text colour, or red in place of
		// white, becomes the selected colour, and selected is set.
		if (addedIndex % columns == highlightColumn &&
				addedIndex / columns >= currentPage) {
			currentItem = ((ListCell) items.elements[addedIndex]);
			currentItem.selectedColor = currentItem.normalTextColor;
			if (currentItem.normalTextColor == Color.WHITE ||
					currentItem.normalTextColor == Color.WHITE) {
				currentItem.selectedColor = Color.RED;
			}
			currentItem.normalTextColor = 0xFFFFFF;
			currentItem.selected = true;
		}
		// Raises the column's width to this cell's width, so each entry ends up as the widest cell
		// of its column.
		addedIndex %= columns;
		if (columnWidths[addedIndex] < item.cellWidth) {
			columnWidths[addedIndex] = item.cellWidth;
		}
	}

	public final void setPaging(boolean autowidth, int addedWidth) {
		// Read by the next setColumnOffset.
		autoSizeColumns = autowidth;
		minColumnTotal = addedWidth;
	}

	/** Replaces the list with a single header row made of the given cells. */
	public final void setItems(ListCell[] items) {
		// Must come before any addItem, since it sets columns and allocates columnWidths.
		ready = false;
		resetItems();
		columns = items.length;
		columnWidths = new int[columns];
		for (int index = 0; index < columns; index++) {
			addItem(items[index]);
		}
		ready = true;
	}

	/** Returns the text at the given grid location. */
	public final String textAt(int row, int column) {
		String text = null;
		if (row >= 0 && column >= 0) {
			// Only negative positions yield null; e.g. row 2, column 1 in a 4-column grid reads
			// cell 9.
			currentItem = ((ListCell) items.elements[row * columns + column]);
			text = currentItem.text;
		}
		return text;
	}

	public final void resetScrollPosition() {
		// Same as resetScroll but keeps the sort column.
		scrollX = originX;
		scrollY = originY;
		snapPage = currentPage;
		if (pageCount <= currentPage) {
			scrollToPage(-1);
		} else {
			scrollToPage(snapPage - currentPage);
		}
	}

	public final void setFirstColumnWidth(int width) {
		// Used by the next setColumnOffset; a later addItem with a wider first-column cell raises
		// it again.
		columnWidths[0] = width;
	}

	public final int scrollDeltaX() {
		return originX - scrollX;
	}

	public final void scrollToPage(int pageOffset) {
		// An offset past the last row is clamped to it; a negative offset
		// marks the first data row.
		do {
			// Moves the pressed mark to data row pageOffset and stores the offset in
			// selectedIndex. A too-large offset clamps to the last row, e.g. pageCount 10,
			// currentPage 1 and offset 20 give offset 8 and row 9; the loop repeats only when that
			// clamp turns negative, sending it through the negative branch.
			if (pageOffset < 0) {
				// No data rows: clear every pressed flag and stop.
				if (firstItemIndex >= items.size) {
					snapPage = 0;
					int index = 0;
					while (index < items.size) {
						currentItem = ((ListCell) items.elements[index]);
						currentItem.pressed = false;
						index++;
					}
					return;
				}
				snapPage = currentPage;
				break;
			}
			if (pageOffset <= pageCount - currentPage - 1) {
				snapPage = currentPage + pageOffset;
				break;
			}
			pageOffset = pageCount - currentPage - 1;
			snapPage = pageCount - 1;
		} while (pageOffset < 0);
		selectedIndex = pageOffset;
		// Flags every cell of the chosen row as pressed and clears the rest.
		for (int index = 0; index < items.size; index++) {
			currentItem = ((ListCell) items.elements[index]);
			if (index >= snapPage * columns && index < (snapPage + 1) * columns) {
				currentItem.pressed = true;
			} else {
				currentItem.pressed = false;
			}
		}

	}

	public final int scrollDeltaY() {
		return originY - scrollY;
	}

	public final void clearWidths() {
		// Zeroes widths but keeps the array, so later addItem calls can rebuild them.
		if (columnWidths != null) {
			for (int index = 0; index < columnWidths.length; index++) {
				columnWidths[index] = 0;
			}
		}
	}

	public final boolean isEmpty() {
		return (items == null || items.elements == null) ? true : items.size <= 0;
	}

	/** Trims the list to include only the first row of items. */
	public final void trimItems() {
		ready = false;
		// Removes at index columns until only the first row's cells remain.
		for (int removeIndex = columns; items.size > columns;) {
			items.removeAt(removeIndex);
		}
		snapPage = currentPage;
		ready = true;
	}

	/** Empties the list control, stopping any ongoing scrolling operation. */
	public final void clearAll() {
		// Waits one frame so the fling thread, which checks scrolling once per frame, has time to
		// leave its loop before the cells go.
		if (scrolling) {
			scrolling = false;
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		ready = false;
		while (items.size > 0) {
			items.removeAt(0);
		}
		// Zero scroll tells the next setColumnOffset to reset to the origin.
		scrollY = 0;
		scrollX = 0;
		ready = true;
	}

	/** Returns the pressed row relative to the first data row. */
	public final int pageOffset() {
		return snapPage - currentPage;
	}

	/** Indicates whether or not the list is in the scrolling state. */
	public final boolean isScrolling() {
		return scrolling;
	}

	/** Called when the pager has hidden itself: it shows again only after the list next hits an edge. */
	final void checkPager() {
		hitEdge = false;
	}

	/** Handles dragging and flinging of the list, and reports presses on
	  the page buttons, the header row and the data rows to the listener.
	  Action codes: 2 row pressed, 3 header pressed, 4 page button
	  (0 previous, 1 next). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Moves within 30 px of the down point on both axes are ignored, so small jitter still
		// counts as a tap.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(downX - event.getX()) > 30 ||
					Math.abs(downY - event.getY()) > 30) {
				int currentX = (int) event.getX();
				int currentY = (int) event.getY();
				if (!scrolling && ready && !isEmpty()) {
					// Shows the scrollbars and cancels any pending row tap.
					touching = true;
					selectedIndex = -1;
					moveTime = System.currentTimeMillis();
					// downTime now serves as the previous sample time; a sample with the same
					// timestamp is skipped, which keeps dragInterval non-zero.
					if (moveTime != downTime) {
						dragInterval = moveTime - downTime;
						moved = true;
						downTime = moveTime;
						curX = currentX;
						curY = currentY;
						deltaX = curX - lastX;
						deltaY = curY - lastY;
						// Locks the drag to one axis once: horizontal if moved 30 px sideways and
						// the content is wider than the view, otherwise vertical if moved 30 px
						// and taller.
						if (!draggingY && !draggingX) {
							if (Math.abs(currentX - startX) >= 30
									&& contentWidth > getWidth()) {
								draggingX = true;
							} else if (Math.abs(currentY - startY) >= 30
									&& contentHeight > getHeight()) {
								draggingY = true;
							}
						}
						if (draggingX) {
							scrollX += deltaX;
						}
						if (draggingY) {
							scrollY += deltaY;
						}
						if (!edgeLocked) {
							// Left limit: the body cannot be pulled right of originX.
							if (scrollX > originX && draggingX) {
								deltaX = 0;
								scrollX = originX;
							}
							// Top limit. As scrollY rests at originY, this also fires on drags
							// that move only sideways, setting hitEdge.
							if (scrollY >= originY) {
								deltaY = 0;
								scrollY = originY;
								hitEdge = true;
							}
							// Right limit: the last column's right edge may not pass the view's
							// right edge; e.g. originX 100, total column width 700 and width 400
							// give a floor of -200.
							currentItem = ((ListCell) items.elements[items.size - 1]);
							if (scrollX < originX - columnWidthSum(0, columns - 1)
									- currentItem.cellWidth + getWidth() &&
									deltaX != 0 && draggingX) {
								deltaX = 0;
								scrollX = originX - columnWidthSum(0, columns - 1)
										- currentItem.cellWidth + getWidth();
							}
							// Bottom limit, the vertical counterpart, which also sets hitEdge.
							if (scrollY < originY - rowHeightSum(0, items.size - 1)
									+ getHeight() - currentItem.cellHeight &&
									deltaY != 0 && draggingY) {
								deltaY = 0;
								scrollY = originY - rowHeightSum(0, items.size - 1)
										+ getHeight() - currentItem.cellHeight;
								hitEdge = true;
							}
						}
						// Only the locked axis advances its reference point.
						if (draggingX) {
							lastX = curX;
						}
						if (draggingY) {
							lastY = curY;
						}
						// Redraws at most once per frameDelay during a drag, timed from when
						// drawItems last started.
						frameTime = System.currentTimeMillis();
						if (frameTime - lastMoveTime >= frameDelay) {
							lastMoveTime = frameTime;
							this.refresh();
						}
					}
				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			int currentX = (int) event.getX();
			int currentY = (int) event.getY();
			// A touch down stops any running fling by clearing scrolling and resets the gesture
			// state.
			if (ready && !isEmpty()) {
				scrolling = false;
				flingY = 0;
				flingX = 0;
				flingDistY = 0;
				flingDistX = 0;
				deltaY = 0;
				deltaX = 0;
				needSnapEndX = needSnapX = needSnapEndY = needSnapY = false;
				lastTime = moveTime = downTime = 0;
				framesLeft = dampFrames;
				downTime = System.currentTimeMillis();
				draggingY = draggingX = false;
				// Remembers the row and, on the header, the column under the press so the release
				// can check it is the same.
				selectedIndex = rowAtY(currentY);
				if (headerEnabled && currentY <= ((ListCell) items.elements[0]).cellHeight) {
					pressedColumn = columnAtX(currentX);
				}
				lastX = startX = currentX;
				lastY = startY = currentY;
				moved = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int currentX = (int) event.getX();
			int currentY = (int) event.getY();

			touching = false;
			// Release is handled in this order: pager buttons, header row, row tap, and otherwise
			// a fling.
			if (!scrolling && ready && !isEmpty()) {
				if (pagerVisible && buttonsEnabled &&
						((prevRect.contains(currentX, currentY) ||
						nextRect.contains(currentX, currentY)))) {
					if (prevRect.contains(currentX, currentY)) {
						if (listener3 != null) {
							listener3.onEvent(4, 0);
						}
					} else if (nextRect.contains(currentX, currentY)) {
						if (listener3 != null) {
							listener3.onEvent(4, 1);
						}
					}

				} else if (headerEnabled &&
						currentY <= ((ListCell) items.elements[0]).cellHeight) {
					if (!moved && columnAtX(currentX) == pressedColumn &&
							listener3 != null) {
						// Column 0 of the header is never reported.
						if (pressedColumn > 0) {
							headerClicked = true;
							listener3.onEvent(3, pressedColumn);
						}
					}
				} else if (selectedIndex == rowAtY(currentY) && selectedIndex >= 0) {
					// A first tap on a row only marks it pressed; tapping the pressed row again
					// reports it with code 2.
					if (selectedIndex == this.pageOffset()) {
						if (listener3 != null) {
							itemClicked = true;
							listener3.onEvent(2, selectedIndex);
						}
					} else {
						this.scrollToPage(selectedIndex);
						this.refresh();
					}
				} else {
					lastX = currentX;
					lastY = currentY;
					flingPosY = flingNegY = flingPosX = flingNegX = false;
					// Starting step from the last move delta and a deceleration of -step * 5 /
					// dragInterval; a positive step, from a finger moving right, sets flingPosX.
					if (draggingX) {
						flingDistX = speedOf(deltaX);
						flingX = -flingDistX * 5 / dragInterval;
						flingDistY = flingY = 0;
						if (flingDistX > 0) {
							flingPosX = true;
						} else if (flingDistX < 0) {
							flingNegX = true;
						}
					}
					if (draggingY) {
						flingDistY = speedOf(deltaY);
						flingY = -flingDistY * 5 / dragInterval;
						flingDistX = flingX = 0;
						if (flingDistY > 0) {
							flingPosY = true;
						} else if (flingDistY < 0) {
							flingNegY = true;
						}
					}
					currentItem = ((ListCell) items.elements[items.size - 1]);
					// A new thread is started for each fling; a previous one exits when it sees
					// flingThread has changed.
					if (draggingY || draggingX) {
						scrolling = true;
						flingThread = new Thread(this);
						flingThread.start();
					}
				}
			}
		}
		// Always consumes the event after passing it to the base class.
		super.onTouchEvent(event);
		return true;
	}

	/** Scrolling process handler method, with inertia computation. */
	@Override
	public void run() {
		// Runs one step per frameDelay until scrolling is cleared by the fling ending, an edge
		// clamp, a new touch or clearAll.
		while (scrolling) {

			if (isEmpty()) {
				return;
			}
			try {
				try {
					Thread.sleep(frameDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A newer fling has taken over.
				if (Thread.currentThread() != flingThread) {
					return;
				}
				// Previous scroll position, used below to undo a frame that moves against the
				// fling.
				int drawX = scrollX;
				int drawY = scrollY;
				ListCell currentItem = ((ListCell) items.elements[items.size - 1]);
				// For the first four frames the deceleration is a constant dampFrames; from the
				// fifth it grows by 5/4 each frame (5, 6, 7, 8, 10...). E.g. a step of -20 moves
				// -18, -13, -8, -3 and then ends as the step reaches 0.
				framesLeft--;
				if (flingNegX) {
					if (flingDistX < 0) {
						if (framesLeft <= 0) {
							flingX = flingX * 5 / 4;
						} else {
							flingX = dampFrames;
						}
						scrollX += flingDistX + (flingX >> 1);
						flingDistX += flingX;
						// Keeps the deceleration at least dampFrames.
						if (flingX < dampFrames) {
							flingX = dampFrames;
						}
					} else {
						scrolling = false;
					}
				} else if (flingPosX) {
					if (flingDistX > 0) {
						if (framesLeft <= 0) {
							flingX = flingX * 5 / 4;
						} else {
							flingX = -(long) dampFrames;
						}
						scrollX += flingDistX + (flingX >> 1);
						flingDistX += flingX;
						if (flingX > -(long) dampFrames) {
							flingX = -(long) dampFrames;
						}
					} else {
						scrolling = false;
					}
				} else if (flingNegY) {
					if (flingDistY < 0) {
						if (framesLeft <= 0) {
							flingY = flingY * 5 / 4;
						} else {
							flingY = dampFrames;
						}
						scrollY += flingDistY + (flingY >> 1);
						flingDistY += flingY;
						if (flingY < dampFrames) {
							flingY = dampFrames;
						}
					} else {
						scrolling = false;
					}
				} else if (flingPosY) {
					if (flingDistY > 0) {
						if (framesLeft <= 0) {
							flingY = flingY * 5 / 4;
						} else {
							flingY = -(long) dampFrames;
						}
						scrollY += flingDistY + (flingY >> 1);
						flingDistY += flingY;
						if (flingY > -(long) dampFrames) {
							flingY = -(long) dampFrames;
						}
					} else {
						scrolling = false;
					}
				}
				// Same edge limits as during a drag; reaching one stops the fling.
				if (!edgeLocked) {
					if (scrollX > originX && draggingX) {
						deltaX = 0;
						scrolling = false;
						scrollX = originX;
					}
					if (scrollY > originY && draggingY) {
						deltaY = 0;
						scrolling = false;
						scrollY = originY;
						hitEdge = true;
					}
					currentItem = ((ListCell) items.elements[items.size - 1]);
					if (scrollX <= originX - columnWidthSum(0, columns - 1)
							- currentItem.cellWidth + getWidth() &&
							draggingX) {
						deltaX = 0;
						scrolling = false;
						scrollX = originX - columnWidthSum(0, columns - 1)
								- currentItem.cellWidth + getWidth();
					}
					if (scrollY <= originY - rowHeightSum(0, items.size - 1)
							+ getHeight() - currentItem.cellHeight && draggingY) {
						deltaY = 0;
						scrolling = false;
						scrollY = originY - rowHeightSum(0, items.size - 1)
								+ getHeight() - currentItem.cellHeight;
						hitEdge = true;
					}
				}
				// A frame that leaves the position unchanged or moves it against the fling
				// direction is undone.
				if (flingX > 0) {
					if (drawX <= scrollX) {
						scrollX = drawX;
					}
				} else if (drawX >= scrollX) {
					scrollX = drawX;
				}
				if (flingY > 0) {
					if (drawY <= scrollY) {
						scrollY = drawY;
					}
				} else if (drawY >= scrollY) {
					scrollY = drawY;
				}
				// Once the fling ends, each pending snap flag moves the list to its edge and is
				// cleared.
				if (!scrolling) {
					if (needSnapY) {
						scrollY = originY;
						needSnapY = false;
						hitEdge = true;
					}
					if (needSnapX) {
						scrollX = originX;
						needSnapX = false;
					}
					if (needSnapEndY) {
						scrollY = originY - rowHeightSum(0, items.size - 1)
								+ getHeight() - currentItem.cellHeight;
						needSnapEndY = false;
						hitEdge = true;
					}
					if (needSnapEndX) {

						scrollX = originX - columnWidthSum(0, columns - 1)
								+ getWidth() - currentItem.cellWidth;
						needSnapEndX = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Redraws after every frame, including the last.
			this.refresh();
		}
	}
}
