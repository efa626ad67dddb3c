package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener
{

    private static Vector b;
    private static Vector c;
    public static boolean a_3;
    private static boolean s;
    public static int b_2;
    public static E a_6;
    private static Vector d;
    public static byte[] a_11;
    public static byte a_12 = 0;
    public static byte[][] a_15 = {{2, 2, 2, 0, 0, 10}, {1, 3, 2, 1, 0, 12}, {3, 1, 2, 2, 13, 14}, {1, 2, 3, 3, 0, 15},
            {2, 3, 1, 4, 0, 16}, {3, 3, 3, 5, 0, 17}};
    public static short[][] a_16 = {{117, 118, 0}, {151, 152, 1}, {8, 9, 2}, {30, 31, 3}, {81, 82, 4}, {76, 77, 5}};
    public static short[][] b_3 = {{160, 166}, {161, 167}, {162, 168}, {163, 169}, {164, 170}, {165, 171}};
    private static boolean[] c_3 = new boolean[60];
    public static byte[] b_6 = new byte[60];
    public static short[] b_7 = new short[60];
    public static short[] c_4 = new short[60];
    public static int h;
    public static int i;
    public static int l = 72;
    public static int p = 4;
    public static byte[][] c_8;
    public static byte[] c_11 = {39, 40, 42, 43, 44, 45};
    public static int q = 0;
    public static int r = 0;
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
    public static int G = 0;
    public static int H = 0;
    public static int I = 0;
    public static int J = 0;
    public static byte[] e_6;
    private static int ao = 0;
    private static int ap = 0;
    private static int aq = 0;
    private static int ar = 0;
    public static String e_7;
    public static int K = 0;
    public static int L = 0;
    private static int as = -1;
    private static int at = -1;
    public static byte h_2 = 0;
    public static int M = 0;
    public static int N = 0;
    public static int O = 0;
    public static int P = 0;
    public static Image c_12;
    public static byte[] f_6 = null;
    public static int R = 0;
    public static boolean h_3 = false;
    public static boolean j_2 = false;
    public static byte i_3 = -1;
    public static byte j_3 = -1;
    public static byte k_3 = -1;
    public static D a_28;
    public static int ab;
    public static boolean p_3 = false;
    public static boolean q_3 = false;
    public static byte s_4;
    public static Font a_30;

    // Moves and draws the two drifting sprites and the animated car in the background scene
    public static void c(Graphics graphics)
    {
        b_6[49] = 0;
        b_7[49] = (short)t;
        c_4[49] = (short)u;
        a(graphics, 49);
        t += v;
        // A sprite respawns once it is past -50 while moving left or standing, or past 640 while
        // moving right. The starting values t = -51 and w = 641 with zero speed make both respawn
        // on the first frame.
        if (t < -50 && v <= 0 || t > 640 && v >= 0)
        {
            if (b_2 == 4)
            {
                // The height range runs from just under the top bar (font height + 4) down to the
                // horizon row where b_12 is drawn. For example, a 16 px font gives (320 + 20 - 159
                // - 20) / 2 = 80, and 27 more unless b_2 is 4.
                u = a_11(a_30.getHeight() + 4, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0);
            } else
            {
                u = a_11(a_30.getHeight() + 4, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 27);
            }
            v = a_11(-3, 3);
            // Direction is forced back toward the screen only beyond -100 or 690. Between those
            // and the edges, a_11(-3, 3) decides, so the check can repeat on later frames.
            if (t < -100)
            {
                v = a_11(1, 3);
            } else
            if (t > 680 + 10)
            {
                v = a_11(-3, -1);
            }
        }
        b_6[50] = 0;
        b_7[50] = (short)w;
        c_4[50] = (short)x;
        a(graphics, 50);
        w += y;
        if (w < -50 && y <= 0 || w > 640 && y >= 0)
        {
            if (b_2 == 4)
            {
                x = a_11(a_30.getHeight() + 4, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0);
            } else
            {
                x = a_11(a_30.getHeight() + 4, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 27);
            }
            y = a_11(-3, 3);
            if (w < -100)
            {
                y = a_11(1, 3);
            } else
            if (w > 680 + 10)
            {
                y = a_11(-3, -1);
            }
        }
        // E > 0 is a wait. The car is drawn only when D is 1, and then it bounces between z 250
        // and 279 by flipping B. E == 0 drives it, and a negative E (set to -1 below) starts a new
        // wait from a_11(10, 50).
        if (E > 0)
        {
            E--;
            if (D == 1)
            {
                // Frame number is C plus four per row. C cycles 0 to 3 at the end of this method,
                // so each row holds four frames.
                b_6[F] = (byte)(C + (D + H) * 4);
                b_7[F] = (short)z;
                c_4[F] = (short)A;
                a(graphics, F);
                z += B;
                if (z > 279 || z <= 249)
                {
                    B *= -1;
                }
            }
        } else
        if (E == 0)
        {
            // D == 2 takes its row from G, not D + H: 0 when the car starts past the right edge, 1
            // when it starts at -25.
            b_6[F] = (byte)(C + (D == 2 ? G : D + H) * 4);
            b_7[F] = (short)z;
            c_4[F] = (short)A;
            a(graphics, F);
            z += B;
            // D == 1 ends its run as soon as its wait expires. The other modes end only when the
            // car leaves the screen in its direction of travel.
            if (D == 1 || z < -18 && B <= 0 || z > 640 && B >= 0)
            {
                A = a_11(a_30.getHeight() + 4, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 27);
                if (D != 1 && z >= -18)
                {
                    if (D == 1 || z > 640)
                    {
                        B = a_11(-3, -1);
                        D = a_11(0, 2);
                        E = -1;
                        // Mode 2 is never picked while b_2 is 4; it falls back to mode 0.
                        if (D == 2 && b_2 == 4)
                        {
                            D = 0;
                        }
                    }
                } else
                {
                    B = a_11(1, 3);
                    D = a_11(0, 2);
                    E = -1;
                    if (D == 2 && b_2 == 4)
                    {
                        D = 0;
                    }
                }
                // Modes 0 and 1 overwrite B, z and A set above. Only mode 2 keeps the direction
                // and height chosen above.
                switch (D)
                {
                case 0: // '\0'
                    F = 51;
                    B = a_11(1, 3);
                    z = -19;
                    A = (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 135;
                    H = 0;
                    break;

                case 1: // '\001'
                    F = 51;
                    B = 1;
                    z = 249;
                    A = (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 79;
                    E = 62;
                    H = a_11(0, 1);
                    break;

                case 2: // '\002'
                    F = 52;
                    if (z > 640)
                    {
                        G = 0;
                    } else
                    {
                        z = -25;
                        G = 1;
                    }
                    H = 0;
                    break;

                default:
                    break;
                }
            }
        } else
        {
            E = a_11(10, 50);
        }
        C++;
        if (C >= 4)
        {
            C = 0;
        }
    }

    private static void r(int index)
    {
        // Values 20 and above share the row of value - 20. b_3 has 6 rows, so e_6 entries modulo
        // 20 must stay within 0 to 5.
        e_7 = new StringBuffer()
            .append(a_3(b_3[e_6[index] % 20][0]))
            .append(": ")
            .append(a_3(b_3[e_6[index] % 20][1]))
            .toString();
    }

    private static void s(int index)
    {
        r(index);
        p();
    }

    public static boolean a_12(int side)
    {
        if (side > 0)
        {
            // Entries of 20 and above go into the first free slot of a_28.a_5, stored modulo 20.
            // Slots 1 and 2 are mirrored in j_3 and k_3 and start the blink. The result is true
            // even when no slot is free.
            if (e_6[I] > 19)
            {
                for (int slot = 0; slot < a_28.a_5.length; slot++)
                {
                    if (a_28.a_5[slot] == -1)
                    {
                        a_28.a_5[slot] = (byte)(e_6[I] % 20);
                        if (slot == 1)
                        {
                            j_3 = a_28.a_5[slot];
                            as = 30;
                            at = 1;
                        } else
                        if (slot == 2)
                        {
                            k_3 = a_28.a_5[slot];
                            as = 30;
                            at = 2;
                        }
                        return true;
                    }
                }

                return true;
            } else
            {
                // Entries below 20 only report whether R differs from f_6.length - 4.
                return R != f_6.length - 4;
            }
        } else
        {
            // Removing always clears slot 2 before slot 1. Slot 0 is never cleared here.
            if (k_3 != -1)
            {
                k_3 = -1;
                a_28.a_5[2] = -1;
            } else
            {
                j_3 = -1;
                a_28.a_5[1] = -1;
            }
            return true;
        }
    }

    private static void K()
    {
        h(158);
        I = 0;
        J = 0;
        K = 0;
        L = 0;
        N();
        s(I);
        if (J > 3)
        {
        }
    }

    public static void h(int textId)
    {
        int width = a(a_3(textId), a_30);
        aq = 320;
        ar = 640 + width;
    }

    public static void p()
    {
        int width = a(e_7, a_30);
        ao = 320;
        ap = 640 + width;
    }

    // Draws a text centred, or scrolls it as two copies when it is wider than the screen or scrolling is forced
    public static void a(Graphics graphics, String text, int x, int wrapX, int y, int slot, boolean forceScroll)
    {
        if (text == null)
        {
            return;
        }
        int firstX = x;
        int secondX = wrapX;
        int width = a(text, a_30);
        graphics.setColor(0xffffff);
        if (width > 640 || forceScroll)
        {
            // The first copy wraps to 640 after travelling two widths off the left edge. The
            // second wraps to 320 + width after width + 320. Both move 8 px per call.
            if (firstX <= 0 - width * 2)
            {
                firstX = 640;
            } else
            {
                firstX -= 8;
            }
            if (secondX <= 0 - width - 320)
            {
                secondX = 320 + width;
            } else
            {
                secondX -= 8;
            }
            int offset = 0;
            for (int index = 0; index < text.length(); index++)
            {
                // Characters are drawn one by one, and only those starting within 15 px of the 640
                // px screen.
                if (firstX + offset > -15 && firstX + offset < 655)
                {
                    a(graphics, (new StringBuffer()).append("").append(text.charAt(index)).toString(), firstX + offset, y, 0, 0xffffff, 20);
                }
                if (secondX + offset > -15 && secondX + offset < 655)
                {
                    a(graphics, (new StringBuffer()).append("").append(text.charAt(index)).toString(), secondX + offset, y, 0, 0xffffff, 20);
                }
                offset += a_30.charWidth(text.charAt(index));
            }

        } else
        {
            a(graphics, text, (640 - width) / 2, y, 0, 0xffffff, 20);
        }
        // Positions are kept only for slot 0 (aq/ar) and slot 1 (ao/ap). The centred path stores
        // them back unchanged.
        if (slot == 0)
        {
            aq = firstX;
            ar = secondX;
        }
        if (slot == 1)
        {
            ao = firstX;
            ap = secondX;
        }
        graphics.setColor(0);
    }

    public static void i(int direction)
    {
        int next = I;
        int previous = I;
        if (direction == 1)
        {
            // a_6.b(7) runs only when the selection can actually move.
            if (next <= J - 2)
            {
                a_6.b(7);
            }
            if (++next > J - 2)
            {
                I = J - 1;
            } else
            {
                I = next;
            }
            if (I > 2)
            {
                if (L < 2)
                {
                    L++;
                } else
                if (K < J - 3)
                {
                    K++;
                }
            } else
            if (L < 2)
            {
                L++;
            }
        } else
        if (direction == -1)
        {
            if (next >= 1)
            {
                a_6.b(7);
            }
            if (--next < 1)
            {
                I = 0;
            } else
            {
                I = next;
            }
            if (I < J - 3)
            {
                if (K > 0 && L == 0)
                {
                    K--;
                    L = 0;
                } else
                if (L > 0)
                {
                    L--;
                }
            } else
            if (L > 0)
            {
                L--;
            }
        }
        if (J <= 3)
        {
        }
        // e_7 and its scroll are rebuilt only when the selection changed.
        if (previous != I)
        {
            s(I);
        }
    }

    private static void b(Graphics graphics, int offsetY)
    {
        int drawn = 0;
        for (int slot = 0; slot < a_28.a_5.length; slot++)
        {
            if (a_28.a_5[slot] != -1)
            {
                // The slot that was just filled blinks while the timer runs
                if (slot != at || slot == at && as % 4 != 0)
                {
//Slot body
                    b_7[32] = (short)(120 + 24 * drawn + 134);
                    // Filled slots are packed left at 24 px steps from x 254, whatever their slot
                    // number.
                    c_4[32] = (short)((320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 59 - 33 - offsetY);
                    b_6[32] = 0;
                    a(graphics, 32);
//Slot type
                    b_7[30] = (short)(120 + 24 * drawn + 134);
                    c_4[30] = (short)((320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 59 - 33 - offsetY);
                    b_6[30] = a_28.a_5[slot];
                    a(graphics, 30);

                }
                drawn++;
            }
        }

    }

    private static void c(Graphics graphics, int offsetY)
    {
        int row = 0;
        // Exactly three rows are drawn from K, so e_6 must hold at least K + 3 entries.
        for (int index = K; index < 3 + K; index++)
        {
            int rowY = (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 + 68 - offsetY + 25 * row;
            b_6[58] = (byte)(L == index - K ? 0 : 1);
            b_7[58] = (short)(73 + 280);
            c_4[58] = (short)rowY;
            a(graphics, 58);
//Slot type
            b_6[30] = (byte)(e_6[index] % 20 + (e_6[index] >= 20 ? 0 : 6));
            b_7[30] = (short)(77 + 280);
            c_4[30] = (short)rowY;
            a(graphics, 30);
            if (e_6[index] < 20)
            {
                b_6[37] = 0;
                b_7[37] = (short)(100 + 280);
                c_4[37] = (short)rowY;
                a(graphics, 37);
                row++;
            } else
            {
                row++;
            }
        }

    }

    public static void a(Graphics graphics, int width, int height, int unused)
    {

        a(graphics, width, height);
        if (h_3)
        {
            j_2 = true;
            a(graphics, false);
        } else
        {
//Green
            graphics.setColor(306432);
            graphics.fillRect(0, a_30.getHeight() + 4, 640, 320);
            int offsetY = (a_30.getHeight() + 0) / 2;
//Blue
            graphics.setColor(21998);
            graphics.fillRect(0, a_30.getHeight() + 4, 640, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0 - (a_30.getHeight() + 4));
            // A grid of 11 columns of 64 px covers the 640 px width. Its three rows start at y
            // 160.
            for (int tileRow = 0; tileRow < 3; tileRow++)
            {
                for (int tileColumn = 0; tileColumn < 11; tileColumn++)
                {
                    b_6[1] = 0;
                    b_7[1] = (short)(64 * tileColumn);
                    c_4[1] = (short)(160 + 64 * tileRow);
                    a(graphics, 1);
                }
            }
            graphics.drawImage(b_12, 0, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0, 20);
            c(graphics);
            a(graphics, 47, 35, i_3, 232, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0);
            c(graphics, 232, (320 + (a_30.getHeight() + 4) - 159 - 20) / 2 + 0);
            q(graphics);
            c(graphics, offsetY);
            b(graphics, offsetY);
            // The scrolling description turns red when the selected entry is below 20.
            if (e_6[I] < 20)
            {
                graphics.setColor(255, 0, 0);
            } else
            {
                graphics.setColor(0xffffff);
            }
            a(graphics, e_7, ao, ap, 300 - a_30.getHeight() - 2 - 0, 1, true);
            p(graphics);
        }
    }

    public static void c(Graphics graphics, int x, int y)
    {
        // Part values 0 and 2 never get an overlay, and -1 marks an empty slot.
        if (a_15[i_3][3] != 0 && a_15[i_3][3] != 2)
        {
            c(graphics, i_3, a_15[i_3][3], x, y);
        }
        if (j_3 != -1 && j_3 != 0 && j_3 != 2)
        {
            c(graphics, i_3, j_3, x, y);
        }
        if (k_3 != -1 && k_3 != 0 && k_3 != 2)
        {
            c(graphics, i_3, k_3, x, y);
        }
    }

    public static void c(Graphics graphics, int car, int part, int x, int y)
    {
        b_6[c_11[part]] = h_2;
        // g_5 holds x/y offset pairs per car at index part * 2. Part 1 also draws sprite 41 with
        // the pair at 12 and 13.
        b_7[c_11[part]] = (short)(x + 15 + g_5[car][part * 2]);
        c_4[c_11[part]] = (short)(y + 70 + g_5[car][part * 2 + 1]);
        a(graphics, c_11[part]);
        if (part == 1)
        {
            b_6[41] = h_2;
            b_7[41] = (short)(x + 15 + g_5[car][12]);
            c_4[41] = (short)(y + 70 + g_5[car][13]);
            a(graphics, 41);
        }
    }

    public static int c_3()
    {
        // These are the six name ids of a_16 column 0, so the result is the widest name in the
        // table.
        String s = a_3(117);
        int width = a_30.stringWidth(s);
        String s1 = a_3(151);
        width = ((width - a_30.stringWidth(s1) <= 0) ? a_30.stringWidth(s1) : width);
        String s2 = a_3(30);
        width = ((width - a_30.stringWidth(s2) <= 0) ? a_30.stringWidth(s2) : width);
        String s3 = a_3(8);
        width = ((width - a_30.stringWidth(s3) <= 0) ? a_30.stringWidth(s3) : width);
        String s4 = a_3(81);
        width = ((width - a_30.stringWidth(s4) <= 0) ? a_30.stringWidth(s4) : width);
        String s5 = a_3(76);
        width = ((width - a_30.stringWidth(s5) <= 0) ? a_30.stringWidth(s5) : width);
        return width;
    }

    public static void q()
    {
        int height = a_30.getHeight();
        h(125);
        l(4);
        M = 2;
        N = 2;
        O = 7;
        int rowHeight;
        // Rows are at least 20 px plus the gap N.
        if (a_30.getHeight() - 20 > 0)
        {
            rowHeight = height + N;
        } else
        {
            rowHeight = 20 + N;
        }
        // Unless p_3 is set, the page has one header row instead of two.
        if (M > 0 && !p_3)
        {
            M--;
        }
        if (a_30.getHeight() - 20 > 0)
        {
            P = (320 + (a_30.getHeight() + 4) - 20 - O * M - (4 + M) * rowHeight + N - N - O) / 2 + ((N + O) / 4) * 3;
        } else
        {
            // For example, a 16 px font gives rowHeight 22 and M 1: P = (340 - 20 - 23 - 88 - 7 -
            // 1) / 2 + 2 * 3 = 106.
            P = (320 + (a_30.getHeight() + 4) - 20 - (O + height) * M - 4 * rowHeight + N - N - O - 1) / 2 + ((N + O + 1) / 4) * 3;
        }
    }

    private static void a(Graphics graphics, byte frame, int x, int y)
    {
        b_6[33] = frame;
        b_7[33] = (short)x;
        c_4[33] = (short)y;
        a(graphics, 33);
    }

    public static void d(Graphics graphics)
    {
        int x = 0;
        String suffix = null;

        int textOffsetY = 0;
        int iconOffsetY = 0;
        int height = a_30.getHeight();
        int maxWidth = c_3();
        int top = P;
        int rowHeight;
        if (a_30.getHeight() - 20 > 0)
        {
            rowHeight = height + N;
            iconOffsetY = (height - 20) / 2 + 0;
        } else
        {
            rowHeight = 20 + N;
            textOffsetY = (rowHeight - height) / 2 - 2;
        }
        int headerHeight = height + O;
        // Without one or two header rows, the area above the table is filled as a plain band with
        // border lines.
        if (M != 2 && M != 1)
        {
            graphics.setColor(45056);
            graphics.fillRect(0, a_30.getHeight() + 4, 640, top - (a_30.getHeight() + 4) - 1);
            graphics.setColor(0);
            graphics.drawLine(0, a_30.getHeight() + 4, 640, a_30.getHeight() + 4);
            graphics.drawLine(0, top - 1 - 1, 640, top - 1 - 1);
        } else
        {
//Page header
            int suffixWidth = 0;
            String title;
            if (p_3)
            {
                // An s_4 of 10 shows text 32. Otherwise the title is numbered s_4 + 1, and with
                // q_3 it uses text 18 + s_4.
                if (s_4 != 10)
                {
                    if (q_3)
                    {
                        title = (new StringBuffer())
                            .append(s_4 + 1)
                            .append(". ")
                            .append(a_3(18 + s_4))
                            .toString();
                    } else
                    {
                        title = (new StringBuffer())
                            .append(s_4 + 1)
                            .append(". ")
                            .append(a_3(123))
                            .toString();
                    }
                    suffix = "";
                } else
                {
                    title = a_3(32);
                    suffix = "";
                }
                suffixWidth = a_30.stringWidth("");
            } else
            {
                title = a_3(157);
            }
            int titleWidth = a_30.stringWidth(title) + 0;
            x = (640 - titleWidth - suffixWidth) / 2 + 0;
            graphics.drawImage(c_12, 0, top + 0, 20);
            a(graphics, title, x, top + 5, 0, 16777215, 20);
            if (p_3)
            {
                a(graphics, suffix, x + titleWidth, top, 0, 16777215, 20);
            }
        }

        if (p_3)
        {
            if (M == 2)
            {
                String caption = a_3(107);
                int captionWidth = a_30.stringWidth(caption);
                int columnWidth = 40 + maxWidth;
                int captionX;
                int columnEnd;
                // The left column is as wide as the larger of the caption and 40 + the widest
                // name.
                if (columnWidth < captionWidth)
                {
                    captionX = 60 + 54;
                    columnEnd = 60 + 54 + captionWidth;
                } else
                {
                    captionX = 60 + 54 + ((40 + maxWidth) - captionWidth) / 2;
                    columnEnd = 60 + 54 + columnWidth;
                }
                graphics.drawImage(c_12, 0, top + headerHeight + 0, 20);
                a(graphics, caption, captionX, top + headerHeight + 5, 0, 16777215, 20);
                String caption2 = a_3(116);
                int caption2Width = a_30.stringWidth(caption2);
                int caption2X = columnEnd + (640 - columnEnd - caption2Width) / 2 + 60 + 26;
                a(graphics, caption2, caption2X, top + headerHeight + 5, 0, 16777215, 20);
                x = caption2X + caption2Width / 2;
            } else
            {
                x = (60 + 694 + maxWidth) / 2 + 60 + 26;
            }
        }
//Page
        int rowsTop = top + headerHeight * M;
        int length;
        if (p_3)
        {
            // The result page lists every c_8 row. The other page always lists 4, reading c_8 for
            // each, so c_8 needs at least 4 rows.
            length = c_8.length;
        } else
        {
            length = 4;
        }
        if (!p_3)
        {
            x = (600 - maxWidth) / 2;
        }
        rowsTop += 0;
        for (int row = 0; row < length; row++)
        {
            rowsTop += 0;
            graphics.drawImage(c_12, 0, rowsTop + rowHeight * row - 3, 20);
            String name;
            if (p_3)
            {
                name = a_3(a_16[c_8[row][0]][0]);
            } else
            if (row <= ab)
            {
                name = a_3(a_16[c_8[row][0]][0]);
            } else
            {
                name = null;
            }
            if (p_3)
            {
                a(graphics, c_8[row][0], 114, rowsTop + iconOffsetY + rowHeight * row);
            } else
            if (row <= ab)
            {
                a(graphics, c_8[row][0], x, rowsTop + iconOffsetY + rowHeight * row);
            } else
            {
                a(graphics, (byte)6, x, rowsTop + iconOffsetY + rowHeight * row);
            }
            int color;
            if (c_8[row][0] == i_3)
            {
                color = 16735653;
            } else
            {
                color = 0;
            }
            if (p_3)
            {
                a(graphics, name, 154, rowsTop + textOffsetY + rowHeight * row, color, 16777215, 20);
                // Anchor 17 is Graphics.HCENTER | TOP, centring the number on x. Anchor 20
                // elsewhere is TOP | LEFT.
                a(graphics, (new StringBuffer()).append("").append(c_8[row][1]).toString(), x, rowsTop + textOffsetY + rowHeight * row, color, 16777215, 17);
            } else
            if (row <= ab)
            {
                a(graphics, name, x + 20 + 20, rowsTop + textOffsetY + rowHeight * row, color, 16777215, 20);
            } else
            {
                a(graphics, "---", x + 20 + 20, rowsTop + textOffsetY + rowHeight * row, 7023108, 13131306, 20);
            }
        }

//Footer
        b_6[55] = 0;
        b_7[55] = 2;
        // The footer sits below c_8.length rows, even when fewer rows were drawn.
        c_4[55] = (short)(rowsTop + rowHeight * c_8.length - 1 - 1);
        a(graphics, 55);
        b_6[56] = 0;
        b_7[56] = 614;
        c_4[56] = (short)(rowsTop + rowHeight * c_8.length - 1 - 1);
        a(graphics, 56);
    }

}
