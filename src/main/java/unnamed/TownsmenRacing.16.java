package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet whose state is held in static fields. Only mode a_7 == 11 is handled here, with b_2 as
 * its sub-state: Q sets up the current b_2, R runs extra preparation for it, B advances it once
 * per tick, and touches and keys reach B through n as a key code stored in X.
 */
public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {
    public static int a_7;

    private static Vector b;
    private static Vector c;
    public static boolean a_3;
    private static A a_4;
    private static boolean s;
    public static int b_2;
    public static E a_6;
    private static Vector d;
    public static byte[] a_11;
    /**
     * Rows of six bytes; Q reads entries 0 to 3 of the row selected by i_3.
     */
    public static byte[][] a_15 = {{2, 2, 2, 0, 0, 10}, {1, 3, 2, 1, 0, 12},
            {3, 1, 2, 2, 13, 14}, {1, 2, 3, 3, 0, 15}, {2, 3, 1, 4, 0, 16}, {3, 3, 3, 5, 0, 17}};
    public static short[][] c_2 = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
    public static Image[] a_18 = new Image[60];
    public static byte[] b_6 = new byte[60];
    public static boolean c_6 = false;
    public static boolean d_3 = true;
    public static int d_4 = 0;
    public static int f = 0;
    public static boolean e_3 = false;
    public static boolean f_2 = false;
    public static int h;
    public static int i;
    public static int j;
    public static int[][] a_19;
    public static int k = 0;
    public static int l = 72;
    public static int n = -128;
    public static int o = 448;
    public static boolean g_2 = false;
    public static byte b_9;
    public static byte[][] c_8;
    public static byte c_10 = -1;
    public static byte d_7 = -1;
    public static byte e_4 = -1;
    public static int q = 0;
    public static byte[] d_8;
    public static int s_3 = 0;
    public static Image b_12;
    public static int t = -51;
    public static int u = 0;
    public static int v = 0;
    public static int w = 641;
    public static int x = 0;
    public static int y = 0;
    public static int z = 641;
    public static int A = 0;
    public static int B = 0;
    public static int C = 0;
    public static int D = 0;
    public static int E = 0;
    public static int F = 0;
    public static int H = 0;
    public static int I = 0;
    public static int K = 0;
    private static int as = -1;
    private static int at = -1;
    public static int M = 0;
    public static Image c_12;
    public static int[] d_9 = null;
    public static int Q = 0;
    public static byte[] f_6 = null;
    public static int R = 0;
    public static boolean h_3 = false;
    public static String[] b_13 = {""};
    public static int U = 0;
    public static int V = 0;
    public static boolean i_2 = false;
    public static boolean j_2 = false;
    public static boolean k_2 = false;
    public static boolean l_2 = true;
    public static boolean m_2 = false;
    public static byte i_3 = -1;
    public static byte j_3 = -1;
    public static byte k_3 = -1;
    public static byte l_3 = -1;
    public static byte m_3 = -1;
    public static int X;
    public static byte n_2 = 0;
    public static D a_28;
    public static D[] a_29;
    public static int Z;
    public static int aa;
    public static byte p_2;
    public static byte q_2;
    public static byte r_2;
    public static int ab;
    public static boolean p_3 = false;
    public static byte s_4;
    public static byte[][] i_4 = new byte[4][2];
    public static byte[] i_5 = {1, 1, 1, 0, 0, 0};
    public static byte[] j_4 = {0, 0, 0, 0, 0, 0};
    /**
     * Target sequences k_4, m_4 and o_4 are checked in state 2 against the progress buffers l_4,
     * n_4 and p_4, which are sized from them. All three targets are six long, and B indexes every
     * one with the same t_3.
     */
    public static byte[] k_4 = {4, 4, 3, 5, 5, 6};
    public static byte[] l_4 = new byte[TownsmenRacing.k_4.length];
    public static boolean r_3 = false;
    public static byte[] m_4 = {3, 2, 7, 8, 2, 2};
    public static byte[] n_4 = new byte[TownsmenRacing.m_4.length];
    public static byte[] o_4 = {2, 8, 7, 8, 3, 7};
    public static byte[] p_4 = new byte[TownsmenRacing.o_4.length];
    public static byte t_3 = 0;
    public static byte u_2 = -1;

    /**
     * Sets up the sub-state already stored in b_2, so the caller assigns b_2 first.
     */
    private static void Q() {
        switch (b_2) {
            case 0:
                i_3 = 0;
                a(i_3, true, 0, a_15[i_3][0], a_15[i_3][1],
                        a_15[i_3][2], a_15[i_3][3], j_3, k_3, 0);
                i_3 = -1;
                j_3 = -1;
                k_3 = -1;
                c_10 = -1;
                d_7 = -1;
                e_4 = -1;
                c_8 = null;
                z();

                // Built once and reused. b_12 is assigned before drawing, so later calls skip this
                // even if drawing stopped at an ignored exception.
                if (b_12 == null) {
                    b_12 = Image.createImage(640, 131);
                    Graphics g = b_12.getGraphics();
                    try {
                        for (int i = 0; i < 640; i++) g.drawImage(a_18[40], i, 0, 20);
                    } catch (Exception e) {
                    }
                }
                if (c_12 == null) {
                    c_12 = Image.createImage(640, 23);
                    Graphics g = c_12.getGraphics();
                    try {
                        g.drawImage(a_18[50], 0, 0, 20);
                        g.drawImage(a_18[50], 626, 0, 20);
                        // Pieces go every 66 px from 7: 7, 73, ..., 535, then 601 is clamped to
                        // 567 so the last piece stays left of the end piece at 626.
                        for (int i = 7; i < 640; i += 66)
                            g.drawImage(a_18[51], i < 567 ? i : 567, 0, 20);
                    } catch (Exception e) {
                    }
                }
                // Cleared so a key pressed before this setup is not consumed by the first tick.
                X = 0;
                if (p_3 && b(3)) {
                    // R dispatches on b_2, so b_2 is set to 3 only to run R's case 3, then put
                    // back to 0 before k(2).
                    b_2 = 3;
                    R();
                    b_2 = 0;
                    k(2);
                } else {
                    j(1);
                }
                d(f_6[R]);
                break;

            case 1:
                if (l_2) {
                    d_3 = true;
                    c_6 = false;
                    d_4 = 0;
                    f = 40;
                    // State 8 makes n drop every key except -7, and -7 is also ignored in state 8.
                    b_2 = 8;
                    new C().start();
                }
                break;

            case 2:
                a_6.a();
                break;

            // States 3 to 6 reset the same fields to the same start values; keep these blocks in
            // step with each other and with the field initialisers.
            case 3:
                e_3 = false;
                t = -51;
                u = 0;
                v = 0;
                w = 641;
                x = 0;
                y = 0;
                z = 641;
                A = 0;
                B = 0;
                C = 0;
                D = 0;
                E = a_11(10, 50);
                I();
                l(3);
                break;

            case 4:
                e_3 = false;
                t = -51;
                u = 0;
                v = 0;
                w = 641;
                x = 0;
                y = 0;
                z = 641;
                A = 0;
                B = 0;
                C = 0;
                D = 0;
                E = a_11(10, 50);
                j_3 = -1;
                k_3 = -1;
                // z() runs only when s_4 is positive.
                if (s_4 > 0) z();
                l_2 = true;
                q();
                break;

            case 5:
                e_3 = false;
                t = -51;
                u = 0;
                v = 0;
                w = 641;
                x = 0;
                y = 0;
                z = 641;
                A = 0;
                B = 0;
                C = 0;
                D = 0;
                E = a_11(10, 50);
                e_3 = false;
                K();
                l(5);
                // Fires only while at is set; B's case 5 clears at when the countdown in as runs
                // out.
                if (at != -1) a_6.b(6);
                break;

            case 6:
                e_3 = false;
                t = -51;
                u = 0;
                v = 0;
                w = 641;
                x = 0;
                y = 0;
                z = 641;
                A = 0;
                B = 0;
                C = 0;
                D = 0;
                E = a_11(10, 50);
                l(6);
                break;

            case 7:
                e_3 = false;
                M();
                l(7);
                break;
        }
    }

    /**
     * Extra preparation for the sub-state in b_2; states 2 and 5 to 9 do nothing here.
     */
    private static void R() {
        switch (b_2) {
            case 0:
                q = 0;
                s_3 = b_6();
                break;

            case 1:
                l();
                q = 0;
                break;

            case 3:
                if (p_3 && b(3)) {
                    i_3 = i_4[0][0];
                } else {
                    m_2 = true;
                    i_3 = d_8[q];
                }
                // a_29 and c_8 are cleared first, so the null test after h() and k(1) shows
                // whether either of them filled c_8; if not, l() does.
                a_29 = null;
                c_8 = null;
                h();
                k(1);
                if (c_8 == null) l();
                a_6.b(22 + i_3);
                break;

            case 4:
                at = -1;
                break;
        }
    }

    /**
     * Per-tick update. It reads the key left in X by n.
     */
    public static void B() {
        switch (a_7) {
            case 11:
                switch (b_2) {
                    case 1:
                        // n_2 counts down from 40. a_6.b(1) fires only on the tick where it is
                        // still 40, and E() runs only once it has reached 0.
                        if (n_2 == 40) a_6.b(1);

                        if (n_2 > 0) n_2--;
                        F();
                        // u_2 == -1 means no end countdown is running; only then are the entries
                        // moved. a_28 takes index 0 and a_29[i] takes i + 1, so a_29 must hold at
                        // least ab - 1 entries.
                        if (u_2 == -1) {
                            b(a_28, 0);
                            for (int i = 0; i < ab - 1; i++) {
                                b(a_29[i], i + 1);
                            }
                            if (n_2 == 0) E();
                            D();
                        }
                        C();
                        // A positive u_2 drops by one each tick. When it reaches 0, the block
                        // below runs once and sets it back to -1.
                        if (u_2 > 0) {
                            u_2--;
                        } else if (u_2 != -1) {
                            // Values are saved into l_3 and m_3 before the slots are cleared to
                            // -1.
                            l_3 = a_28.a_5[1];
                            m_3 = a_28.a_5[2];
                            a_28.a_5[1] = -1;
                            a_28.a_5[2] = -1;
                            b_9 = 0;
                            if (p_3) {
                                if (s_4 >= 10) {
                                    k(3);
                                    d(f_6[R]);
                                } else {
                                    k(2);
                                    d(f_6[R]);
                                }
                            } else {
                                a_4.b_2 = false;
                                c_2(22);
                            }
                            u_2 = -1;
                            g_2 = false;
                        }
                        if (a_3) {
                            g_2 = false;
                            d(2);
                        }
                        break;

                    case 2:
                        // 48 is the code of Canvas.KEY_NUM0. It leaves state 2 and clears l_4; if
                        // k_2 was set by KEY_NUM0 in state 9, the flag is consumed, j_2 is set and
                        // state 9 follows instead of 1.
                        if (X == 48) {
                            l_4 = new byte[k_4.length];
                            t_3 = 0;
                            a_3 = false;
                            X = 0;
                            if (k_2) {
                                k_2 = false;
                                j_2 = true;
                                d(9);
                                break;
                            }
                            d(1);
                            break;
                        }
                        if (p_3) {
                            boolean goalReached1 = true;
                            boolean goalReached2 = true;
                            a(n_4, false);
                            a(p_4, false);
                            boolean goalReached3 = true;
                            a(l_4, true);
                            // A goal stays reachable while its recorded prefix of t_3 entries
                            // matches its target.
                            for (int i = 0; i < t_3; i++) {
                                if (k_4[i] != l_4[i]) {
                                    goalReached3 = false;
                                }
                                if (m_4[i] != n_4[i]) {
                                    goalReached1 = false;
                                }
                                if (o_4[i] != p_4[i]) {
                                    goalReached2 = false;
                                }
                            }
                            // This goal completes only while i_5[5] != 1 and then sets it, so it
                            // fires once.
                            if (goalReached3 && (t_3 == k_4.length)
                                    && i_5[5] != 1) {
                                i_5[5] = 1;
                                d_7 = 5;
                                t();
                                a_6.b(27);
                            } else if (goalReached1 && (t_3 == m_4.length)) {
                                r_3 = true;
                            } else if (goalReached2 && (t_3 == o_4.length)) {
                                // Sets every flag in i_5 and j_4.
                                for (int i = 0; i < i_5.length; i++) {
                                    i_5[i] = 1;
                                    j_4[i] = 1;
                                }
                                t();
                            }
                            // restart the sequence once no goal can be completed any more
                            if ((t_3 > k_4.length - 1 || !goalReached3)
                                    && (t_3 > m_4.length - 1 || !goalReached1)
                                    && (t_3 > o_4.length - 1 || !goalReached2)) {
                                // Once t_3 reaches 6, it exceeds every length minus one, so a full
                                // buffer is always cleared.
                                l_4 = new byte[k_4.length];
                                t_3 = 0;
                            }
                        }
                        break;

                    case 3:
                        H();
                        break;

                    case 4:
                        H();
                        break;

                    case 5:
                        H();
                        if (as > -1) {
                            as--;
                            // as == -1 means idle. The step that takes it below 0 is the only one
                            // that clears at.
                            if (as < 0) at = -1;
                        }
                        break;

                    case 6:
                        H();
                        break;

                    case 7:
                        H();
                        break;

                    case 9:

                        // X is cleared after this switch, so each press acts on one tick only.
                        switch (X) {
                            case -6:
                            case -5:
                            case Canvas.KEY_NUM5:
                                b_2 = 1;
                                break;

                            case Canvas.KEY_NUM8:
                            case -2:
                                // Scrolling applies only while i_2 is set. Moving down is allowed
                                // while b_13.length - V > U: with 10 entries and U = 4, V stops at
                                // 6. Any move clears f_2.
                                if (i_2 && b_13.length - V > U) {
                                    V++;
                                    f_2 = false;
                                }
                                break;

                            case Canvas.KEY_NUM2:
                            case -1:
                                if (i_2 && V > 0) {
                                    V--;
                                    f_2 = false;
                                }
                                break;

                            case Canvas.KEY_NUM0:
                                k_2 = true;
                                d(2);
                                break;
                        }
                        X = 0;
                        break;
                }
                break;
        }
    }

    /**
     * Touch handler. Only action 1 does anything, and it always returns 1. Taps become key codes
     * passed to n, so B handles them like key presses.
     */
    public byte a(int x, int y, int action) {
        if (action == 1) {
            touch:
            switch (a_7) {
                case 11:
                    switch (b_2) {
                        case 1:
                            // Only while a_28.c == 0. Otherwise the tap ends at the KEY_NUM5
                            // below.
                            if (a_28.c == 0) {
                                if (x >= 620 && x <= 638 && y >= 130 && y <= 148) {
                                    n(Canvas.KEY_NUM1);
                                    return 1;
                                }
                                if (x >= 620 && x <= 638 && y >= 154 && y <= 172) {
                                    n(Canvas.KEY_NUM7);
                                    return 1;
                                }
                                // A tap within a 16 px square around the player sends 5.
                                if (x >= a_28.a_4 - 16 && x <= a_28.a_4 + 16 && y >= a_28.b_2 - 16 && y <= a_28.b_2 + 16) {
                                    n(Canvas.KEY_NUM5);
                                    return 1;
                                }
                                // For a_28.e, 0 and 4 test above or below within 160 px
                                // horizontally, and 2 and 6 test left or right within 160 px
                                // vertically, each pair with mirrored keys. Odd values choose 8 or
                                // 2 by quadrant.
                                switch (a_28.e) {
                                    case 0:
                                        if (y < a_28.b_2 - 16 && x >= a_28.a_4 - 160 && x <= a_28.a_4 + 160) {
                                            n(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        if (y > a_28.b_2 + 16 && x >= a_28.a_4 - 160 && x <= a_28.a_4 + 160) {
                                            n(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        // 32-pixel cell of the player inside the current 4x4 tile
                                        Z = a_28.a_4 - (a_19[a_28.s][0] + TownsmenRacing.i);
                                        aa = a_28.b_2 - (a_19[a_28.s][1] + j);
                                        p_2 = (byte) (Z / 32);
                                        q_2 = (byte) (aa / 32);

                                        // An offset of 128 or more gives a cell index above 3,
                                        // which is folded to 0.
                                        if (p_2 > 3) p_2 = 0;
                                        if (q_2 > 3) q_2 = 0;

                                        // r_2 is row * 4 + column. For example, Z = 70 and aa =
                                        // 100 give p_2 = 2, q_2 = 3 and r_2 = 14, so 14 % 4 = 2 is
                                        // the column and 14 / 4 = 3 is the row.
                                        r_2 = (byte) (q_2 * 4 + p_2);
                                        // In columns 0 to 1, a tap to the right sends 6; in
                                        // columns 2 to 3, a tap to the left sends 4. A tap on the
                                        // same side sends nothing.
                                        if (r_2 % 4 < 2 && x > a_28.a_4) {
                                            n(Canvas.KEY_NUM6);
                                        } else if (r_2 % 4 >= 2 && x < a_28.a_4) {
                                            n(Canvas.KEY_NUM4);
                                        }
                                        break;

                                    case 1:
                                        if (x < a_28.a_4 - 16 && y > a_28.b_2 + 16) {
                                            n(Canvas.KEY_NUM8);
                                        } else {
                                            n(Canvas.KEY_NUM2);
                                        }
                                        break;

                                    case 2:
                                        if (x < a_28.a_4 - 16 && y >= a_28.b_2 - 160 && y <= a_28.b_2 + 160) {
                                            n(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        if (x > a_28.a_4 + 16 && y >= a_28.b_2 - 160 && y <= a_28.b_2 + 160) {
                                            n(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        Z = a_28.a_4 - (a_19[a_28.s][0] + TownsmenRacing.i);
                                        aa = a_28.b_2 - (a_19[a_28.s][1] + j);
                                        p_2 = (byte) (Z / 32);
                                        q_2 = (byte) (aa / 32);

                                        if (p_2 > 3) p_2 = 0;
                                        if (q_2 > 3) q_2 = 0;

                                        r_2 = (byte) (q_2 * 4 + p_2);
                                        // Case 2 tests the row against y instead of the column
                                        // against x.
                                        if (r_2 / 4 < 2 && y > a_28.b_2) {
                                            n(Canvas.KEY_NUM6);
                                        } else if (r_2 / 4 >= 2 && y < a_28.b_2) {
                                            n(Canvas.KEY_NUM4);
                                        }
                                        break;

                                    case 3:
                                        if (x < a_28.a_4 - 16 && y < a_28.b_2 - 16) {
                                            n(Canvas.KEY_NUM8);
                                        } else {
                                            n(Canvas.KEY_NUM2);
                                        }
                                        break;

                                    case 4:
                                        if (y < a_28.b_2 - 16 && x >= a_28.a_4 - 160 && x <= a_28.a_4 + 160) {
                                            n(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        if (y > a_28.b_2 + 16 && x >= a_28.a_4 - 160 && x <= a_28.a_4 + 160) {
                                            n(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        Z = a_28.a_4 - (a_19[a_28.s][0] + TownsmenRacing.i);
                                        aa = a_28.b_2 - (a_19[a_28.s][1] + j);
                                        p_2 = (byte) (Z / 32);
                                        q_2 = (byte) (aa / 32);

                                        if (p_2 > 3) p_2 = 0;
                                        if (q_2 > 3) q_2 = 0;

                                        r_2 = (byte) (q_2 * 4 + p_2);
                                        // Case 4 uses the same test as case 0 with 4 and 6
                                        // swapped.
                                        if (r_2 % 4 < 2 && x > a_28.a_4) {
                                            n(Canvas.KEY_NUM4);
                                        } else if (r_2 % 4 >= 2 && x < a_28.a_4) {
                                            n(Canvas.KEY_NUM6);
                                        }
                                        break;

                                    case 5:
                                        if (x > a_28.a_4 + 16 && y < a_28.b_2 - 16) {
                                            n(Canvas.KEY_NUM8);
                                        } else {
                                            n(Canvas.KEY_NUM2);
                                        }
                                        break;

                                    case 6:
                                        if (x < a_28.a_4 - 16 && y >= a_28.b_2 - 160 && y <= a_28.b_2 + 160) {
                                            n(Canvas.KEY_NUM2);
                                            break;
                                        }

                                        if (x > a_28.a_4 + 16 && y >= a_28.b_2 - 160 && y <= a_28.b_2 + 160) {
                                            n(Canvas.KEY_NUM8);
                                            break;
                                        }

                                        Z = a_28.a_4 - (a_19[a_28.s][0] + TownsmenRacing.i);
                                        aa = a_28.b_2 - (a_19[a_28.s][1] + j);
                                        p_2 = (byte) (Z / 32);
                                        q_2 = (byte) (aa / 32);

                                        if (p_2 > 3) p_2 = 0;
                                        if (q_2 > 3) q_2 = 0;

                                        r_2 = (byte) (q_2 * 4 + p_2);
                                        if (r_2 / 4 < 2 && y > a_28.b_2) {
                                            n(Canvas.KEY_NUM4);
                                        } else if (r_2 / 4 >= 2 && y < a_28.b_2) {
                                            n(Canvas.KEY_NUM6);
                                        }
                                        break;

                                    case 7:
                                        if (x > a_28.a_4 + 16 && y > a_28.b_2 + 16) {
                                            n(Canvas.KEY_NUM8);
                                        } else {
                                            n(Canvas.KEY_NUM2);
                                        }
                                        break;
                                }
                            }
                            // This leaves only the b_2 switch, so the corner buttons below are
                            // also checked. n keeps only the latest key in X.
                            break;

                        case 2:
                        case 9:
                            break;

                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // States 3 to 7 never reach the corner buttons: every path returns or
                            // leaves through break touch.
                            if (x >= 620 && x <= 638 && y >= 300 && y <= 318) {
                                n(-7);
                                return 1;
                            }
                            // While h_3 is set, the upper and lower halves of the right edge
                            // scroll.
                            if (h_3 && x >= 620 && y >= 0 && y <= 300) {
                                if (y >= 150) {
                                    n(Canvas.KEY_NUM8);
                                } else {
                                    n(Canvas.KEY_NUM2);
                                }
                                return 1;
                            }
                            // The strip has 20 px slots, with Q = (x - 2) / 20, so x = 45 selects
                            // slot 2. While h_3 is set, any other tap sends 5 without changing Q.
                            if ((x >= 2 && x <= 2 + (20 * d_9.length) && y >= 300 && y <= 320) || h_3) {
                                if (!h_3) {
                                    Q = (x - 2) / 20;
                                }
                                n(Canvas.KEY_NUM5);
                                return 1;
                            }
                            break touch;

                        default:
                            break touch;
                    }

                    // Reached only in states 1, 2 and 9.
                    if (x >= 2 && x <= 20 && y >= 25 && y <= 43) {
                        n(-7);
                        return 1;
                    }
                    if (x >= 2 && x <= 20 && y >= 44 && y <= 62) {
                        n(Canvas.KEY_NUM0);
                        return 1;
                    }
                    // In state 2, a 3x3 grid split at x 213 and 426 and at y 106 and 212 sends
                    // keys 1 to 9; y above 320 sends nothing. In state 9, or with a_28.c != 0, the
                    // tap sends 5, which in state 9 returns to state 1.
                    if (b_2 != 9 && a_28.c == 0) {
                        // 3x3 keypad grid over the screen
                        if (b_2 == 2) {
                            if (y < 106) {
                                if (x < 213) {
                                    n(Canvas.KEY_NUM1);
                                } else if (x < 426) {
                                    n(Canvas.KEY_NUM2);
                                } else {
                                    n(Canvas.KEY_NUM3);
                                }
                                return 1;
                            }
                            if (y < 212) {
                                if (x < 213) {
                                    n(Canvas.KEY_NUM4);
                                } else if (x < 426) {
                                    n(Canvas.KEY_NUM5);
                                } else {
                                    n(Canvas.KEY_NUM6);
                                }
                                return 1;
                            }
                            if (y <= 320) {
                                if (x < 213) {
                                    n(Canvas.KEY_NUM7);
                                } else if (x < 426) {
                                    n(Canvas.KEY_NUM8);
                                } else {
                                    n(Canvas.KEY_NUM9);
                                }
                                return 1;
                            }
                        }
                        // Leaves the touch switch without sending a key.
                        break;
                    }
                    n(Canvas.KEY_NUM5);
                    return 1;
            }
        }
        return (byte) 1;
    }

    /**
     * Key entry point. -7 is acted on at once; every other code is stored in X for the next tick
     * of B.
     */
    public void n(int keyCode) {
        switch (a_7) {
            case 11:
                if (keyCode == -7) {
                    // -7 is ignored in states 6, 7 and 8, in state 4 once s_4 reaches 10, and
                    // while the u_2 countdown runs.
                    if (b_2 != 8 && b_2 != 6 && b_2 != 7
                            && (b_2 != 4 || s_4 < 10) && u_2 == -1) {
                        a_4.b_2 = false;
                        c_2(12);
                    }
                    return;
                }
                switch (b_2) {
                    case 8:
                        return;

                    default:
                        // Overwrites any earlier key, so only the last one before a tick counts.
                        X = keyCode;
                        return;
                }
        }
    }

    public static void o(int x) {
    }
}
