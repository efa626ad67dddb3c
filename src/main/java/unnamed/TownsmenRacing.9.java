package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet that also receives command events from screens and items. Racer handling in g keeps its
 * working values in static fields shared by all racers.
 */
public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {

    private static Vector c;
    public static int i;
    public static int j;
    /**
     * Indexed by racer.s. Entries [0] and [1] are the x and y of that segment's origin.
     */
    public static int[][] a_19;
    /**
     * Indexed by racer.a_3, then by cell index 0 to 15. Tiles 1 and 3 mark walls. Cells 1, 2, 8
     * and 11 are also checked for 4 or 2 at corners.
     */
    public static byte[][] d_6;
    public static int D = 0;
    /**
     * One entry per segment, indexed by racer.s. The values 4 to 11 select which corners turn the
     * racer and what the snap after e_3 calls.
     */
    public static byte[] g_7;

    // racer position relative to the origin of its current segment
    public static int Z;
    public static int aa;

    // cell column, cell row and cell index of the racer in the 4x4 grid of 32 px cells
    public static byte p_2;
    public static byte q_2;
    public static byte r_2;

    /**
     * In g, ac and ad move only together, by 60, and ae and af only together, by 80. Their spacing
     * of 120 and 160 is never changed here.
     */
    public static int ac = 260;
    public static int ad = 380;
    public static int ae = 160;
    public static int af = 320;

    // Keeps the racer on the track of its segment: turns it at corners and pushes it back off the walls.
    public static void g(D racer) {

        // The segment origin is the a_19 entry for racer.s shifted by i and j. The same sum is
        // recomputed inside every loop below.
        Z = racer.a_4 - (a_19[racer.s][0] + i);
        aa = racer.b_2 - (a_19[racer.s][1] + j);

        // Integer division by 32 gives the cell. Only values above 3 are reset, to 0. An offset of
        // 70 gives column 2, and 130 gives 4, which becomes 0.
        p_2 = (byte) (Z / 32);
        q_2 = (byte) (aa / 32);

        if (p_2 > 3) {
            p_2 = 0;
        }
        if (q_2 > 3) {
            q_2 = 0;
        }
        // The row-major cell index runs 0 to 15 when both parts are in 0..3. Row 2, column 1 gives
        // 9.
        r_2 = (byte) (q_2 * 4 + p_2);

        switch (r_2) {
            case 0:
                // (Z + aa) / 2 is the distance from the top-left corner along the diagonal. Z = 10
                // and aa = 20 give 15, so the racer turns. Z = 20 and aa = 14 give 17, so it does
                // not. Only segments whose g_7 entry is 4 or 5 have this corner.
                if ((Z + aa) / 2 < 16 && (g_7[racer.s] == 4 || g_7[racer.s] == 5)) {
                    // Of the three e values tested at each corner, the first leaves e unchanged,
                    // clears state through i and j and is pushed out. The other two are given a
                    // new e and may lose a step of l.
                    if (racer.e == 7) {
                        // i runs only when r is neither 2 nor 12. g_2 is always cleared and j
                        // always called.
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        // Each step moves the racer one pixel along the diagonal. That raises Z +
                        // aa by 2 and the measured distance by 1, so the loop always ends. It runs
                        // at least once, so the racer moves even if it is already past the line.
                        // From a distance of 10 it takes 7 steps to reach 17, the first value past
                        // 16. The position is recomputed from a_4 and b_2 on every pass because Z
                        // and aa still hold the values from the start of the call.
                        do {
                            racer.a_4++;
                            racer.b_2++;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);
                    } else if (racer.e == 0) {
                        // The penalty applies only when f_3 and e_3 are both false and either i_2
                        // and g_2 are both 0, or p is none of 0, 2, 3, 5 and r is none of 1, 4, 5.
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            // l never goes below 0. When l reaches 0, d_2 is zeroed instead of
                            // keeping 75.
                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 1;

                        do {
                            racer.a_4++;
                            racer.b_2++;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);

                        // This happens only for a racer with a set, and never on the last segment
                        // listed in g_7. Both ends of the pair move by 60, keeping their gap of
                        // 120: 260..380 becomes 200..320.
                        if (racer.a && racer.s != g_7.length - 1) {
                            ac -= 60;
                            ad -= 60;
                        }
                    } else if (racer.e == 6) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 5;

                        do {
                            racer.a_4++;
                            racer.b_2++;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);

                        if (racer.a && racer.s != g_7.length - 1) {
                            // Both ends move by 80, keeping the gap of 160: 160..320 becomes
                            // 80..240.
                            ae -= 80;
                            af -= 80;
                        }
                    }
                }
                break;
            case 5:
                // Cell 5 joins the handling of cells 1 and 4 only while (Z + aa) / 2 is under 48.
                // From 48 on it is left alone.
                if ((Z + aa) / 2 >= 48) {
                    break;
                }
                // falls through
            case 1:
            case 4:
                // The tile is always read from cell 1 of the segment, whichever of cells 1, 4 or 5
                // the racer is in.
                if (d_6[racer.a_3][1] == 4) {
                    if (racer.e == 7) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        do {
                            racer.a_4++;
                            racer.b_2++;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);
                    } else if (racer.e == 0) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 1;

                        do {
                            racer.a_4++;
                            racer.b_2++;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac -= 60;
                            ad -= 60;
                        }
                    } else if (racer.e == 6) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 5;

                        do {
                            racer.a_4++;
                            racer.b_2++;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae -= 80;
                            af -= 80;
                        }
                    }

                    // e_3 is cleared before the snap so the reset below runs once per hit. g_7 for
                    // the segment decides which coordinate is snapped and whether c or d runs.
                    if (racer.e_3) {
                        racer.e_3 = false;
                        if (g_7[racer.s] == 11) {
                            // Written as +=, but the net effect sets b_2 to the origin y plus j
                            // plus 48, the middle of cell row 1. With origin y 200 and j 0, b_2
                            // ends at 248.
                            racer.b_2 += j + a_19[racer.s][1] + 32 + 16 - racer.b_2;
                            c(racer);
                        } else {
                            // This sets a_4 to the origin x plus i plus 48, the middle of cell
                            // column 1.
                            racer.a_4 += i + a_19[racer.s][0] + 32 + 16 - racer.a_4;
                            d(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;

                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    }
                }
                break;
            case 6:
                // 128 - Z mirrors the column across the four 32 px cells, so this measures from
                // the top-right corner. Cell 6 joins cells 2 and 7 only while that distance is
                // under 48.
                if ((128 - Z + aa) / 2 >= 48) {
                    break;
                }
                // falls through
            case 2:
            case 7:
                // The tile is always read from cell 2, whichever of cells 2, 6 or 7 the racer is
                // in.
                if (d_6[racer.a_3][2] == 2) {
                    if (racer.e == 1) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        // Here each step moves left and down, which still raises the mirrored
                        // distance by 1.
                        do {
                            racer.a_4--;
                            racer.b_2++;
                        } while ((128 - (racer.a_4 - (a_19[racer.s][0] + i)) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);
                    } else if (racer.e == 0) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 7;

                        do {
                            racer.a_4--;
                            racer.b_2++;
                        } while ((128 - (racer.a_4 - (a_19[racer.s][0] + i)) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac += 60;
                            ad += 60;
                        }
                    } else if (racer.e == 2) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 3;

                        do {
                            racer.a_4--;
                            racer.b_2++;
                        } while ((128 - (racer.a_4 - (a_19[racer.s][0] + i)) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae -= 80;
                            af -= 80;
                        }
                    }

                    if (racer.e_3) {
                        racer.e_3 = false;
                        if (g_7[racer.s] == 7) {
                            racer.b_2 += j + a_19[racer.s][1] + 32 + 16 - racer.b_2;
                            d(racer);
                        } else {
                            // 64 + 16 puts a_4 at the middle of cell column 2, origin x plus i
                            // plus 80.
                            racer.a_4 += i + a_19[racer.s][0] + 64 + 16 - racer.a_4;
                            c(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;

                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    }
                }
                break;
            case 3:
                // The mirrored distance from the top-right corner must be under 16. Only segments
                // whose g_7 entry is 8 or 9 have this corner.
                if ((128 - Z + aa) / 2 < 16 && (g_7[racer.s] == 8 || g_7[racer.s] == 9)) {
                    if (racer.e == 1) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        do {
                            racer.a_4--;
                            racer.b_2++;
                        } while ((128 - (racer.a_4 - (a_19[racer.s][0] + i)) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);
                    } else if (racer.e == 0) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 7;

                        do {
                            racer.a_4--;
                            racer.b_2++;
                        } while ((128 - (racer.a_4 - (a_19[racer.s][0] + i)) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac += 60;
                            ad += 60;
                        }
                    } else if (racer.e == 2) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 3;

                        do {
                            racer.a_4--;
                            racer.b_2++;
                        } while ((128 - (racer.a_4 - (a_19[racer.s][0] + i)) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae -= 80;
                            af -= 80;
                        }
                    }
                }
                break;
            case 9:
                // Z + 128 - aa mirrors the row, so this measures from the bottom-left corner. Cell
                // 9 joins cells 8 and 13 only while that distance is under 48.
                if ((Z + 128 - aa) / 2 >= 48) {
                    break;
                }
                // falls through
            case 8:
            case 13:
                // The tile is always read from cell 8, whichever of cells 8, 9 or 13 the racer is
                // in.
                if (d_6[racer.a_3][8] == 2) {
                    if (racer.e == 5) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        do {
                            racer.a_4++;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + 128 - (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);
                    } else if (racer.e == 4) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 3;

                        do {
                            racer.a_4++;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + 128 - (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac -= 60;
                            ad -= 60;
                        }
                    } else if (racer.e == 6) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 7;

                        do {
                            racer.a_4++;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + 128 - (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 48);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae += 80;
                            af += 80;
                        }
                    }

                    if (racer.e_3) {
                        racer.e_3 = false;
                        if (g_7[racer.s] == 9) {
                            // This sets b_2 to the middle of cell row 2, origin y plus j plus 80.
                            racer.b_2 += j + a_19[racer.s][1] + 64 + 16 - racer.b_2;
                            d(racer);
                        } else {
                            racer.a_4 += i + a_19[racer.s][0] + 32 + 16 - racer.a_4;
                            c(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;

                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    }
                }
                break;
            case 10:
                // Here the band sits at the far end. Cell 10 joins cells 11 and 14 only when (Z +
                // aa) / 2 is above 80.
                if ((Z + aa) / 2 <= 80) {
                    break;
                }
                // falls through
            case 11:
            case 14:
                // The tile is always read from cell 11, whichever of cells 10, 11 or 14 the racer
                // is in.
                if (d_6[racer.a_3][11] == 4) {
                    if (racer.e == 3) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        // The racer steps back up and left until the distance drops under 80. Each
                        // step lowers it by 1.
                        do {
                            racer.a_4--;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 >= 80);
                    } else if (racer.e == 4) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 5;

                        do {
                            racer.a_4--;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 >= 80);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac += 60;
                            ad += 60;
                        }
                    } else if (racer.e == 2) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 1;

                        do {
                            racer.a_4--;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 >= 80);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae += 80;
                            af += 80;
                        }
                    }

                    if (racer.e_3) {
                        racer.e_3 = false;
                        if (g_7[racer.s] == 5) {
                            racer.b_2 += j + a_19[racer.s][1] + 64 + 16 - racer.b_2;
                            c(racer);
                        } else {
                            racer.a_4 += i + a_19[racer.s][0] + 64 + 16 - racer.a_4;
                            d(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;

                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    }
                }
                break;
            case 12:
                // The mirrored distance from the bottom-left corner must be under 16. Only
                // segments whose g_7 entry is 6 or 7 have this corner.
                if ((Z + 128 - aa) / 2 < 16 && (g_7[racer.s] == 6 || g_7[racer.s] == 7)) {
                    if (racer.e == 5) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        do {
                            racer.a_4++;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + 128 - (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);
                    } else if (racer.e == 4) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 3;

                        do {
                            racer.a_4++;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + 128 - (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac -= 60;
                            ad -= 60;
                        }
                    } else if (racer.e == 6) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 7;

                        do {
                            racer.a_4++;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + 128 - (racer.b_2 - (a_19[racer.s][1] + j))) / 2 <= 16);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae += 80;
                            af += 80;
                        }
                    }
                }
                break;
            case 15:
                // The distance from the bottom-right corner is taken as (Z + aa) / 2 above 112.
                // Only segments whose g_7 entry is 10 or 11 have this corner.
                if ((Z + aa) / 2 > 112 && (g_7[racer.s] == 10 || g_7[racer.s] == 11)) {
                    if (racer.e == 3) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;

                        // The racer steps up and left until the distance drops under 112.
                        do {
                            racer.a_4--;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 >= 112);
                    } else if (racer.e == 4) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 5;

                        do {
                            racer.a_4--;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 >= 112);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac += 60;
                            ad += 60;
                        }
                    } else if (racer.e == 2) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 1;

                        do {
                            racer.a_4--;
                            racer.b_2--;
                        } while ((racer.a_4 - (a_19[racer.s][0] + i) + (racer.b_2 - (a_19[racer.s][1] + j))) / 2 >= 112);

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae += 80;
                            af += 80;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // wall tiles of the segment: 1 = horizontal wall, 3 = vertical wall
        switch (d_6[racer.a_3][r_2]) {
            // This switch still uses r_2, Z and aa as computed at the top of the call. If a corner
            // branch above has already moved the racer, the wall push here is worked from the old
            // offsets.
            case 1:
                // Cells 0 to 3 form the top row. Any other cell holding tile 1 is handled as the
                // bottom wall.
                if (r_2 >= 0 && r_2 <= 3) {
                    if (racer.e == 0) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    } else if (racer.e == 1) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 2;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae -= 80;
                            af -= 80;
                        }
                    } else if (racer.e == 7) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 6;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae -= 80;
                            af -= 80;
                        }
                    }

                    // This leaves the y offset at exactly 32, the first pixel of cell row 1, as
                    // long as b_2 has not moved since aa was taken. With aa = 10, b_2 grows by 22.
                    racer.b_2 += 32 - aa;

                    if (racer.e_3) {
                        racer.e_3 = false;

                        // This snaps b_2 to the middle of cell row 1 as in the corner handling.
                        // Only g_7 values 11 and 7 then call c or d, each twice. Other segment
                        // types are snapped without either call.
                        racer.b_2 += j + a_19[racer.s][1] + 32 + 16 - racer.b_2;

                        if (g_7[racer.s] == 11) {
                            c(racer);
                            c(racer);
                        } else if (g_7[racer.s] == 7) {
                            d(racer);
                            d(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;
                    }
                } else {
                    if (racer.e == 4) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    } else if (racer.e == 3) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 2;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae += 80;
                            af += 80;
                        }
                    } else if (racer.e == 5) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 6;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ae += 80;
                            af += 80;
                        }
                    }

                    // This leaves the y offset at 95, the last pixel of cell row 2. With aa = 110,
                    // b_2 drops by 15. The +1 is what keeps the racer out of row 3.
                    racer.b_2 -= aa - 96 + 1;

                    if (racer.e_3) {
                        racer.e_3 = false;

                        // This snaps b_2 to the middle of cell row 2. Only g_7 values 5 and 9 call
                        // c or d twice.
                        racer.b_2 += j + a_19[racer.s][1] + 64 + 16 - racer.b_2;

                        if (g_7[racer.s] == 5) {
                            c(racer);
                            c(racer);
                        } else if (g_7[racer.s] == 9) {
                            d(racer);
                            d(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;
                    }
                }
                break;
            case 3:
                // Cells 0, 4, 8 and 12 form the left column. Any other cell holding tile 3 is
                // handled as the right wall.
                if (r_2 == 0 || r_2 == 4 || r_2 == 8 || r_2 == 12) {
                    if (racer.e == 6) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    } else if (racer.e == 7) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 0;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac -= 60;
                            ad -= 60;
                        }
                    } else if (racer.e == 5) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 4;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac -= 60;
                            ad -= 60;
                        }
                    }

                    // This leaves the x offset at exactly 32, the first pixel of cell column 1.
                    // With Z = 5, a_4 grows by 27.
                    racer.a_4 += 32 - Z;

                    if (racer.e_3) {
                        racer.e_3 = false;

                        // This snaps a_4 to the middle of cell column 1. Only g_7 values 8 and 10
                        // call c or d twice.
                        racer.a_4 += i + a_19[racer.s][0] + 32 + 16 - racer.a_4;

                        if (g_7[racer.s] == 8) {
                            c(racer);
                            c(racer);
                        } else if (g_7[racer.s] == 10) {
                            d(racer);
                            d(racer);
                        }

                        racer.h = -1;
                        racer.f_2 = -1;
                    }
                } else {
                    if (racer.e == 2) {
                        if (racer.r != 2 && racer.r != 12) {
                            racer.i_2 = 0;
                            i(racer);
                        }
                        racer.g_2 = 0;
                        j(racer);
                        racer.f_3 = false;
                        racer.d_2 = 0;
                        racer.l = 0;
                        racer.e_2 = 12;
                        racer.c_2 = 0;
                        racer.h = -1;
                    } else if (racer.e == 1) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 0;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac += 60;
                            ad += 60;
                        }
                    } else if (racer.e == 3) {
                        if (!racer.f_3 && (racer.i_2 == 0 && racer.g_2 == 0
                                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3 && racer.p != 2 && racer.r != 1 && racer.r != 5)
                                && !racer.e_3) {
                            racer.d_2 = 75;

                            racer.l--;
                            if (racer.l <= 0) {
                                racer.l = 0;
                                racer.d_2 = 0;
                            }
                        }

                        racer.e = 4;

                        if (racer.a && racer.s != g_7.length - 1) {
                            ac += 60;
                            ad += 60;
                        }
                    }

                    // This leaves the x offset at 95, the last pixel of cell column 2. With Z =
                    // 100, a_4 drops by 5.
                    racer.a_4 -= Z - 96 + 1;

                    if (racer.e_3) {
                        racer.e_3 = false;

                        // This snaps a_4 to the middle of cell column 2. Only g_7 values 6 and 4
                        // call c or d twice.
                        racer.a_4 += i + a_19[racer.s][0] + 64 + 16 - racer.a_4;

                        if (g_7[racer.s] == 6) {
                            c(racer);
                            c(racer);
                        } else if (g_7[racer.s] == 4) {
                            d(racer);
                            d(racer);
                        }
                        racer.h = -1;
                        racer.f_2 = -1;
                    }
                }
                break;
            default:
                break;
        }
    }

}
