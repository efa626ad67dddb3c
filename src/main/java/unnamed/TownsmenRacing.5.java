package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {

  public static int a_7;
  private static Vector b;
  private static boolean s;
  public static int b_2;
  public static byte[] a_11;
  public static Image[] a_18 = new Image[60];
  /**
   * b_6, b_7 and c_4 are parallel per-slot tables: frame index, x and y.
   */
  public static byte[] b_6 = new byte[60];
  public static short[] b_7 = new short[60];
  public static short[] c_4 = new short[60];
  public static int c_5 = 0;
  public static boolean c_6 = false;
  public static boolean d_3 = true;
  public static int d_4 = 0;
  public static int e_2 = 1;
  public static int f = 0;
  public static int g_4;
  public static int h;
  public static int i;
  public static int j;
  public static int[][] a_19;
  public static int k = 0;
  public static int l = 72;
  public static int m = 504;
  public static int n = -128;
  public static Vector a_20;
  public static byte b_9;
  public static int p = 4;
  public static Image a_22;
  private static String g_3;
  public static byte[][] b_10;
  private static int al;
  private static int am;
  private static byte[] s_2;
  private static byte[][][] a_23;
  public static byte[][] d_6;
  public static Class a_26;
  public static byte n_2 = 0;
  public static byte[] g_7;
  public static byte[][] h_4;
  public static D a_28;
  public static D[] a_29;
  public static int ab;
  public static byte s_4;
  public static Font a_30;

  private static void i(Graphics g) {
    short frameW = a_17[161];
    short frameH = a_17[162];
    int cols = a_18[a_17[160]].getWidth() / frameW;
    int rows = a_18[a_17[160]].getHeight() / frameH;
    // Frame 0 only when h_2 is -1, p and r are negative and e_2 is 0; otherwise frame 1.
    b_6[32] = (byte) (a_28.h_2 == -1 && a_28.p < 0 && a_28.r < 0 && a_28.e_2 == 0 ? 0 : 1);
    b_7[32] = 614;
    c_4[32] = 2;
    int x = b_7[32] + a_17[163];
    int y = c_4[32] + a_17[164];
    // Frame index to sheet cell. Example: a 100-wide sheet of 20-wide frames has 5 columns, so
    // frame 7 is column 2, row 1. The image is shifted left 40 and up one frame height so only
    // that cell falls inside the clip.
    int col = b_6[32] % cols;
    int row = b_6[32] / cols % rows;
    g.setClip(x, y, frameW, frameH);
    // Anchor 20 is TOP|LEFT.
    g.drawImage(a_18[a_17[160]], x - col * frameW, y - row * frameH, 20);

    short iconW = a_17[151];
    short iconH = a_17[152];
    int iconCols = a_18[a_17[150]].getWidth() / iconW;
    int iconRows = a_18[a_17[150]].getHeight() / iconH;
    // Frames six on are used unless h_2 is -1 and p is negative.
    b_6[30] = (byte) (a_28.a_5[b_9] + (a_28.h_2 == -1 && a_28.p < 0 ? 0 : 6));
    b_7[30] = 614;
    c_4[30] = 2;
    int iconX = b_7[30] + a_17[153];
    int iconY = c_4[30] + a_17[154];
    int iconCol = b_6[30] % iconCols;
    int iconRow = b_6[30] / iconCols % iconRows;
    g.setClip(iconX, iconY, iconW, iconH);
    g.drawImage(a_18[a_17[150]], iconX - iconCol * iconW, iconY - iconRow * iconH, 20);
    // Reset to the full 640x320 screen so later draws are not cut to the icon.
    g.setClip(0, 0, 640, 320);
  }

  private static void j(Graphics g) {
    if (a_28.r >= 0 && a_28.r <= 5) {
      // p cycles 4,3,2,1,0 and the icon shows only while p >= 2. A low timer therefore makes it
      // visible three frames in five.
      if (p >= 2) {
        b_6[5] = a_28.r;
        b_7[5] = 588;
        c_4[5] = 2;
        a(g, 5);
      }
      // blink while the timer runs low
      if (a_28.i_2 < 28) {
        p--;
        if (p < 0) {
          p = 4;
        }
      }
    } else if (a_28.p != -1 || a_28.r == 11 || a_28.r == 12) {
      // Stays 0 while the icon is hidden, so the countdown below keeps running and wraps back to 4
      // instead of sticking.
      int timer = 0;
      if (p >= 2) {
        int animFrame = 0;
        timer = a_28.i_2;
        byte item;
        if (a_28.r == 11) {
          item = 1;
        } else if (a_28.r == 12) {
          item = 4;
        } else {
          item = a_28.p;
          timer = a_28.g_2;
        }
        if (timer < 28) {
          animFrame = 1;
        }
        b_6[32] = (byte) animFrame;
        b_7[32] = 588;
        c_4[32] = 2;
        a(g, 32);

        b_6[30] = item;
        b_7[30] = 588;
        c_4[30] = 2;
        a(g, 30);
      }
      if (timer < 28) {
        p--;
        if (p < 0) {
          p = 4;
        }
      }
    }
  }

  private static void k(Graphics g) {
    g.drawImage(a_22, 0, 320 - a_22.getHeight(), 20);
    g.setColor(0xF1FF2C);
    // Bar width is 624*t/(g_4-1), capped at 624 so the bar ends at x=632. Example: 11 pieces and
    // t=5 give 312.
    g.fillRect(8, 313, 624 < 624 * a_28.t / (g_4 - 1) ? 624 : 624 * a_28.t / (g_4 - 1), 5);
    g.setColor(0xC1B900);
    g.fillRect(8, 313, 624 < 624 * a_28.t / (g_4 - 1) ? 624 : 624 * a_28.t / (g_4 - 1), 1);
    g.fillRect(8, 317, 624 < 624 * a_28.t / (g_4 - 1) ? 624 : 624 * a_28.t / (g_4 - 1), 1);
    g.setColor(0xFF2400);
    short frameW = a_17[166];
    short frameH = a_17[167];
    int cols = a_18[a_17[165]].getWidth() / frameW;
    int rows = a_18[a_17[165]].getHeight() / frameH;
    // Rivals are drawn first so the player's marker lands on top.
    for (int racer = 0; racer < ab; racer++) {
      g.fillRect(8 + (624 < 624 * a_29[racer].t / (g_4 - 1) ? 624 : 624 * a_29[racer].t / (g_4 - 1)), 313, 1, 5);
      b_6[33] = a_29[racer].d;
      b_7[33] = (short) (8 + (624 < 624 * a_29[racer].t / (g_4 - 1) ? 624 : 624 * a_29[racer].t / (g_4 - 1)) - 10);
      c_4[33] = 293;
      int x = b_7[33] + a_17[168];
      int y = c_4[33] + a_17[169];
      int col = b_6[33] % cols;
      int row = b_6[33] / cols % rows;
      g.setClip(x, y, frameW, frameH);
      g.drawImage(a_18[a_17[165]], x - col * frameW, y - row * frameH, 20);
      g.setClip(0, 0, 640, 320);
    }

    b_6[33] = a_28.d;
    b_7[33] = (short) (8 + (624 < 624 * a_28.t / (g_4 - 1) ? 624 : 624 * a_28.t / (g_4 - 1)) - 10);
    c_4[33] = 293;
    int playerX = b_7[33] + a_17[168];
    int playerY = c_4[33] + a_17[169];
    int playerCol = b_6[33] % cols;
    int playerRow = b_6[33] / cols % rows;
    g.setClip(playerX, playerY, frameW, frameH);
    g.drawImage(a_18[a_17[165]], playerX - playerCol * frameW, playerY - playerRow * frameH, 20);
    g.setClip(0, 0, 640, 320);
  }

  private static void l(Graphics g) {
    if (n_2 > 0) {
      short frameW = a_17[31];
      short frameH = a_17[32];
      int cols = a_18[a_17[30]].getWidth() / frameW;
      int rows = a_18[a_17[30]].getHeight() / frameH;
      // 13 ticks per frame: n_2 of 1 to 12 shows frame 0, and 13 to 25 shows frame 1.
      b_6[6] = (byte) (n_2 / 13);
      b_7[6] = 320;
      c_4[6] = 160;
      int x = b_7[6] + a_17[33];
      int y = c_4[6] + a_17[34];
      int col = b_6[6] % cols;
      int row = b_6[6] / cols % rows;
      g.setClip(x, y, frameW, frameH);
      g.drawImage(a_18[a_17[30]], x - col * frameW, y - row * frameH, 20);
      g.setClip(0, 0, 640, 320);
    }
  }

  private static void m(Graphics g) {
    String title = g_3;
    String dots = "";
    if (d_3) {
      for (int dot = 0; dot < c_5; dot++) {
        dots += ".";
      }
    }
    g.setColor(0x190014);
    g.fillRect(0, 0, 640, 320);
    // Centred on the title alone so the growing dots do not shift it.
    a(g, title + dots, 320 - a_30.stringWidth(title) / 2,
        160 - a_30.getHeight() / 2, 0, 0xFFFFFF, 20);
    if (d_3) {
      g.setColor(0);
      g.fillRect(106, 160 + 2 * a_30.getHeight() / 2 - 1, 428, a_30.getHeight() / 2 + 2);
      g.setColor(0xFF3ED4);
      g.drawRect(105, 160 + 2 * a_30.getHeight() / 2 - 2, 429, a_30.getHeight() / 2 + 3);
      g.setColor(0xFF83E3);
      if (c_6) {
        // 640*2/3 is 426, so d_4 == e_2 fills the 428-wide inner bar to one pixel short of each
        // side. Example: d_4=1, e_2=2 gives 213 pixels and 50%.
        g.fillRect(107, 160 + 2 * a_30.getHeight() / 2, d_4 * 640 * 2 / 3 / e_2, a_30.getHeight() / 2);
        String percent = d_4 * 100 / e_2 + "%";
        a(g, percent, 320 - a_30.stringWidth(percent) / 2, 160 + 4 * a_30.getHeight() / 2, 0, 0xFFFFFF, 20);
      } else {
        // no known total: bounce a block back and forth inside the bar
        e_2 = 426;
        g.fillRect(107 + d_4, 160 + 2 * a_30.getHeight() / 2, 160, a_30.getHeight() / 2);
        d_4 += f;
        if (d_4 + 160 >= e_2) {
          d_4 = e_2 - 160;
          f = -40;
        } else if (d_4 <= 0) {
          d_4 = 0;
          f = 40;
        }
      }
      // c_5 cycles 0..3, giving zero to three dots.
      c_5++;
      if (c_5 > 3) {
        c_5 = 0;
      }
    }
  }

  private static void n(Graphics g) {
    switch (a_7) {
      case 11:
        switch (b_2) {
          case 1:
            // Frames 2 and 3 on the right are drawn only when a_28.c is 0.
            if (a_28.c == 0) {
              b_6[31] = 2;
              b_7[31] = 620;
              c_4[31] = 130;
              a(g, 31);
              b_6[31] = 3;
              b_7[31] = 620;
              c_4[31] = 154;
              a(g, 31);
            }
            break;
          case 2:
          case 9:
            break;
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
            // Draws for 3 and 5, and for 4 only while s_4 < 10.
            if (b_2 != 8 && b_2 != 6 && b_2 != 7 && (b_2 != 4 || s_4 < 10)) {
              b_6[31] = 0;
              b_7[31] = 620;
              c_4[31] = 300;
              a(g, 31);
            }
            return;
          default:
            return;
        }
        // Only states 1, 2 and 9 reach here.
        b_6[31] = 0;
        b_7[31] = 2;
        c_4[31] = 25;
        a(g, 31);
        b_6[31] = 1;
        b_7[31] = 2;
        c_4[31] = 44;
        a(g, 31);
        break;
      default:
        break;
    }
  }

  public static void f(int station) throws Exception {
    InputStream is = a_26.getResourceAsStream("/m");
    DataInputStream ds = new DataInputStream(is);
    short[] offsets = a(ds);
    // skip the maps stored before the requested one
    for (int loop = 0; loop < station; loop++) {
      // Each entry is a byte count for one earlier map, so map n starts after the first n entries
      // are skipped.
      ds.skip(offsets[loop]);
    }

    // The count is a signed byte, so a map holds at most 127 pieces. That also keeps piece indices
    // storable in the byte grid.
    g_4 = ds.readByte();
    g_7 = new byte[g_4];
    for (int loop = 0; loop < g_4; loop++) {
      g_7[loop] = ds.readByte();
    }
    ds.close();
    if (g_7 != null) {
      s_2 = new byte[g_7.length];
      // Grid cells hold {piece type, piece index}, and -1 marks an empty cell. The first piece
      // sits in the middle. Example: 40 pieces give a 20x20 grid starting at [10][10].
      a_23 = new byte[g_7.length / 2][g_7.length / 2][2];
      al = g_7.length / 4;
      am = g_7.length / 4;
      for (int loop = 0; loop < s_2.length; loop++) {
        s_2[loop] = -1;
      }
      // Swapped index order works only because the grid is square.
      for (int loop = 0; loop < a_23.length; loop++) {
        for (int loop2 = 0; loop2 < a_23[loop].length; loop2++) {
          a_23[loop2][loop][0] = -1;
          a_23[loop2][loop][1] = -1;
        }
      }
      a_23[al][am][0] = g_7[0];
      a_23[al][am][1] = 0;
      for (int loop = 1; loop < g_7.length; loop++) {
        b(g_7[loop], loop);
      }
    }
  }

  public static void f() {
    // Every piece has 16 item slots. g() relies on h being set here.
    h = 16;
    g_4 = g_7.length;
    s_2 = null;
    b_10 = new byte[g_4][2];
    for (int loop = 0; loop < a_23.length; loop++) {
      for (int loop2 = 0; loop2 < a_23[loop].length; loop2++) {
        // Crossing types read a filled cell on both sides, so they must never sit on the grid
        // edge, where loop±1 leaves the array.
        switch (a_23[loop][loop2][0]) {
          case 12:
          case 14:
            // Both branches give the same result. The crossing's row gets the two neighbour
            // indices, smaller first, and the row next to the loop-1 neighbour gets the crossing's
            // own index minus and plus one. Example: crossing 20 between pieces 5 and 7 gives
            // b_10[20]={5,7} and b_10[6]={19,21}.
            if (a_23[loop - 1][loop2][1] < a_23[loop + 1][loop2][1]) {
              b_10[a_23[loop][loop2][1]][0] = a_23[loop - 1][loop2][1];
              b_10[a_23[loop][loop2][1]][1] = a_23[loop + 1][loop2][1];
              b_10[a_23[loop - 1][loop2][1] + 1][0] = (byte) (a_23[loop][loop2][1] - 1);
              b_10[a_23[loop - 1][loop2][1] + 1][1] = (byte) (a_23[loop][loop2][1] + 1);
            }
            else {
              b_10[a_23[loop][loop2][1]][0] = a_23[loop + 1][loop2][1];
              b_10[a_23[loop][loop2][1]][1] = a_23[loop - 1][loop2][1];
              b_10[a_23[loop - 1][loop2][1] - 1][0] = (byte) (a_23[loop][loop2][1] - 1);
              b_10[a_23[loop - 1][loop2][1] - 1][1] = (byte) (a_23[loop][loop2][1] + 1);
            }
            break;
          case 13:
          case 15:
            // Same pairing as above, taken across the second grid index.
            if (a_23[loop][loop2 - 1][1] < a_23[loop][loop2 + 1][1]) {
              b_10[a_23[loop][loop2][1]][0] = a_23[loop][loop2 - 1][1];
              b_10[a_23[loop][loop2][1]][1] = a_23[loop][loop2 + 1][1];
              b_10[a_23[loop][loop2 - 1][1] + 1][0] = (byte) (a_23[loop][loop2][1] - 1);
              b_10[a_23[loop][loop2 - 1][1] + 1][1] = (byte) (a_23[loop][loop2][1] + 1);
            }
            else {
              b_10[a_23[loop][loop2][1]][0] = a_23[loop][loop2 + 1][1];
              b_10[a_23[loop][loop2][1]][1] = a_23[loop][loop2 - 1][1];
              b_10[a_23[loop][loop2 - 1][1] - 1][0] = (byte) (a_23[loop][loop2][1] - 1);
              b_10[a_23[loop][loop2 - 1][1] - 1][1] = (byte) (a_23[loop][loop2][1] + 1);
            }
            break;
          default:
            break;
        }
      }
    }
    // The grid is only needed to build b_10.
    a_23 = null;

    a_20 = new Vector();

    d_6 = new byte[4][h];
    for (int loop = 0; loop < d_6.length; loop++) {
      for (int loop2 = 0; loop2 < d_6[loop].length; loop2++) {
        d_6[loop][loop2] = -1;
      }
    }

    // world positions of the track pieces, one 128-unit step per piece
    a_19 = new int[g_4 + 1][2];
    a_19[0][0] = 0;
    a_19[0][1] = 0;

    for (int loop = 1; loop < g_4 + 1; loop++) {
      switch (g_7[loop - 1]) {
        case 0:
        case 20:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] - 128;
          break;
        case 1:
        case 21:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] + 128;
          break;
        case 2:
        case 22:
          a_19[loop][0] = a_19[loop - 1][0] - 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 3:
        case 23:
          a_19[loop][0] = a_19[loop - 1][0] + 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 4:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] - 128;
          break;
        case 5:
          a_19[loop][0] = a_19[loop - 1][0] - 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 6:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] + 128;
          break;
        case 7:
          a_19[loop][0] = a_19[loop - 1][0] - 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 8:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] - 128;
          break;
        case 9:
          a_19[loop][0] = a_19[loop - 1][0] + 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 10:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] + 128;
          break;
        case 11:
          a_19[loop][0] = a_19[loop - 1][0] + 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 12:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] - 128;
          break;
        case 13:
          a_19[loop][0] = a_19[loop - 1][0] + 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 14:
          a_19[loop][0] = a_19[loop - 1][0];
          a_19[loop][1] = a_19[loop - 1][1] + 128;
          break;
        case 15:
          a_19[loop][0] = a_19[loop - 1][0] - 128;
          a_19[loop][1] = a_19[loop - 1][1];
          break;
        case 16:
          // Types 16 to 19 step from (i, j) rather than from the previous entry.
          a_19[loop][0] = i;
          a_19[loop][1] = j - 128;
          break;
        case 17:
          a_19[loop][0] = i;
          a_19[loop][1] = j + 128;
          break;
        case 18:
          a_19[loop][0] = i - 128;
          a_19[loop][1] = j;
          break;
        case 19:
          a_19[loop][0] = i + 128;
          a_19[loop][1] = j;
          break;
        default:
          break;
      }
    }
  }

  public static void g() {
    // -1 marks an empty slot. Filled slots hold the item value doubled, so stored items are always
    // even.
    h_4 = new byte[g_4][h];
    for (int loop = 0; loop < g_4; loop++) {
      for (int loop2 = 0; loop2 < h; loop2++) {
        h_4[loop][loop2] = -1;
      }
    }

    for (int step = 0; step < g_4; step++) {
      // Per-piece budget: at most this many items, and earlier slots get first chance at it.
      byte available = (byte) a_11(2, 6);
      for (int slot = 0; slot < h; slot++) {
        int item = a_11(0, 5);
        // Items other than 3 and 4 may be replaced by a_11(3, 4).
        if (item != 3 && item != 4 && a_11(0, 1) == 1) {
          item = a_11(3, 4);
        }

        // Only piece types 0 to 11 get items, and each pair of types has its own set of slots.
        switch (g_7[step]) {
          case 0:
          case 1:
            if ((slot == 1 || slot == 2 || slot == 5 || slot == 6) ||
                (slot == 9 || slot == 10 || slot == 13 || slot == 14)) {
              if (available > 0 && (a_11(0, 1) == 0)) {
                h_4[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 2:
          case 3:
            if (slot >= 4 && slot <= 11) {
              if (available > 0 && (a_11(0, 1) == 0)) {
                h_4[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 4:
          case 5:
            if (slot == 2 || slot == 8) {
              if (available > 0 && (a_11(0, 1) == 0)) {
                h_4[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 6:
          case 7:
            if (slot == 4 || slot == 14) {
              if (available > 0 && (a_11(0, 1) == 0)) {
                h_4[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 8:
          case 9:
            if (slot == 1 || slot == 11) {
              if (available > 0 && (a_11(0, 1) == 0)) {
                h_4[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          case 10:
          case 11:
            if (slot == 7 || slot == 13) {
              if (available > 0 && (a_11(0, 1) == 0)) {
                h_4[step][slot] = (byte) (item * 2);
                available--;
              }
            }
            break;
          default:
            break;
        }
      }
    }
  }

}
