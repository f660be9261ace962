/*
 * Builds an on-screen keyboard with two interchangeable panels, a 5x4 digit grid and a 6x5 letter
 * grid, sized from the pixel width and height given to the constructor. Each key is a MyButton
 * wrapped in a padded cell, cells sit in horizontal rows, and rows stack in a vertical panel.
 * Every button gets a KeyClickListener that edits the shared input buffer and reports to
 * keyListener. Neither panel is added to this view itself; a caller supplies a container with
 * setContainer and then calls switchPanel to show one.
 */
package meldalix.control.keyboard;

import android.content.Context;
import android.graphics.Paint;
import android.widget.LinearLayout;

import app.baseclass.ActionListener;

import qualemex.viewActivity.R;

public final class KeyboardView extends LinearLayout
{
  /**
   * Shared by every instance and applied only to the letter panel.
   */
  private static LayoutParams panelParams         = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  // distances
  private int                 gap;
  private int                 rowGap;
  private int                 topPadding;
  // 页面元素
  private LinearLayout        container;
  private LinearLayout        digitPanel;
  private LinearLayout[]      digitRows;
  private LinearLayout[][]    digitCells;
  private LinearLayout        letterPanel;
  private LinearLayout[]      letterRows;
  private LinearLayout[][]    letterCells;
  private MyButton[][]        digitButtons;
  private MyButton[][]        letterButtons;
  private int                 width;
  private int                 height;
  private int                 digitTextSize;
  private int                 letterTextSize;
  
  /**
   * Package-private so KeyClickListener can call onEvent on it; it is read on each click, so
   * setKeyListener needs to run before the keyboard is used.
   */
  ActionListener           keyListener;
  StringBuffer             input;         // 保存按键结果
  private Context          context;
  /**
   * 0 while the digit panel is shown, 1 for the letter panel, as recorded by switchPanel.
   */
  private int              mode;
  
  // 按钮映射
  private final String[][] digitKeys  = { { "f3", "1", "2", "3" }, { "f4", "4", "5", "6" }, { "600", "7", "8", "9" },
                                      { "601", "000", "0", "back" }, { "300", "002", "abc", "hide" } };
  
  /**
   * Labels back, *123, hide and star become image keys with fixed ids in createKeys; every other
   * entry is typed as its own text.
   */
  private final String[][] letterKeys = { { "A", "B", "C", "D", "E" }, { "F", "G", "H", "I", "J" },
                                      { "K", "L", "M", "N", "O" }, { "P", "Q", "R", "S", "T" }, { "U", "V", "W", "X", "back" }, { "Y", "Z", "star", "*123", "hide" } };
  
  public KeyboardView( Context context, int w, int h, int padding, int dTextSize, int lTextSize )
  {
    super(context);
    this.context = context;
    this.width = w;
    this.height = h;
    // With w = 500 the horizontal gap is 10, and with h = 400 the row gap is 8; both must exist
    // before initButtons, which uses rowGap for row padding.
    this.gap = w * 2 / 100;
    this.rowGap = h * 2 / 100;
    this.topPadding = padding;
    this.digitTextSize = dTextSize;
    this.letterTextSize = lTextSize;
    this.input = new StringBuffer();
    // Order matters: initButtons creates panels and rows, createKeys the cells and buttons, and
    // assembleLayout nests cells into rows and rows into panels, so it needs both earlier steps.
    initButtons();
    createKeys();
    assembleLayout();
    super.setOrientation(LinearLayout.VERTICAL);
    super.setBackgroundResource(R.layout.changecodebg);
    // Nothing is on screen yet; switchPanel attaches a panel to the container.
    this.mode = 0;
  }
  
  /**
   * Line height for a text size, rounded up from the font's ascent-to-descent span, used to centre
   * labels vertically.
   */
  private static int getTextHeight( int size )
  {
    Paint paint = new Paint();
    paint.setTextSize(size);
    Paint.FontMetrics fm = paint.getFontMetrics();
    return (int)Math.ceil(fm.descent - fm.ascent);
  }
  private static int measureTextWidth( int size, String text )
  {
    Paint textPaint = new Paint();
    textPaint.setTextSize(size);
    int width = (int)textPaint.measureText(text);
    return width;
  }
  /**
   * Creates both vertical panels and an empty horizontal row per key row; only the first and last
   * rows get padding.
   */
  private void initButtons( )
  {
    digitPanel = new LinearLayout(context);
    digitPanel.setOrientation(LinearLayout.VERTICAL);
    letterPanel = new LinearLayout(context);
    letterPanel.setOrientation(LinearLayout.VERTICAL);
    letterPanel.setLayoutParams(panelParams);
    // initialize rows
    digitRows = new LinearLayout[digitKeys.length];
    for ( int i = 0; i < digitKeys.length; i++ )
    {
      digitRows[i] = new LinearLayout(context);
      digitRows[i].setOrientation(LinearLayout.HORIZONTAL);
      if ( i == 0 )
      {
        digitRows[i].setPadding(0, topPadding, 0, 0);
      }
      else if ( i == digitKeys.length - 1 )
      {
        // The last row's cells already add rowGap at the bottom, so topPadding - rowGap here makes
        // the total space under the grid equal topPadding.
        digitRows[i].setPadding(0, 0, 0, topPadding - rowGap);
      }
    }
    letterRows = new LinearLayout[letterKeys.length];
    for ( int i = 0; i < letterKeys.length; i++ )
    {
      letterRows[i] = new LinearLayout(context);
      letterRows[i].setOrientation(LinearLayout.HORIZONTAL);
      if ( i == 0 )
      {
        letterRows[i].setPadding(0, topPadding, 0, 0);
      }
      else if ( i == letterKeys.length - 1 )
      {
        letterRows[i].setPadding(0, 0, 0, topPadding - rowGap);
      }
    }
  }
  /**
   * Sizes keys so each panel fills the given width and height, then creates every button, its cell
   * and its click listener. Image keys get the small fixed ids KeyClickListener dispatches on and
   * no label; every other key, such as 1, 000 or 600, gets id 999 and a centred label that is
   * typed as is.
   */
  private void createKeys( )
  {
    // calculate digit key size
    int baseW = width;
    int baseH = height;
    int n = digitKeys[0].length;
    // Four keys plus five gaps fill the width: with width 500 and gap 10, w = (500 - 50) / 4 =
    // 112.
    int w = (baseW - (n + 1) * gap) / n;
    // Five rows share the height left after top and bottom padding and four row gaps: with height
    // 400, padding 20 and rowGap 8, h = (400 - 40 - 32) / 5 = 65.
    int h = (baseH - topPadding * 2 - (digitKeys.length - 1) * rowGap) / digitKeys.length;
    LayoutParams lp = new LayoutParams(w, h);
    n = digitKeys.length;
    int m = digitKeys[0].length;
    digitButtons = new MyButton[n][m];
    digitCells = new LinearLayout[n][m];
    for ( int i = 0; i < digitKeys.length; i++ )
    {
      for ( int j = 0; j < digitKeys[i].length; j++ )
      {
        digitButtons[i][j] = new MyButton(context);
        digitCells[i][j] = new LinearLayout(context);
        // Every cell pads gap on its left; only the last cell in a row adds gap on its right,
        // giving the n + 1 gaps assumed above.
        if ( j == digitKeys[i].length - 1 )
          digitCells[i][j].setPadding(gap, 0, gap, rowGap);
        else
          digitCells[i][j].setPadding(gap, 0, 0, rowGap);
        if ( digitKeys[i][j].equals("f3") )
        {
          digitButtons[i][j].setId(0);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_f3_down, R.drawable.keyboard_f3);
        }
        else if ( digitKeys[i][j].equals("f4") )
        {
          digitButtons[i][j].setId(1);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_f4_down, R.drawable.keyboard_f4);
        }
        else if ( digitKeys[i][j].equals("star") )
        {
          digitButtons[i][j].setId(2);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_star_down, R.drawable.keyboard_star);
        }
        else if ( digitKeys[i][j].equals("back") )
        {
          digitButtons[i][j].setId(3);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_back_down, R.drawable.keyboard_back);
        }
        else if ( digitKeys[i][j].equals("abc") )
        {
          digitButtons[i][j].setId(4);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_abc_down, R.drawable.keyboard_abc);
        }
        else if ( digitKeys[i][j].equals("hide") )
        {
          digitButtons[i][j].setId(5);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_hide_down, R.drawable.keyboard_hide);
        }
        else if ( digitKeys[i][j].equals("ok") )
        {
          digitButtons[i][j].setId(6);
          digitButtons[i][j].setStateBackgrounds(R.drawable.keyboard_ok_down, R.drawable.keyboard_ok);
        }
        // Image keys keep a null label, so KeyClickListener counts them as zero characters and
        // appends nothing for them.
        if ( digitKeys[i][j].equals("star") || digitKeys[i][j].equals("back") || digitKeys[i][j].equals("abc") || digitKeys[i][j].equals("hide") || digitKeys[i][j].equals("ok") )
        {
          digitButtons[i][j].setText("");
        }
        else if ( digitKeys[i][j].equals("f3") || digitKeys[i][j].equals("f4") )
        {
          digitButtons[i][j].setText("");
        }
        else
        {
          // Centres the label: with w = 112 and a text width of 20, xx = 46; yy is half the spare
          // height.
          int xx = w - measureTextWidth(digitTextSize, digitKeys[i][j]);
          xx = xx / 2;
          int yy = h - getTextHeight(digitTextSize);
          yy = yy / 2;
          // The y value is the drawText baseline, half the spare height above the key's bottom,
          // lifted a further 5 pixels on the digit panel only.
          digitButtons[i][j].setLabelLayout(digitKeys[i][j], xx, h - yy - 5, digitTextSize);
          digitButtons[i][j].setId(999);
          digitButtons[i][j].setStateBackgrounds(R.layout.numbuttonbg, R.layout.numbuttonupbg);
        }
        digitButtons[i][j].setLayoutParams(lp);
        digitButtons[i][j].setTextSize(digitTextSize);
        digitButtons[i][j].setOnClickListener(new KeyClickListener(this));
        digitCells[i][j].addView(digitButtons[i][j]);
      }
    }
    // calculate letter key size
    baseW = width;
    baseH = height;
    n = letterKeys[0].length;
    // Five columns and six rows: with the same example sizes, w = (500 - 60) / 5 = 88 and h = (400
    // - 40 - 40) / 6 = 53.
    w = (baseW - (n + 1) * gap) / n;
    h = (baseH - topPadding * 2 - (letterKeys.length - 1) * rowGap) / letterKeys.length;
    lp = new LayoutParams(w, h);
    n = letterKeys.length;
    m = letterKeys[0].length;
    letterButtons = new MyButton[n][m];
    letterCells = new LinearLayout[n][m];
    for ( int i = 0; i < letterKeys.length; i++ )
    {
      for ( int j = 0; j < letterKeys[i].length; j++ )
      {
        letterButtons[i][j] = new MyButton(context);
        letterCells[i][j] = new LinearLayout(context);
        // As in the digit grid, only the last column gets a right gap.
        if ( j != 0 && j == letterKeys[i].length - 1 )
        {
          letterCells[i][j].setPadding(gap, 0, gap, rowGap);
        }
        else
        {
          letterCells[i][j].setPadding(gap, 0, 0, rowGap);
        }
        if ( letterKeys[i][j].equals("back") )
        {
          letterButtons[i][j].setId(3);
          letterButtons[i][j].setStateBackgrounds(R.drawable.keyboard_back_down, R.drawable.keyboard_back);
        }
        else if ( letterKeys[i][j].equals("*123") )
        {
          letterButtons[i][j].setId(7);
          letterButtons[i][j].setStateBackgrounds(R.drawable.keyboard_123_down, R.drawable.keyboard_123);
        }
        else if ( letterKeys[i][j].equals("hide") )
        {
          letterButtons[i][j].setId(5);
          letterButtons[i][j].setStateBackgrounds(R.drawable.keyboard_hide_down, R.drawable.keyboard_hide);
        }
        else if ( letterKeys[i][j].equals("ok") )
        {
          letterButtons[i][j].setId(6);
          letterButtons[i][j].setStateBackgrounds(R.drawable.keyboard_ok_down, R.drawable.keyboard_ok);
        }
        else if ( letterKeys[i][j].equals("star") )
        {
          letterButtons[i][j].setId(2);
          letterButtons[i][j].setStateBackgrounds(R.drawable.keyboard_star_down, R.drawable.keyboard_star);
        }
        if ( letterKeys[i][j].equals("back") || letterKeys[i][j].equals("*123") || letterKeys[i][j].equals("hide") || letterKeys[i][j].equals("star") || letterKeys[i][j].equals("ok") )
        {
          letterButtons[i][j].setText("");
        }
        else
        {
          int xx = w - measureTextWidth(letterTextSize, letterKeys[i][j]);
          xx = xx / 2;
          int yy = h - getTextHeight(letterTextSize);
          yy = yy / 2;
          letterButtons[i][j].setLabelLayout(letterKeys[i][j], xx, h - yy, letterTextSize);
          letterButtons[i][j].setId(999);
          letterButtons[i][j].setStateBackgrounds(R.layout.numbuttonbg, R.layout.numbuttonupbg);
        }
        letterButtons[i][j].setLayoutParams(lp);
        letterButtons[i][j].setTextSize(letterTextSize);
        letterButtons[i][j].setOnClickListener(new KeyClickListener(this));
        letterCells[i][j].addView(letterButtons[i][j]);
      }
    }
  }
  
  /**
   * Nests each cell into its row in key order and each row into its panel, after createKeys has
   * built the cells.
   */
  private void assembleLayout( )
  {
    for ( int i = 0; i < digitKeys.length; i++ )
    {
      for ( int j = 0; j < digitKeys[i].length; j++ )
      {
        digitRows[i].addView(digitCells[i][j]);
      }
      digitPanel.addView(digitRows[i]);
    }
    for ( int i = 0; i < letterKeys.length; i++ )
    {
      for ( int j = 0; j < letterKeys[i].length; j++ )
      {
        letterRows[i].addView(letterCells[i][j]);
      }
      letterPanel.addView(letterRows[i]);
    }
  }
  
  public final String getInput( )
  {
    return (input != null) ? input.toString() : "";
  }
  public final void setContainer( LinearLayout container )
  {
    this.container = container;
  }
  public final void setKeyListener( ActionListener listener )
  {
    this.keyListener = listener;
  }
  /**
   * Replaces the buffer contents; unlike key presses, this applies no six-character cap and does
   * not notify keyListener.
   */
  public final void setInput( String text )
  {
    this.input.delete(0, input.length());
    this.input.append(text);
  }
  /**
   * Shows one panel inside the container and records the mode; with no container set, it does
   * nothing and mode stays unchanged.
   */
  public final void switchPanel( boolean isDigitPanel )
  {
    if ( container != null )
    {
      // Clears everything in the container, not just the previous panel, so the container holds
      // only the keyboard.
      container.removeAllViews();
      if ( isDigitPanel )
      {
        mode = 0;
        container.addView(digitPanel);
      }
      else
      {
        mode = 1;
        container.addView(letterPanel);
      }
    }
  }
}
