/*
 * A single list cell that sizes itself from its text and paints a background, an optional border
 * and its text onto a Canvas with the Paint it was given. Size is fixed at construction. On each
 * call draw reads the selected, pressed, underlined, twoLine and align flags and resets the
 * paint's style, color, anti-alias, alignment and text size before using them, so one Paint can
 * serve many cells.
 */
package meldalix.control.newlistctrl;

import app.AppConfig;
import util.StringUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 列表中单元格
 */
public final class ListCell {
	public String text = "";
	public int normalTextColor = Color.WHITE;
	private int bgColor = Color.BLACK;
	private int selectedTextColor = Color.WHITE;
	public int selectedColor = Color.YELLOW;
	private int pressedColor = Color.RED;
	/**
	 * Border choice read by draw: 0 is a top line, 1 a left vertical line, 2 an outline rectangle,
	 * and any other value draws no border.
	 */
	private int lineStyle = 2;
	private int lineColor = Color.YELLOW;
	public boolean underlined;
	public boolean selected;
	public boolean pressed;
	private Paint paint = null;
	private int tag;
	private int padding = 10;
	private boolean twoLine;
	private Paint.Align align = null;
	public int cellWidth;
	public int cellHeight;

	/**
	 * Size comes from the text width and font size plus padding on each side, e.g. text size 20
	 * gives cellHeight 20 + 2*10 = 40.
	 */
	public ListCell(String text, int normalTextColor, int bgColor,
			int pressedColor, int selectedTextColor,
			Paint paint) {
		this.paint = paint;
		this.underlined = false;
		this.text = text;
		this.normalTextColor = normalTextColor;
		this.bgColor = bgColor;
		this.pressedColor = pressedColor;
		this.selectedTextColor = selectedTextColor;
		this.selectedColor = Color.WHITE;
		this.cellWidth = ((int) paint.measureText(this.text)
				+ this.padding * 2);
		this.cellHeight = ((int) paint.getTextSize() + this.padding * 2);
		this.twoLine = false;
	}

	/**
	 * Width uses only the part before the first "|" when that part is non-empty, so "AB|cd"
	 * measures "AB", while a leading "|" measures the whole text. Height leaves room for two
	 * lines: text size 20 gives 20*2 + 10 = 50. selectedColor is set to white here, replacing the
	 * yellow default.
	 */
	public ListCell( String text, int normalTextColor, Paint paint) {
		this.paint = paint;
		this.underlined = false;
		this.text = text;
		this.normalTextColor = normalTextColor;
		this.bgColor = Color.BLACK;
		this.pressedColor = Color.rgb(60, 60, 60);
		this.selectedTextColor = Color.WHITE;
		this.selectedColor = Color.WHITE;
		int i = text.indexOf("|");
		if (i > 0)
			this.cellWidth = (padding * 2 + (int) paint
					.measureText(text.substring(0, i)));
		else
			this.cellWidth = ((int) paint.measureText(this.text) + this.padding * 2);
		this.cellHeight = ((int) (paint.getTextSize() * 2.0F) + this.padding);
		this.twoLine = false;
	}

	public final void enableTwoLine() {
		this.twoLine = true;
	}

	public final void setTag(int tag) {
		this.tag = tag;
	}

	public final void setLineStyle(int lineStyle, int lineColor) {
		this.lineStyle = lineStyle;
		this.lineColor = lineColor;
	}

	/**
	 * Paints in three layers: a background fill chosen by selected, then pressed, else bgColor;
	 * the border per lineStyle; then the text. Fills extend one pixel past cellWidth, and past
	 * cellHeight too unless the cell is selected.
	 */
	public final void draw(Canvas canvas, int x, int y) {
		this.paint.setStyle(Paint.Style.FILL);
		if (this.selected) {
			this.paint.setColor(this.selectedColor);
			float right = x + this.cellWidth + 1;
			float bottom = y + this.cellHeight;
			canvas.drawRect(x, y, right, bottom, this.paint);
		}
		else if (this.pressed) {
			this.paint.setColor(this.pressedColor);
			float right = x + this.cellWidth + 1;
			float bottom = y + this.cellHeight + 1;
			canvas.drawRect(x, y, right, bottom, this.paint);
		} else {
			this.paint.setColor(this.bgColor);
			float right = x + this.cellWidth + 1;
			float bottom = 1 + (y + this.cellHeight);
			canvas.drawRect(x, y, right, bottom, this.paint);
		}
		this.paint.setColor(this.lineColor);
		this.paint.setStyle(Paint.Style.STROKE);
		// Border lines are drawn without anti-aliasing, which is switched back on before the text.
		this.paint.setAntiAlias(false);
		switch (this.lineStyle) {
		case 0:
			canvas.drawLine(x, y, 2 + (x + this.cellWidth),
					y, this.paint);
			break;
		case 1:
			float lineX = x + 1 + 0;
			float lineBottom = y + this.cellHeight - 4;
			canvas.drawLine(x + 1, y + 2, lineX, lineBottom, this.paint);
			break;
		case 2:
			canvas.drawRect(x, y, x + this.cellWidth, y + this.cellHeight,
					this.paint);
			break;
		default:
			break;
		}
		this.paint.setAntiAlias(true);
		String[] parts;
		if (!this.selected)
			this.paint.setColor(this.normalTextColor);
		else
			this.paint.setColor(this.selectedTextColor);
		if (this.twoLine) {
			// Two-line mode draws parts[0] centered in the medium size and parts[1] below it in
			// the small size and white, so the text is expected to contain "|".
			parts = StringUtils.split(this.text, "|");
			this.paint.setTextAlign(Paint.Align.CENTER);
			this.paint.setTextSize(AppConfig.mediumTextSize);
			int firstX = x + this.cellWidth / 2;
			int firstY = y + 5 + AppConfig.mediumTextSize;
			Paint firstLinePaint = this.paint;
			canvas.drawText(parts[0], firstX, firstY, firstLinePaint);
			this.paint.setColor(Color.WHITE);
			this.paint.setTextSize(AppConfig.smallTextSize);
			int secondX = x + this.cellWidth / 2;
			int secondY = y + 5 + AppConfig.mediumTextSize
					+ AppConfig.smallTextSize;
			Paint secondLinePaint = this.paint;
			canvas.drawText(parts[1], secondX, secondY, secondLinePaint);
		}
		else {
			this.paint.setTextSize(AppConfig.mediumTextSize);
			if (this.align == null) {
				this.paint.setTextAlign(Paint.Align.CENTER);
				int centerX = x + this.cellWidth / 2;
				// ascent is negative, so subtracting it moves down to the baseline, and the rest
				// centers the medium-size text. Example: cellHeight 50 and mediumTextSize 20 add
				// (50 - 20) / 2 - 2 = 13.
				int baselineY = y - this.paint.getFontMetricsInt().ascent
						+ (this.cellHeight - AppConfig.mediumTextSize) / 2 - 2;
				int drawY = baselineY;
				Paint centeredPaint = this.paint;
				canvas.drawText(this.text, centerX, drawY, centeredPaint);
			}
			else {
				// With an explicit alignment the text is anchored at the cell's left x rather than
				// its center.
				this.paint.setTextAlign(this.align);
				int leftX = x;
				int alignedBaseline = y - this.paint.getFontMetricsInt().ascent
						+ (this.cellHeight - AppConfig.mediumTextSize) / 2 - 2;
				float alignedY = alignedBaseline;
				Paint alignedPaint = this.paint;
				canvas.drawText(this.text, leftX, alignedY, alignedPaint);
			}
			if (this.underlined) {
				this.paint.setAntiAlias(false);
				// The underline is centered by the measured text width and sits 4 px below the
				// baseline used above (+2 instead of -2).
				float startX = x
						+ (this.cellWidth - this.paint
								.measureText(this.text)) / 2.0F;
				float startY = y
						- this.paint.getFontMetricsInt().ascent
						+ (this.cellHeight - AppConfig.mediumTextSize)
						/ 2 + 2;
				float textLeft = x
						+ (this.cellWidth - this.paint
								.measureText(this.text)) / 2.0F;
				float endX = this.paint.measureText(this.text)
						+ textLeft;
				float lineY = y
						- this.paint.getFontMetricsInt().ascent
						+ (this.cellHeight - AppConfig.mediumTextSize)
						/ 2 + 2;
				float endY = lineY;
				Paint underlinePaint = this.paint;
				canvas.drawLine(startX, startY, endX, endY, underlinePaint);
				this.paint.setAntiAlias(true);
			}
		}
	}

	public final void setAlign(Paint.Align align) {
		this.align = align;
	}

	public final int getTag() {
		return this.tag;
	}
}
