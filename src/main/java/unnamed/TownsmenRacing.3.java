package unnamed;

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
    private static Vector c;
    private static boolean s;
    public static int b_2;
    private static Vector d;
    public static Image[] a_18;
    public static byte[] b_6;
    public static short[] b_7;
    public static short[] c_4;
    public static int f;
    public static boolean f_2;
    public static String b_8;
    public static String c_7;
    public static int g_4;
    public static int h;
    public static int i;
    public static int j;
    public static int[][] a_19;
    public static int k;
    public static int l;
    public static int m;
    public static int n;
    public static int o;
    public static boolean g_2;
    public static int p;
    public static byte[][] b_10;
    public static byte c_10;
    public static byte d_7;
    public static byte e_4;
    public static int q;
    private static int ao;
    private static int ap;
    public static String e_7;
    public static byte g_6;
    public static byte h_2;
    public static int R;
    public static byte[] g_7;
    public static byte[][] h_4;
    public static byte o_2;
    public static int[][] c_13;
    public static D a_28;
    public static boolean p_3;
    public static byte u_2;
    public static Font a_30;

    /**
     * Only state 11 draws sub-state content. Every call, whatever the state, ends with n(graphics)
     * and sets f_2 to true.
     */
    public static void b(Graphics graphics) {
        switch(TownsmenRacing.a_7) {
            case 11: {
                switch(TownsmenRacing.b_2) {
                    case 1: {
                        TownsmenRacing.e(graphics);
                        TownsmenRacing.f(graphics);
                        TownsmenRacing.g(graphics);
                        // mask everything outside the track view
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 200, 320);
                        graphics.fillRect(440, 0, 640, 320);
                        graphics.fillRect(0, 0, 640, 0);
                        graphics.fillRect(0, 320, 640, 320);
                        TownsmenRacing.h(graphics);
                        // These four calls run only while a_28.c is 0.
                        if(TownsmenRacing.a_28.c == 0) {
                            TownsmenRacing.i(graphics);
                            TownsmenRacing.j(graphics);
                            TownsmenRacing.k(graphics);
                            TownsmenRacing.l(graphics);
                        }
                        break;
                    }
                    case 2: {
                        String title = TownsmenRacing.b_8;
                        graphics.setColor(0);
                        // The box is centred on (320, 160) around the title. Example: text 100
                        // wide and 20 high gives a black box at (260, 140) sized 119x39. The
                        // coloured box sits 1 px inside at 117x37, with a white outline at (261,
                        // 141) sized 116x36.
                        graphics.fillRect(320 - TownsmenRacing.a_30.stringWidth(title) / 2 - 10, 160 - (TownsmenRacing.a_30.getHeight() / 2) - 10, TownsmenRacing.a_30.stringWidth(title) + 19, TownsmenRacing.a_30.getHeight() + 19);
                        graphics.setColor(14106623);
                        graphics.fillRect(320 - TownsmenRacing.a_30.stringWidth(title) / 2 - 10 + 1, 160 - (TownsmenRacing.a_30.getHeight() / 2) - 10 + 1, TownsmenRacing.a_30.stringWidth(title) + 17, TownsmenRacing.a_30.getHeight() + 17);
                        graphics.setColor(16777215);
                        graphics.drawRect(320 - TownsmenRacing.a_30.stringWidth(title) / 2 - 9, 160 - (TownsmenRacing.a_30.getHeight() / 2) - 9, TownsmenRacing.a_30.stringWidth(title) + 16, TownsmenRacing.a_30.getHeight() + 16);
                        TownsmenRacing.a(graphics, title, 320 - TownsmenRacing.a_30.stringWidth(title) / 2, 160 - (TownsmenRacing.a_30.getHeight() / 2) + 0, 0, 16777215, 20);
                        String subtitle = TownsmenRacing.c_7;
                        // A black band is laid behind the subtitle when it is scrolled or when u_2
                        // is -1. Example: font height 20 gives a band from y 288, 24 px high.
                        if(TownsmenRacing.a_30.stringWidth(subtitle) > 640 || TownsmenRacing.u_2 == -1) {
                            graphics.setColor(0);
                            graphics.fillRect(0, 320 - TownsmenRacing.a_30.getHeight() - (TownsmenRacing.a_30.getHeight() / 2) + 0 - 2, 640, TownsmenRacing.a_30.getHeight() + 4);
                        }

                        // text wider than the screen is scrolled
                        if(TownsmenRacing.a_30.stringWidth(subtitle) > 640) {
                            TownsmenRacing.e_7 = subtitle;
                            // g_2 makes p() run only on the first frame a long subtitle is shown.
                            // It stays true afterwards, so p() does not run again from here.
                            if(!TownsmenRacing.g_2) {
                                TownsmenRacing.p();
                                TownsmenRacing.g_2 = true;
                            }

                            TownsmenRacing.a(graphics, TownsmenRacing.e_7, TownsmenRacing.ao, TownsmenRacing.ap, 320 - TownsmenRacing.a_30.getHeight() - (TownsmenRacing.a_30.getHeight() / 2) + 0, 1, true);
                            break;
                        }

                        TownsmenRacing.a(graphics, subtitle, 320 - TownsmenRacing.a_30.stringWidth(subtitle) / 2, 320 - TownsmenRacing.a_30.getHeight() - (TownsmenRacing.a_30.getHeight() / 2) + 0, 0, 16777215, 20);
                        break;
                    }
                    case 3: {
                        TownsmenRacing.b(graphics, 108, 23009, 23009, TownsmenRacing.q);
                        break;
                    }
                    case 4: {
                        if(TownsmenRacing.p_3) {
                            TownsmenRacing.b(graphics, 125, 23009, 23009);
                            break;
                        }

                        TownsmenRacing.b(graphics, 105, 23009, 23009);
                        break;
                    }
                    case 5: {
                        TownsmenRacing.a(graphics, 158, 23009, 23009);
                        // g_6 counts frames, and every second frame h_2 flips between 0 and 1.
                        ++TownsmenRacing.g_6;
                        if(TownsmenRacing.g_6 >= 2) {
                            TownsmenRacing.g_6 = 0;
                            ++TownsmenRacing.h_2;
                            if(TownsmenRacing.h_2 >= 2) {
                                TownsmenRacing.h_2 = 0;
                            }
                        }

                        System.gc();
                        break;
                    }
                    case 6: {
                        // Only R values 2 and 4 draw anything here, each with its own value.
                        if(TownsmenRacing.R == 2) {
                            TownsmenRacing.b(graphics, 173, 23009, 23009, TownsmenRacing.c_10);
                            break;
                        }

                        if(TownsmenRacing.R == 4) {
                            TownsmenRacing.b(graphics, 173, 23009, 23009, TownsmenRacing.d_7);
                        }
                        break;
                    }
                    case 7: {
                        // The frame counter only advances while e_4 is set. The value -1 leaves
                        // both counters untouched.
                        if(TownsmenRacing.e_4 != -1) {
                            TownsmenRacing.d(graphics, 174, 23009, 23009, TownsmenRacing.e_4);
                            ++TownsmenRacing.g_6;
                            if(TownsmenRacing.g_6 >= 2) {
                                TownsmenRacing.g_6 = 0;
                                ++TownsmenRacing.h_2;
                                if(TownsmenRacing.h_2 >= 2) {
                                    TownsmenRacing.h_2 = 0;
                                }
                            }
                        }

                        System.gc();
                        break;
                    }
                    case 8: {
                        TownsmenRacing.m(graphics);
                        break;
                    }
                    case 9: {
                        TownsmenRacing.a(graphics, true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        TownsmenRacing.n(graphics);
        TownsmenRacing.f_2 = true;
    }

    /**
     * Fills the track view, advances the k counter, then draws every visible track segment as a
     * 4x4 grid of 32 px cells.
     */
    private static void e(Graphics graphics) {
        int startX = TownsmenRacing.i;
        int startY = TownsmenRacing.j;
        graphics.setColor(306432);
        // The fill spans x 200..440, the same strip left open by the black masks in b().
        graphics.fillRect(200, 0, 241, 320);
        ++TownsmenRacing.k;
        // Theme 0 doubles the wrap length of k.
        int speedFactor = TownsmenRacing.o_2 == 0 ? 2 : 1;
        // The counter k wraps at speedFactor times period. Column 3 of the active c_13 row gives
        // the period, and 0 there is read as 2. Example: o_2 = 0 gives 2 * 2, so k runs 0..3. o_2
        // = 1 has column 3 equal to 0, so it gives 1 * 2 and k runs 0..1.
        int period = TownsmenRacing.c_13[TownsmenRacing.o_2][3] == 0 ? 2 : TownsmenRacing.c_13[TownsmenRacing.o_2][3];
        if(TownsmenRacing.k >= speedFactor * period) {
            TownsmenRacing.k = 0;
        }

        int x = TownsmenRacing.i;
        int y = TownsmenRacing.j;
        int laneX = x;
        int laneY = y;
        // One slot per cell. The switch below writes up to index 15, so h must be at least 16. The
        // stepping below treats cells 0..15 as a 4x4 grid.
        byte[] markers = new byte[TownsmenRacing.h];
        for(int lane = 0; lane < TownsmenRacing.g_4; ++lane) {
            // Segment origins are offsets from (i, j) read from row lane + 1, so a_19 needs at
            // least g_4 + 1 rows. Segment 0 starts at (i, j) itself.
            int nextX = TownsmenRacing.a_19[lane + 1][0] + TownsmenRacing.i;
            int nextY = TownsmenRacing.a_19[lane + 1][1] + TownsmenRacing.j;
            // Only the segment origin is tested here, with strict bounds. Each cell is tested
            // again before it is drawn. A segment whose origin is outside is skipped whole and
            // drawing jumps to the next origin.
            if(laneX > TownsmenRacing.l && laneX < TownsmenRacing.m && laneY > TownsmenRacing.n && laneY < TownsmenRacing.o) {
                // The array is reused for every segment, so stale markers must be cleared. -1
                // means no marker in that cell.
                for(int cell = 0; cell < markers.length; ++cell) {
                    markers[cell] = -1;
                }

                // border markers of the 4x4 segment, by segment type
                switch(TownsmenRacing.g_7[lane]) {
                    case 0:
                    case 1: {
                        markers[0] = 3;
                        markers[3] = 3;
                        markers[4] = 3;
                        markers[7] = 3;
                        markers[8] = 3;
                        markers[11] = 3;
                        markers[12] = 3;
                        markers[15] = 3;
                        break;
                    }
                    case 2:
                    case 3: {
                        markers[0] = 1;
                        markers[1] = 1;
                        markers[2] = 1;
                        markers[3] = 1;
                        markers[12] = 1;
                        markers[13] = 1;
                        markers[14] = 1;
                        markers[15] = 1;
                        break;
                    }
                    case 4:
                    case 5: {
                        markers[0] = 0;
                        markers[3] = 3;
                        markers[7] = 3;
                        markers[11] = 4;
                        markers[12] = 1;
                        markers[13] = 1;
                        markers[14] = 4;
                        break;
                    }
                    case 6:
                    case 7: {
                        markers[0] = 1;
                        markers[1] = 1;
                        markers[2] = 2;
                        markers[7] = 2;
                        markers[11] = 3;
                        markers[12] = 0;
                        markers[15] = 3;
                        break;
                    }
                    case 8:
                    case 9: {
                        markers[0] = 3;
                        markers[3] = 0;
                        markers[4] = 3;
                        markers[8] = 2;
                        markers[13] = 2;
                        markers[14] = 1;
                        markers[15] = 1;
                        break;
                    }
                    case 10:
                    case 11: {
                        markers[1] = 4;
                        markers[2] = 1;
                        markers[3] = 1;
                        markers[4] = 4;
                        markers[8] = 3;
                        markers[12] = 3;
                        markers[15] = 0;
                        break;
                    }
                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        markers[0] = 0;
                        markers[3] = 0;
                        markers[12] = 0;
                        markers[15] = 0;
                        break;
                    }
                    case 16:
                    case 21: {
                        markers[0] = 3;
                        markers[3] = 3;
                        markers[4] = 3;
                        markers[7] = 3;
                        markers[8] = 2;
                        markers[11] = 4;
                        markers[13] = 2;
                        markers[14] = 4;
                        break;
                    }
                    case 17:
                    case 20: {
                        markers[1] = 4;
                        markers[2] = 2;
                        markers[4] = 4;
                        markers[7] = 2;
                        markers[8] = 3;
                        markers[11] = 3;
                        markers[12] = 3;
                        markers[15] = 3;
                        break;
                    }
                    case 18:
                    case 23: {
                        markers[0] = 1;
                        markers[1] = 1;
                        markers[2] = 2;
                        markers[7] = 2;
                        markers[11] = 4;
                        markers[12] = 1;
                        markers[13] = 1;
                        markers[14] = 4;
                        break;
                    }
                    case 19:
                    case 22: {
                        markers[1] = 4;
                        markers[2] = 1;
                        markers[3] = 1;
                        markers[4] = 4;
                        markers[8] = 2;
                        markers[13] = 2;
                        markers[14] = 1;
                        markers[15] = 1;
                        break;
                    }
                    default: {
                        break;
                    }
                }

                for(int cell = 0; cell < TownsmenRacing.h; ++cell) {
                    if(x > TownsmenRacing.l && x < TownsmenRacing.m && y > TownsmenRacing.n && y < TownsmenRacing.o) {
                        // chequered start/finish line on the first and last segment
                        if(lane == 0 || lane == TownsmenRacing.g_7.length - 1) {
                            int lineDx = 0;
                            int lineDy = 0;
                            int stepX = 0;
                            int stepY = 0;
                            int drawLine = 0;
                            switch(TownsmenRacing.g_7[lane]) {
                                case 16:
                                case 21: {
                                    // Four alternating 8x8 squares, stepped 8 px, fill the 32 px
                                    // width of one cell. Types 16/21 mark the top row (cells
                                    // 0..3). Types 17/20 mark the bottom row, shifted 24 px down
                                    // to the cell's lower edge. Types 18/23 and 19/22 do the same
                                    // down the left and right columns.
                                    stepX = 8;
                                    if(cell >= 0 && cell <= 3) {
                                        drawLine = 1;
                                    }

                                    break;
                                }
                                case 17:
                                case 20: {
                                    lineDy = 24;
                                    stepX = 8;
                                    if(cell >= 12 && cell <= 15) {
                                        drawLine = 1;
                                    }

                                    break;
                                }
                                case 18:
                                case 23: {
                                    stepY = 8;
                                    if(cell != 0 && cell != 4 && cell != 8 && cell != 12) {
                                        break;
                                    }

                                    drawLine = 1;
                                    break;
                                }
                                case 19:
                                case 22: {
                                    lineDx = 24;
                                    stepY = 8;
                                    if(cell != 3 && cell != 7 && cell != 11 && cell != 15) {
                                        break;
                                    }

                                    drawLine = 1;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }

                            if(drawLine != 0) {
                                // Tile drawing below narrows the clip to a single frame, so it
                                // must be widened again before the squares are filled.
                                graphics.setClip(0, 0, 640, 320);
                                graphics.setColor(0);
                                graphics.fillRect(x + lineDx, y + lineDy, 8, 8);
                                graphics.setColor(16777215);
                                graphics.fillRect(x + lineDx + stepX, y + lineDy + stepY, 8, 8);
                                graphics.setColor(0);
                                graphics.fillRect(x + lineDx + stepX * 2, y + lineDy + stepY * 2, 8, 8);
                                graphics.setColor(16777215);
                                graphics.fillRect(x + lineDx + stepX * 3, y + lineDy + stepY * 3, 8, 8);
                            }
                        }

                        // crossing segments may take their cells from a linked segment
                        int sourceLane = lane;
                        // Only types 12..15 with a non-negative link read cells from another
                        // segment. The link value plus 1 is the row used, and a negative link
                        // keeps the segment's own cells.
                        if(TownsmenRacing.g_7[lane] >= 12 && TownsmenRacing.g_7[lane] <= 15 && TownsmenRacing.b_10[lane][0] >= 0) {
                            sourceLane = TownsmenRacing.b_10[lane][0] + 1;
                        }

                        // A cell is drawn when either the segment or its linked segment has a
                        // value of 0 or more. The segment's own value wins.
                        if(TownsmenRacing.h_4[lane][cell] >= 0 || TownsmenRacing.h_4[sourceLane][cell] >= 0) {
                            int sprite = TownsmenRacing.c_13[TownsmenRacing.o_2][1];
                            int tileFrame;
                            if(TownsmenRacing.h_4[lane][cell] >= 0) {
                                tileFrame = TownsmenRacing.h_4[lane][cell];
                            }
                            else {
                                tileFrame = TownsmenRacing.h_4[sourceLane][cell];
                            }

                            int offsetX = 0;
                            int offsetY = 0;
                            // Value ranges pick the sprite. 23 and up uses sprite 30 with frame
                            // value - 23. 12..22 uses sprite 5 with frame value - 12. Both get a 4
                            // px offset. Below 12 the theme sprite is kept. Example: 25 gives
                            // sprite 30, frame 2. 14 gives sprite 5, frame 2. 7 gives the theme
                            // sprite.
                            if(tileFrame >= 23) {
                                sprite = 30;
                                if(TownsmenRacing.h_4[lane][cell] >= 0) {
                                    tileFrame = TownsmenRacing.h_4[lane][cell] - 12 - 11;
                                }
                                else {
                                    tileFrame = TownsmenRacing.h_4[sourceLane][cell] - 12 - 11;
                                }

                                offsetX = 4;
                                offsetY = 4;
                            }
                            else if(tileFrame >= 12) {
                                sprite = 5;
                                if(TownsmenRacing.h_4[lane][cell] >= 0) {
                                    tileFrame = TownsmenRacing.h_4[lane][cell] - 12;
                                }
                                else {
                                    tileFrame = TownsmenRacing.h_4[sourceLane][cell] - 12;
                                }

                                offsetX = 4;
                                offsetY = 4;
                            }

                            if(sprite == TownsmenRacing.c_13[TownsmenRacing.o_2][1]) {
                                // Only theme-sprite frames are halved, so 7 becomes frame 3. The
                                // shown themes use sprites 3, 20 and 21, none of which is 5 or 30.
                                tileFrame /= 2;
                            }

                            int spriteIndex = sprite;
                            // a_17 holds five shorts per sprite: image index, frame width, frame
                            // height, then x and y draw offsets.
                            int spec = spriteIndex * 5;
                            short frameWidth = TownsmenRacing.a_17[spec + 1];
                            short frameHeight = TownsmenRacing.a_17[spec + 2];
                            int columns = TownsmenRacing.a_18[TownsmenRacing.a_17[spec + 0]].getWidth() / frameWidth;
                            int rows = TownsmenRacing.a_18[TownsmenRacing.a_17[spec + 0]].getHeight() / frameHeight;
                            // The frame and position go into the shared per-sprite slots first,
                            // and the draw reads them back. These slots therefore always hold the
                            // last cell drawn with this sprite.
                            TownsmenRacing.b_6[sprite] = ((byte)tileFrame);
                            TownsmenRacing.b_7[sprite] = ((short)(x + offsetX));
                            TownsmenRacing.c_4[sprite] = ((short)(y + offsetY));
                            int drawX = TownsmenRacing.b_7[spriteIndex] + TownsmenRacing.a_17[spec + 3];
                            int drawY = TownsmenRacing.c_4[spriteIndex] + TownsmenRacing.a_17[spec + 4];
                            // Frames are laid out row by row on the sheet. Example: a 64 px wide
                            // sheet with 16 px frames has 4 columns, so frame 6 is column 2, row
                            // 1.
                            int column = TownsmenRacing.b_6[spriteIndex] % columns;
                            int row = TownsmenRacing.b_6[spriteIndex] / columns % rows;
                            graphics.setClip(drawX, drawY, frameWidth, frameHeight);
                            // Clipping to the frame rectangle and shifting the whole sheet leaves
                            // only that frame visible. Anchor 20 is TOP | LEFT.
                            graphics.drawImage(TownsmenRacing.a_18[TownsmenRacing.a_17[spec + 0]], drawX - column * frameWidth, drawY - row * frameHeight, 20);
                        }

                        if(markers[cell] > -1) {
                            int markerDx = 0;
                            int markerDy = 0;
                            // Marker offsets by value and cell. Value 1 in the bottom row drops 16
                            // px. Value 3 moves 13 px right in the right column and 3 px left
                            // elsewhere. Value 0 moves to the matching corner of cells 3, 12 and
                            // 15, and stays put in cell 0.
                            if(markers[cell] == 1 && (cell == 12 || cell == 13 || cell == 14 || cell == 15)) {
                                markerDy = 16;
                            }
                            else if(markers[cell] == 3) {
                                if(cell != 3 && cell != 7 && cell != 11 && cell != 15) {
                                    markerDx = -3;
                                }
                                else {
                                    markerDx = 13;
                                }
                            }
                            else if(markers[cell] == 0) {
                                if(cell == 3) {
                                    markerDx = 16;
                                }
                                else if(cell == 12) {
                                    markerDy = 16;
                                }
                                else if(cell == 15) {
                                    markerDx = 16;
                                    markerDy = 16;
                                }
                            }

                            int markerSprite = TownsmenRacing.c_13[TownsmenRacing.o_2][2];
                            int spec = markerSprite * 5;
                            short frameWidth = TownsmenRacing.a_17[spec + 1];
                            short frameHeight = TownsmenRacing.a_17[spec + 2];
                            int columns = TownsmenRacing.a_18[TownsmenRacing.a_17[spec + 0]].getWidth() / frameWidth;
                            int rows = TownsmenRacing.a_18[TownsmenRacing.a_17[spec + 0]].getHeight() / frameHeight;
                            TownsmenRacing.b_6[TownsmenRacing.c_13[TownsmenRacing.o_2][2]] = markers[cell];
                            TownsmenRacing.b_7[TownsmenRacing.c_13[TownsmenRacing.o_2][2]] = ((short)(x + markerDx));
                            TownsmenRacing.c_4[TownsmenRacing.c_13[TownsmenRacing.o_2][2]] = ((short)(y + markerDy));
                            int drawX = TownsmenRacing.b_7[markerSprite] + TownsmenRacing.a_17[spec + 3];
                            int drawY = TownsmenRacing.c_4[markerSprite] + TownsmenRacing.a_17[spec + 4];
                            int column = TownsmenRacing.b_6[markerSprite] % columns;
                            int row = TownsmenRacing.b_6[markerSprite] / columns % rows;
                            graphics.setClip(drawX, drawY, frameWidth, frameHeight);
                            graphics.drawImage(TownsmenRacing.a_18[TownsmenRacing.a_17[spec + 0]], drawX - column * frameWidth, drawY - row * frameHeight, 20);
                        }
                    }

                    // advance through the 4x4 grid of cells
                    x += 32;
                    if(cell != 3 && cell != 7 && cell != 11) {
                        if(cell == 15) {
                            x = nextX;
                            y = nextY;
                            laneX = nextX;
                            laneY = nextY;
                        }
                    }
                    else {
                        x -= 128;
                        y += 32;
                    }
                }
            }
            else {
                x = nextX;
                y = nextY;
                laneX = nextX;
                laneY = nextY;
            }
        }

        // Leave the clip covering the full 640x320 area for whatever draws next.
        graphics.setClip(0, 0, 640, 320);
    }

    static {
        // Per-sprite slots. Every sprite index used by the drawing code must stay below 60.
        TownsmenRacing.a_18 = new Image[60];
        TownsmenRacing.b_6 = new byte[60];
        TownsmenRacing.b_7 = new short[60];
        TownsmenRacing.c_4 = new short[60];
        TownsmenRacing.f = 0;
        TownsmenRacing.f_2 = false;
        TownsmenRacing.k = 0;
        // Visibility bounds for segment origins and cells. All tests are strict, so a value equal
        // to a bound counts as outside.
        TownsmenRacing.l = 72;
        TownsmenRacing.m = 504;
        TownsmenRacing.n = -128;
        TownsmenRacing.o = 448;
        TownsmenRacing.g_2 = false;
        TownsmenRacing.p = 4;
        TownsmenRacing.c_10 = -1;
        TownsmenRacing.d_7 = -1;
        TownsmenRacing.e_4 = -1;
        TownsmenRacing.q = 0;
        TownsmenRacing.ao = 0;
        TownsmenRacing.ap = 0;
        TownsmenRacing.g_6 = 0;
        TownsmenRacing.h_2 = 0;
        TownsmenRacing.R = 0;
        TownsmenRacing.o_2 = 0;
        // One row per theme, selected by o_2. Column 1 is the tile sprite, column 2 is the marker
        // sprite, and column 3 is the period for k, where 0 means 2.
        TownsmenRacing.c_13 = new int[][]{{1, 3, 2, 2, 30532, 4980593}, {18, 20, 23, 0, 11970149, 16763786}, {19, 21, 24, 0, 42239, 9109502}};
        TownsmenRacing.p_3 = false;
        TownsmenRacing.u_2 = -1;
    }
}
