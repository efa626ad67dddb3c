package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing 
extends MIDlet
implements CommandListener, ItemCommandListener {
    private static Vector b;
    private static Vector c;
    public static boolean a_3;
    private static boolean s;
    public static int b_2;
    private static Vector d;
    /**
     * Six rows of six bytes; column 3 holds the row's own index 0..5 and is used as a frame for
     * slot 30 and compared with indexes into j_4.
     */
    public static byte[][] a_15 = {{2, 2, 2, 0, 0, 10}, {1, 3, 2, 1, 0, 12}, {3, 1, 2, 2, 13, 14}, {1, 2, 3, 3, 0, 15},
            {2, 3, 1, 4, 0, 16}, {3, 3, 3, 5, 0, 17}};
    /**
     * Per row, a pair of string ids that L joins as "first: second".
     */
    public static short[][] b_3 = {{160, 166}, {161, 167}, {162, 168}, {163, 169}, {164, 170}, {165, 171}};
    /**
     * Frame, x and y for 60 draw slots; slot 1 is reused as scratch for each ground tile.
     */
    public static byte[] b_6 = new byte[60];
    public static short[] b_7 = new short[60];
    public static short[] c_4 = new short[60];
    public static boolean e_3 = false;
    public static boolean f_2 = false;
    public static int h;
    public static int i;
    public static int j;
    public static int k = 0;
    public static int l = 72;
    public static int m = 504;
    public static boolean g_2 = false;
    public static int p = 4;
    public static byte c_10 = -1;
    public static byte d_7 = -1;
    public static byte e_4 = -1;
    public static int q = 0;
    public static int r = 0;
    public static byte f_5 = 0;
    public static Image b_12;
    public static int t = -51;
    public static int u = 0;
    public static int v = 0;
    public static int w = 641;
    public static int J = 0;
    public static byte[] e_6;
    private static int ao = 0;
    private static int ap = 0;
    public static String e_7;
    public static int L = 0;
    public static int M = 0;
    public static int N = 0;
    public static int[] d_9 = null;
    public static int Q = 0;
    public static byte[] f_6 = null;
    public static int R = 0;
    public static String[] a_25;
    public static int S;
    public static int T;
    public static boolean h_3 = false;
    public static String[] b_13 = {""};
    public static int U = 0;
    public static int V = 0;
    public static boolean i_2 = false;
    public static boolean j_2 = false;
    public static byte i_3 = -1;
    public static byte j_3 = -1;
    public static byte k_3 = -1;
    public static byte l_3 = -1;
    public static byte m_3 = -1;
    public static byte o_2 = 0;
    public static D a_28;
    public static boolean q_3 = false;
    public static byte s_4;
    public static byte[][] i_4 = new byte[4][2];
    public static int[][] d_11 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static byte[] i_5 = {1, 1, 1, 0, 0, 0};
    /**
     * An entry of 1 makes N store that index as index + 20 in e_6.
     */
    public static byte[] j_4 = {0, 0, 0, 0, 0, 0};
    public static Font a_30;
    
    public static void b(Graphics g, int touchX, int touchY, int skyColor) {
        a(g, touchX, touchY);
        
        // When both flags are set, only the first layer is drawn.
        if (e_3 && f_2)
        {
          return;
        }
        
        if (h_3)
        {
          j_2 = true;
          a(g, false);
        }
        else
        {
          g.setColor(skyColor);
          g.fillRect(0, a_30.getHeight()+4, 640, 320);
          g.setColor(306432);
          g.fillRect(0, 160, 640, 320);
          
          // tile the ground area
          for (int y = 0; y < 3; y++)
          {
            for (int x = 0; x < 11; x++)
            {
              b_6[1] = ((byte)(x % 2));
              b_7[1] = ((short)(64 * x));
              c_4[1] = ((short)(160 + 64 * y));
              
              a(g, 1);
            }
          }
          // Frame 6 when o_2 is 0, otherwise 5; the frame at x 608 below is one higher.
          b_6[1] = ((byte)((byte)(3 + ((o_2 == 0) ? 2 : 1)) + 1));
          b_7[1] = 0;
          c_4[1] = 266;
          a(g, 1);
          
          b_6[1] = ((byte)((byte)(3 + ((o_2 == 0) ? 2 : 1)) + 2));
          b_7[1] = 608;
          c_4[1] = 266;
          a(g, 1);
          
          c(g);
          d(g);
          q(g);
        }
    }
    
    private static void L()
    {
        e_7 = new StringBuffer().append(a_3(b_3[e_4][0])).append(": ").append(a_3(b_3[e_4][1])).toString();
        p();
    }
    
    private static void M()
    {
        // e_4 indexes b_3, so the text is rebuilt only when it is set.
        if (e_4 != -1) {
            L();
        }
        h(174);
    }
    
  public static void d(Graphics g, int touchX, int touchY, int ignoredX, int ignoredY)
  {
    a(g, touchX, touchY);
    
    if (h_3)
    {
      j_2 = true;
      a(g, false);
    }
    else
    {
      g.setColor(306432);
      g.fillRect(0, a_30.getHeight() + 4, 640, 320);
      
      int halfLine = (a_30.getHeight() + 5) / 2;
      
      g.setColor(21998);
      // The strip ends where b_12 is drawn: with a 16 px font the image top is (340 - 179) / 2 =
      // 80, so the strip is 60 px high starting at y 20.
      g.fillRect(0, a_30.getHeight() + 4, 640,
              (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 - (a_30.getHeight() + 4));
      
      for (int y = 0; y < 3; y++)
      {
        for (int x = 0; x < 11; x++)
        {
          b_6[1] = 0;
          b_7[1] = ((short)(64 * x));
          c_4[1] = ((short)(160 + 64 * y));
          a(g, 1);
        }
      }
      
      g.drawImage(b_12, 0, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0, 20);
      
      c(g);
      a(g, 47, 35, i_3, 232, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0);
      c(g, 232, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0);
      
      // With a 16 px font this is 80 + 68 - 10 + 25 = 163.
      int iconY = (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 68 - halfLine + 25;
      
      b_6[58] = 0;
      b_7[58] = 353;
      c_4[58] = ((short)(iconY));
      a(g, 58);
      
      b_6[30] = a_15[i_3][3];
      b_7[30] = 357;
      c_4[30] = ((short)(iconY));
      a(g, 30);
      
      q(g);
      
      g.setColor(16777215);
      
      a(g, e_7, ao, ap, 300 - a_30.getHeight() - 2 - 0, 1, true);
    }
  }
  
  /**
   * Counts e_6 entries flagged through j_4, which N stores as index + 20.
   */
  private static int f_2()
  {
    int num = 0;
    for (int i = 0; i < e_6.length; i++) {
      if (e_6[i] > 19) {
        num++;
      }
    }
    return num;
  }
  
  private static int g_2()
  {
    int slots = 0;
    for (int i = 0; i < a_28.a_5.length; i++) {
      if (a_28.a_5[i] != -1) {
        slots++;
      }
    }
    return slots;
  }
  
  /**
   * Fills e_6 with the indexes 0..5 that a_28.a_5 does not use, in ascending order, and sets J to
   * their count.
   */
  private static void N()
  {
    int slot = 0;
    byte[] used = { 0, 0, 0, 0, 0, 0 };
    J = 6;
    
    for (int i = 0; i < a_28.a_5.length; i++) {
      if (a_28.a_5[i] != -1)
      {
        // Values in a_28.a_5 must be distinct and in 0..5; a repeat lowers J twice but marks one
        // entry, so e_6 would be too short for the unused entries.
        used[a_28.a_5[i]] = 1;
        J--;
      }
    }
    
    e_6 = new byte[J];
    
    // entries flagged in j_4 are stored offset by 20
    for (int channel = 0; channel < used.length; channel++) {
      if (used[channel] != 1)
      {
        if (j_4[channel] == 1) {
          e_6[slot] = ((byte)(channel + 20));
        } else {
          e_6[slot] = ((byte)channel);
        }
        slot++;
      }
    }
  }
  
  /**
   * The result is always {3,-1,4,-1}, whatever the mode.
   */
  public static void j(int mode)
  {
    f_6 = new byte[4];
    f_6[0] = 3;
    f_6[1] = -1;
    f_6[2] = 4;
    f_6[3] = -1;
    R = 0;
  }
  
  /**
   * Builds f_6 as (id, -1) pairs for modes 1 to 3 and records the mode in f_5; any other mode
   * leaves f_6 null.
   */
  public static void k(int mode)
  {
    f_6 = null;
    f_5 = ((byte)mode);
    
    if (mode == 1)
    {
      N();
      
      int num;
      // N must run first because f_2 reads the e_6 it rebuilds.
      if ((g_2() < 2) && (f_2() > 1)) {
        num = 10;
      } else if ((g_2() < 3) && (f_2() <= 1)) {
        num = 8;
      } else {
        num = 4;
      }
      // Built as (id, -1) pairs: the first three ids are 3, 4, 5 and any after are 5, so num 10
      // gives {3,-1,4,-1,5,-1,5,-1,5,-1}.
      f_6 = new byte[num];
      for (int i = 0; i < f_6.length - 1; i += 2) {
        if (i < 5)
        {
          f_6[i] = ((byte)(3 + i / 2));
          f_6[(i + 1)] = -1;
        }
        else
        {
          f_6[i] = 5;
          f_6[(i + 1)] = -1;
        }
      }
      R = 2;
    }
    else if ((mode == 3) || (mode == 2))
    {
      int num = 0;
      int num2 = 0;
      
      if (mode == 2)
      {
        N();
        
        if ((g_2() < 2) && (f_2() > 1)) {
          num += 6;
        } else if ((g_2() < 3) && (f_2() <= 1)) {
          num += 4;
        }
      }
      else
      {
        if (c_10 != -1) {
          num += 2;
        }
        if (d_7 != -1) {
          num += 2;
        }
        if (e_4 != -1) {
          num2 += 2;
        }
      }
      // Always starts with the pair {4,-1}; with c_10, d_7 and e_4 all set, mode 3 gives
      // {4,-1,6,-1,6,-1,7,-1}.
      f_6 = new byte[2 + (num + num2)];
      f_6[0] = 4;
      f_6[1] = -1;
      for (int i = 2; i < 2 + num; i += 2)
      {
        if (mode == 3) {
          f_6[i] = 6;
        } else {
          f_6[i] = 5;
        }
        f_6[(i + 1)] = -1;
      }
      if (mode == 3) {
        for (int i = 2 + num; i < 2 + num + num2; i += 2)
        {
          f_6[i] = 7;
          f_6[(i + 1)] = -1;
        }
      }
      R = 0;
    }
  }
  
  public static void l(int mode)
  {
    h_3 = false;
    d_9 = null;
    
    switch (mode)
    {
    case 3: 
      d_9 = new int[5];
      d_9[0] = 1;
      d_9[1] = 3;
      d_9[2] = 4;
      d_9[3] = 0;
      d_9[4] = 2;
      break;
    case 4: 
      // This case depends on the f_5 set by k: 1 or 2 gives four entries, 3 gives two, anything
      // else leaves d_9 null.
      if ((f_5 != 1) && (f_5 != 2))
      {
        if (f_5 == 3)
        {
          d_9 = new int[2];
          d_9[0] = 1;
          d_9[1] = 2;
        }
        break;
      }
      d_9 = new int[4];
      d_9[0] = 5;
      d_9[1] = 6;
      d_9[2] = 0;
      d_9[3] = 2;
      break;
    case 5: 
      {
        // Counts entries flagged in j_4 other than the one named by column 3 of row i_3.
        int pos = 0;
        for (int i = 0; i < j_4.length; i++) {
          if ((j_4[i] == 1) && (a_15[i_3][3] != i)) {
            pos++;
          }
        }
        if (((j_3 != -1) && (k_3 != -1)) || ((pos == 0) && (j_3 == -1)) || ((pos == 1) && (j_3 != -1) && (k_3 == -1)))
        {
          d_9 = new int[5];
          d_9[0] = 5;
          d_9[1] = 3;
          d_9[2] = 4;
          d_9[3] = 0;
          d_9[4] = 2;
          break;
        }
        d_9 = new int[6];
        d_9[0] = 1;
        d_9[1] = 5;
        d_9[2] = 3;
        d_9[3] = 4;
        d_9[4] = 0;
        d_9[5] = 2;
        break;
      }
    case 6: 
      d_9 = new int[2];
      d_9[0] = 1;
      d_9[1] = 2;
      break;
    case 7: 
      d_9 = new int[2];
      d_9[0] = 1;
      d_9[1] = 2;
      break;
    default:
      break;
    }
    
    // The selection restarts at 0 whenever the list is rebuilt.
    Q = 0;
  }
  
  public static void m(int stringId)
  {
    if (stringId == 41)
    {
      a_25 = a(new StringBuffer().append(a_3(stringId)).append("\n\n").append(a_3(30)).append(" - ").append(a_3(175)).append("\n").append(a_3(81)).append(" - ").append(a_3(176)).append("\n").append(a_3(76)).append(" - ").append(a_3(177)).append("\n").append(a_3(160)).append(" - ").append(a_3(178)).append("\n").append(a_3(161)).append(" - ").append(a_3(179)).append("\n").append(a_3(162)).append(" - ").append(a_3(180)).append("\n").append(a_3(163)).append(" - ").append(a_3(181)).append("\n").append(a_3(164)).append(" - ").append(a_3(182)).append("\n").append(a_3(165)).append(" - ").append(a_3(183)).toString(), a_30, 586);
    }
    else
    {
      a_25 = a(a_3(stringId), a_30, 586);
    }
    b_13 = a_25;
    // With a 16 px font 14 lines fit, so i_2 is set once the text runs past 14 lines.
    U = 231 / a_30.getHeight();
    V = 0;
    i_2 = false;
    if (b_13.length > U) {
      i_2 = true;
    }
    // With a 16 px font this gives (320 - 20 - 26) / 16 = 17.
    T = (320 - (a_30.getHeight() + 4) - 20 - 6) / (a_30.getHeight() + 0);
    a_30.getHeight();
    a_30.getHeight();
    S = a_25.length;
    if (S > T) {}
  }
  
  // Splits the text into lines no wider than wrapWidth, preferring break characters.
  public static String[] a(String str, Font bigFont, int wrapWidth)
  {
    int totalWidth = 0;
    int maxCharWidth = 0;
    int q = 0;
    
    if (str == null)
    {
      totalWidth = 0;
      maxCharWidth = 0;
    }
    else
    {
      for (; q < str.length(); q++)
      {
        totalWidth += bigFont.charWidth(str.charAt(q));
        if (maxCharWidth < bigFont.charWidth(str.charAt(q))) {
          maxCharWidth = bigFont.charWidth(str.charAt(q));
        }
      }
    }
    if ((wrapWidth >= maxCharWidth) && (totalWidth != 0))
    {
      char[] breaks = { '\n', ' ', 
        ',', '?', '-', ':', ';', 
        '/', '.', '"', '!' };
      
      String dbase = "";
      int lineW = 0;
      int breakPos = -1;
      int lineStart = 0;
      int lineCount = 0;
      int wordW = 0;
      int overflowPos = -1;
      int lastFit = 0;
      
      for (int pos = 0; pos < str.length(); pos++)
      {
        char c = str.charAt(pos);
        
        // An explicit newline is honoured only when it is not the last char and the current line
        // still fits; otherwise it is measured like any other char.
        if ((c == '\n') && (pos != str.length() - 1) && (lineW <= wrapWidth))
        {
          String line = new StringBuffer().append(dbase).append(str.substring(lineStart, pos)).toString();
          dbase = new StringBuffer().append(line).append("\n").toString();
          lineCount++;
          lineStart = pos + 1;
          // A single space right after an explicit newline is skipped so the next line does not
          // start indented.
          if ((str.charAt(pos + 1) == ' ') && 
            (pos + 1 != str.length() - 1))
          {
            pos += 2;
            lineStart = pos;
          }
          breakPos = -1;
          lineW = bigFont.charWidth(str.charAt(pos));
          if ((lineW <= wrapWidth) && 
            (overflowPos == -1)) {
            lastFit = pos;
          }
        } else {
          lineW += bigFont.charWidth(c);
          
          if (overflowPos == -1)
          {
            wordW += bigFont.charWidth(c);
          }
          if ((lineW <= wrapWidth) && 
            (overflowPos == -1)) {
            lastFit = pos;
          }
          if ((lineW > wrapWidth) && (pos == str
            .length() - 1))
          {
            overflowPos = pos;
          }
          // Force a break when the line is over twice the width even with a break candidate, over
          // the width with none, or flagged as overflowing at a break char or at the last char.
          if ((lineW > wrapWidth * 2) || (
            (lineW > wrapWidth) && (breakPos == -1)) || (overflowPos != -1)) {
            String line;
            if (breakPos != -1)
            {
              if (lineStart == breakPos)
              {
                lastFit++;
                line = new StringBuffer().append(dbase).append(str.substring(lineStart, lastFit)).toString();
                
                lineStart = lastFit;
                pos = lastFit;
              }
              else if (breakPos < lineStart)
              {
                line = new StringBuffer().append(dbase).append(str.substring(breakPos, lineStart)).toString();
                
                breakPos++;
              }
              else
              {
                // A trailing space on the overflowing word does not count toward its width.
                if ((overflowPos != -1) && (str.charAt(overflowPos) == ' ') && 
                  (wordW - bigFont
                  .charWidth(' ') <= wrapWidth)) {
                  wordW -= bigFont.charWidth(' ');
                }
                // If the word since the last break char fits, break just after that char;
                // otherwise hard-cut after the last char that fit, so one long word is split
                // mid-word.
                if (wordW <= wrapWidth)
                {
                  breakPos++;
                  line = new StringBuffer().append(dbase).append(str.substring(lineStart, breakPos)).toString();
                  
                  lineStart = breakPos;
                  pos = breakPos;
                }
                else
                {
                  lastFit++;
                  line = new StringBuffer().append(dbase).append(str.substring(lineStart, lastFit)).toString();
                  
                  lineStart = lastFit;
                  pos = lastFit;
                }
              }
              breakPos = -1;
              overflowPos = -1;
              lastFit = 0;
              wordW = 0;
            }
            else
            {
              line = new StringBuffer().append(dbase).append(str.substring(lineStart, pos)).toString();
              
              lineStart = pos;
            }
            if ((str.charAt(pos) == ' ') && 
              (pos != str.length() - 1))
            {
              pos++;
              lineStart = pos;
            }
            lineW = bigFont.charWidth(str.charAt(pos));
            if ((lineW <= wrapWidth) && (overflowPos == -1)) {
              lastFit = pos;
            }
            dbase = new StringBuffer().append(line).append("\n").toString();
            lineCount++;
          }
        }
        if (pos != str.length() - 1)
        {
          for (int w = 0; w < breaks.length; w++)
          {
            if (str.charAt(pos) == breaks[w])
            {
              if (lineW <= wrapWidth)
              {
                // For a newline the break falls after it, so the newline is not copied into the
                // line.
                if (str.charAt(pos) == '\n') {
                  breakPos = pos + 1;
                } else {
                  breakPos = pos;
                }
                wordW = 0;
                overflowPos = -1;
              }
              else if (breakPos != -1)
              {
                overflowPos = pos;
              }
            }
          }
        }
        
        // The last char always flushes the remaining text as the final line.
        if (pos == str.length() - 1)
        {
          String line = new StringBuffer().append(dbase).append(str.substring(lineStart, pos + 1)).toString();
          
          lineCount++;
          dbase = new StringBuffer().append(line).append("\n").toString();
        }
      }
      
      String[] lines = new String[lineCount];
      int lineIndex = 0;
      int lineBegin = 0;
      // Every line in dbase ends with a newline; the bound check keeps the copy within lineCount
      // even if more newlines were stored.
      for (int index = 0; index < dbase.length(); index++) {
        if ((dbase.charAt(index) == '\n') && 
          (lineIndex < lines.length))
        {
          lines[lineIndex] = dbase.substring(lineBegin, index);
          
          lineBegin = index + 1;
          lineIndex++;
        }
      }
      return lines;
    }
    // Null or empty text, or a wrap width narrower than the widest char, yields one blank line and
    // never an empty array.
    return new String[] { " " };
  }
  

  public static void r()
  {
    ByteArrayOutputStream baos = null;
    DataOutputStream dos = null;
    try
    {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      
      // Record 3 is 12 bytes: four single bytes then i_4 row by row; s must read them in the same
      // order.
      dos.writeByte(q_3 ? 1 : 0);
      dos.writeByte(s_4);
      dos.writeByte(l_3);
      dos.writeByte(m_3);
      
      for (int i = 0; i < i_4.length; i++) {
        for (int q = 0; q < i_4[i].length; q++) {
          dos.writeByte(i_4[i][q]);
        }
      }
      a(baos.toByteArray(), 3);
    }
    catch (Exception e) {}finally
    {
      try
      {
        baos.close();
        dos.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void s()
  {
    byte[] buffer = b_2(3);
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      bais = new ByteArrayInputStream(buffer);
      dis = new DataInputStream(bais);
      
      // Any failure is swallowed, leaving fields read before it updated and the rest unchanged.
      q_3 = dis.readByte() == 1;
      s_4 = dis.readByte();
      l_3 = dis.readByte();
      m_3 = dis.readByte();
      
      for (int i = 0; i < i_4.length; i++) {
        for (int q = 0; q < i_4[i].length; q++) {
          i_4[i][q] = dis.readByte();
        }
      }
    }
    catch (Exception e) {}finally
    {
      try
      {
        bais.close();
        dis.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void t()
  {
    ByteArrayOutputStream flags = null;
    DataOutputStream flags2 = null;
    try
    {
      flags = new ByteArrayOutputStream();
      flags2 = new DataOutputStream(flags);
      
      // Record 4 stores i_5 and j_4 interleaved as six byte pairs, 12 bytes in all.
      for (int i = 0; i < i_5.length; i++)
      {
        flags2.writeByte(i_5[i]);
        flags2.writeByte(j_4[i]);
      }
      a(flags.toByteArray(), 4);
    }
    catch (Exception e) {}finally
    {
      try
      {
        flags.close();
        flags2.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void u()
  {
    byte[] buffer = b_2(4);
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      bais = new ByteArrayInputStream(buffer);
      dis = new DataInputStream(bais);
      for (int i = 0; i < i_5.length; i++)
      {
        i_5[i] = dis.readByte();
        j_4[i] = dis.readByte();
      }
    }
    catch (Exception e) {}finally
    {
      try
      {
        bais.close();
        dis.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void v()
  {
    ByteArrayOutputStream baos = null;
    DataOutputStream dos = null;
    try
    {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      
      // Record 2 stores six pairs of ints, 48 bytes; w reads them back in the same order.
      for (int i = 0; i < d_11.length; i++)
      {
        dos.writeInt(d_11[i][0]);
        dos.writeInt(d_11[i][1]);
      }
      a(baos.toByteArray(), 2);
    }
    catch (Exception e) {}finally
    {
      try
      {
        baos.close();
        dos.close();
      }
      catch (Exception e) {}
    }
  }
  
  public static void w()
  {
    byte[] buffer = b_2(2);
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      bais = new ByteArrayInputStream(buffer);
      dis = new DataInputStream(bais);
      for (int i = 0; i < d_11.length; i++)
      {
        d_11[i][0] = dis.readInt();
        d_11[i][1] = dis.readInt();
      }
    }
    catch (Exception e) {}finally
    {
      try
      {
        bais.close();
        dis.close();
      }
      catch (Exception e) {}
    }
  }
}
