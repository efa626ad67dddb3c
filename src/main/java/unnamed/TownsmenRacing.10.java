package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {

	private static Vector  b;
	private static Vector  c;
	private static A       a_4;
	private static boolean s;
	public  static int     b_2;
	public  static E       a_6;
	public  static byte[]  a_11;

	public static short[][] c_2 = {
		{136,142},{137,143},{138,144},{139,145},{140,146},{141,147}
	};
	public static short[][] d_2 = {
		{ 87, 93},{ 88, 94},{ 89, 95},{ 90, 96},{ 91, 97},{ 92, 98}
	};

	private static boolean[] c_3 = new boolean[60];

	public static int     e_2 = 1;
	public static boolean e_3 = false;
	public static boolean f_2 = false;

	public static int     h;
	public static int     i;
	public static int     j;
	public static int[][] a_19;
	public static int     l = 72;
	public static int     m = 504;

	public static Vector a_20;
	public static int[]  a_21;

	public static boolean  g_2 = false;
	public static int      p   = 4;
	public static byte[][] b_10;
	public static int      q   = 0;
	public static int      r   = 0;
	public static int      D   = 0;
	public static boolean  i_2 = false;

	public static byte[]    g_7;
	public static byte[][]  h_4;
	public static D         a_28;
	public static D[]       a_29;
	public static int       Y = 0;

	// Scratch values of the sub-cell lookup in h(D)
	public static int  Z;
	public static int  aa;
	public static byte p_2;
	public static byte q_2;
	public static byte r_2;

	public static int ab;

	// ================================================================== //
	//  h  –  handles the object in the sub-cell the racer stands on      //
	// ================================================================== //
	public static void h(D d) {
		if (d.p == 3) {
			return;
		}

		// --- Racer position relative to the origin of its cell ---
		Z  = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
		aa = d.b_2 - (a_19[d.s][1] + j);

		// Convert pixel offset to 4×4 cell sub-tile index (32 px each)
		p_2 = (byte) (Z / 32);
		// Sub-tiles are 32 px, so a cell spans 128 px; an offset of 70 gives column 2. Division
		// truncates toward zero, so offsets from -31 to -1 also give 0.
		q_2 = (byte) (aa / 32);

		// Clamp out-of-range values
		if (p_2 > 3) p_2 = 0;
		// Only values above 3 are reset, and to 0 rather than 3.
		if (q_2 > 3) q_2 = 0;

		// Row-major index from 0 to 15; row 1, column 2 gives 6. r_2 % 4 and r_2 / 4 recover the
		// column and row below.
		r_2 = (byte) (q_2 * 4 + p_2);

		// --- Cell types 12-15 also check the linked cell's layer ---
		int sIdx = d.s;
		// A non-negative link in b_10 selects layer link + 1. Otherwise sIdx stays d.s, and the
		// linked check at the end re-reads the main layer.
		if (g_7[d.s] >= 12 && g_7[d.s] <= 15 && b_10[d.s][0] >= 0) {
			sIdx = b_10[d.s][0] + 1;
		}

		// Racers with f_3 set or a non-zero e_2 skip all sub-cell objects.
		if (!d.f_3 && d.e_2 == 0 && (h_4[d.s][r_2] > -1 || h_4[sIdx][r_2] > -1)) {
			// Codes pair up under /2: 2-3 reach case 1, 6-7 case 3, 8-9 case 4, 10-11 case 5, and
			// 12 and above the default branch. Java division truncates, so -1 / 2 is 0: an empty
			// main layer with an occupied linked layer enters case 0, and case -1 takes only -2
			// and -3.
			switch (h_4[d.s][r_2] / 2) {

			// -------------------------------------------------------- //
			case -1:
				break;

			// -------------------------------------------------------- //
			case 0:
				if ((d.i_2 != 0 || d.g_2 != 0)
						&& (d.p == 5 || d.r == 4 || d.p == 0
						    || d.p == 3 || d.p == 2
						    || d.r == 1 || d.r == 5)) {
					break;
				}
				d.l = 1;
				break;

			// -------------------------------------------------------- //
			case 1: {
				// Queue an effect at the sub-cell
				a_21    = new int[5];
				// Effect record: type 0, the sub-cell's top-left x and y, then 12 and -1. Every
				// branch that clears a sub-cell queues this same layout.
				a_21[0] = 0;
				a_21[1] = a_19[d.s][0] + r_2 % 4 * 32;
				a_21[2] = a_19[d.s][1] + r_2 / 4 * 32;
				a_21[3] = 12;
				a_21[4] = -1;
				a_20.addElement(a_21);

				// Actions 0 and 2, or a racer with both r and p at -1, apply at once. Any other
				// action is left in the sub-cell.
				byte action = (byte) a_11(0, 5);
				if ((d.r == -1 && d.p == -1) || action == 0 || action == 2) {
					a(d, action);
					// Clear the sub-cell
					h_4[d.s][r_2] = -1;
					if (d.p != -1) {
						d.g_2 = 0;
						j(d);
					}
				} else {
					// The deferred action is stored as 12 plus its value. A later pass reads it in
					// the default branch as the code minus 12.
					h_4[d.s][r_2] = (byte)(12 + action);
					// Play sound if on screen
					if (d.a_4 > -16 && d.a_4 < 656
							&& d.b_2 > -16 && d.b_2 < 336) {
						a_6.b(5);
					}
				}
				break;
			}

			// -------------------------------------------------------- //
			case 2:
				d.e_3 = true;
				d.f_2 = 5 * d.l;
				break;

			// -------------------------------------------------------- //
			case 4:
				// Thresholds chain by fall-through. Codes 8-9 clear with j of 2 or more and 6-7
				// need 3. Anything lower drops into case 5, where a j below 4 knocks the racer
				// out.
				if (d.j >= 2) {
					if (d.a_4 > -16 && d.a_4 < 656
							&& d.b_2 > -16 && d.b_2 < 336) {
						a_6.b(4);
					}
					h_4[d.s][r_2] = -1;

					a_21    = new int[5];
					a_21[0] = 0;
					a_21[1] = a_19[d.s][0] + r_2 % 4 * 32;
					a_21[2] = a_19[d.s][1] + r_2 / 4 * 32;
					a_21[3] = 12;
					a_21[4] = -1;
					a_20.addElement(a_21);
					break;
				}
				// falls through

			// -------------------------------------------------------- //
			case 3:
				if (d.j >= 3) {
					if (d.a_4 > -16 && d.a_4 < 656
							&& d.b_2 > -16 && d.b_2 < 336) {
						a_6.b(4);
					}
					h_4[d.s][r_2] = -1;
					a_21    = new int[5];
					a_21[0] = 0;
					a_21[1] = a_19[d.s][0] + r_2 % 4 * 32;
					a_21[2] = a_19[d.s][1] + r_2 / 4 * 32;
					a_21[3] = 12;
					a_21[4] = -1;
					a_20.addElement(a_21);
					break;
				}
				// falls through

			// -------------------------------------------------------- //
			case 5:
				// Setting e_2 to 12 stops both this method and b() from acting on the racer until
				// e_2 is 0 again.
				if (d.j < 4) {
					if (d.r != 2 && d.r != 12) {
						d.i_2 = 0;
						i(d);
					}
					d.g_2 = 0;
					j(d);
					d.f_3 = false;
					d.d_2 = 0;
					d.l   = 0;
					d.e_2 = 12;
					d.c_2 = 0;
					d.h   = -1;

					// Y counts knockouts of a_28 only.
					if (d == a_28) Y++;

					if (d.a_4 > -16 && d.a_4 < 656
							&& d.b_2 > -16 && d.b_2 < 336) {
						a_6.b(4);
					}
					a_21    = new int[5];
					a_21[0] = 0;
					a_21[1] = a_19[d.s][0] + r_2 % 4 * 32;
					a_21[2] = a_19[d.s][1] + r_2 / 4 * 32;
					a_21[3] = 12;
					a_21[4] = -1;
					a_20.addElement(a_21);

					// Step direction taken from d.e
					int dx = 0;
					int dy = 0;
					// Directions run clockwise from up in 45-degree steps: 0 up, 2 right, 4 down,
					// 6 left, odd values diagonal.
					switch (d.e) {
					case 0:  dy = -1; break;
					case 1:  dx = 1;  dy = -1; break;
					case 2:  dx = 1;  break;
					case 3:  dx = 1;  dy = 1;  break;
					case 4:  dy = 1;  break;
					case 5:  dx = -1; dy = 1;  break;
					case 6:  dx = -1; break;
					case 7:  dx = -1; dy = -1; break;
					default: break;
					}

					// Move the racer out of the sub-cell; diagonal moves turn
					// onto one axis depending on the cell type
					while (true) {
						// One pixel per step. A straight move stops just past the sub-cell's far
						// edge, e.g. moving down from row 1 stops once the offset exceeds 64. A
						// diagonal move continues only while inside the sub-cell box.
						d.a_4 += dx;
						d.b_2 += dy;
						if (dx == 0 && dy == 1 && d.b_2 - (a_19[d.s][1] + j) > 32 + 32 * (r_2 / 4)
								|| dx == -1 && dy == 0 && d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) < 32 * (r_2 % 4)
								|| dx == 0 && dy == -1 && d.b_2 - (a_19[d.s][1] + j) < 32 * (r_2 / 4)
								|| dx == 1 && dy == 0 && d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) > 32 + 32 * (r_2 % 4)) {
							break;
						}
						// Near the outer edge, within 16 px, in the listed cell types and half of
						// the cell, one axis is dropped after c(d) or d(d). The loop then runs as
						// a straight move until the exit test above.
						if (dx == -1 && dy == 1) {
							if ((g_7[d.s] == 2 || g_7[d.s] == 15 || g_7[d.s] == 8) && r_2 / 4 >= 2
									&& d.b_2 - (a_19[d.s][1] + j) >= 32 + 32 * (r_2 / 4) - 16) {
								c(d);
								dy = 0;
								d.c_3 = false;
								continue;
							}
							if ((g_7[d.s] == 1 || g_7[d.s] == 14 || g_7[d.s] == 9) && r_2 % 4 < 2
									&& d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) <= 32 * (r_2 % 4) + 16) {
								d(d);
								dx = 0;
								d.c_3 = false;
								continue;
							}
							if (d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) >= 32 * (r_2 % 4)
									&& d.b_2 - (a_19[d.s][1] + j) <= 32 + 32 * (r_2 / 4)) {
								continue;
							}
						} else if (dx == -1 && dy == -1) {
							if ((g_7[d.s] == 2 || g_7[d.s] == 15 || g_7[d.s] == 10) && r_2 / 4 < 2
									&& d.b_2 - (a_19[d.s][1] + j) <= 32 * (r_2 / 4) + 16) {
								d(d);
								dy = 0;
								d.c_3 = false;
								continue;
							}
							if ((g_7[d.s] == 0 || g_7[d.s] == 12 || g_7[d.s] == 11) && r_2 % 4 < 2
									&& d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) <= 32 * (r_2 % 4) + 16) {
								c(d);
								dx = 0;
								d.c_3 = false;
								continue;
							}
							if (d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) >= 32 * (r_2 % 4)
									&& d.b_2 - (a_19[d.s][1] + j) >= 32 * (r_2 / 4)) {
								continue;
							}
						} else if (dx == 1 && dy == -1) {
							if ((g_7[d.s] == 3 || g_7[d.s] == 13 || g_7[d.s] == 6) && r_2 / 4 < 2
									&& d.b_2 - (a_19[d.s][1] + j) <= 32 * (r_2 / 4) + 16) {
								c(d);
								dy = 0;
								d.c_3 = false;
								continue;
							}
							if ((g_7[d.s] == 0 || g_7[d.s] == 12 || g_7[d.s] == 7) && r_2 % 4 >= 2
									&& d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) >= 32 + 32 * (r_2 % 4) - 16) {
								d(d);
								dx = 0;
								d.c_3 = false;
								continue;
							}
							if (d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) <= 32 + 32 * (r_2 % 4)
									&& d.b_2 - (a_19[d.s][1] + j) >= 32 * (r_2 / 4)) {
								continue;
							}
						} else {
							if (dx != 1 || dy != 1) {
								continue;
							}
							if ((g_7[d.s] == 3 || g_7[d.s] == 13 || g_7[d.s] == 4) && r_2 / 4 >= 2
									&& d.b_2 - (a_19[d.s][1] + j) >= 32 + 32 * (r_2 / 4) - 16) {
								d(d);
								dy = 0;
								d.c_3 = false;
								continue;
							}
							if ((g_7[d.s] == 1 || g_7[d.s] == 14 || g_7[d.s] == 5) && r_2 % 4 >= 2
									&& d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) >= 32 + 32 * (r_2 % 4) - 16) {
								c(d);
								dx = 0;
								d.c_3 = false;
								continue;
							}
							if (d.a_4 - (a_19[d.s][0] + TownsmenRacing.i) <= 32 + 32 * (r_2 % 4)
									&& d.b_2 - (a_19[d.s][1] + j) <= 32 + 32 * (r_2 / 4)) {
								continue;
							}
						}
						break;
					}
					e(d);
				} else {
					if (d.a_4 > -16 && d.a_4 < 656
							&& d.b_2 > -16 && d.b_2 < 336) {
						a_6.b(4);
					}
					h_4[d.s][r_2] = -1;
					a_21    = new int[5];
					a_21[0] = 0;
					a_21[1] = a_19[d.s][0] + r_2 % 4 * 32;
					a_21[2] = a_19[d.s][1] + r_2 / 4 * 32;
					a_21[3] = 12;
					a_21[4] = -1;
					a_20.addElement(a_21);
				}
				break;

			// -------------------------------------------------------- //
			default:
				// Codes 23 and up resolve only when d.q differs from this sub-cell index. Their
				// action is the code minus 23, with 1 mapped to 11 and 4 to 12.
				if (h_4[d.s][r_2] >= 23) {
					if (d.q != r_2) {
						byte action = (byte)(h_4[d.s][r_2] - 12 - 11);
						switch (action) {
						case 1:  action = 11; break;
						case 4:  action = 12; break;
						default: break;
						}
						a(d, action);
						h_4[d.s][r_2] = -1;
						if (d.p != -1) {
							d.g_2 = 0;
							j(d);
						}
					}
				} else {
					byte action = (byte)(h_4[d.s][r_2] - 12);
					if ((d.r == -1 && d.p == -1) || action == 0 || action == 2) {
						a(d, action);
						h_4[d.s][r_2] = -1;
						if (d.p != -1) {
							d.g_2 = 0;
							j(d);
						}
					}
				}
				break;
			}

			// -------------------------------------------------------- //
			//  Linked cell layer for cell types 12-15                    //
			// -------------------------------------------------------- //
			if (g_7[d.s] >= 12 && g_7[d.s] <= 15) {
				if (h_4[sIdx][r_2] >= 23 && d.q != r_2) {
					byte r2 = (byte)(h_4[sIdx][r_2] - 12 - 11);
					switch (r2) {
					case 1:  r2 = 11; break;
					case 4:  r2 = 12; break;
					default: break;
					}
					a(d, r2);
					h_4[sIdx][r_2] = -1;
					if (d.p != -1) {
						d.g_2 = 0;
						j(d);
					}
				}
			}
		}
	}

	// ================================================================== //
	//  b  –  racer-to-racer collisions                                   //
	// ================================================================== //
	public static void b(D racer, int fromIdx) {
		// No collision handling on the last cell
		if (racer.s == g_7.length - 1) {
			return;
		}

		for (int idx = fromIdx; idx < ab; idx++) {
			// The overlap tests below shrink each 32 px box by 4 px per side to 24 px. Because
			// both widths are equal, the tests reduce to centres at most 24 px apart on each axis:
			// x of 100 and 124 overlap, 100 and 125 do not.
			if (racer.e_2 != 0 || a_29[idx].e_2 != 0 || racer.p == 3 || a_29[idx].p == 3) {
				continue;
			}

			// Overlap test with a 4-pixel inset
			if (!((racer.a_4 - 16 + 4 >= a_29[idx].a_4 - 16 + 4
					&& racer.a_4 - 16 + 4 <= a_29[idx].a_4 + 16 - 4)
					|| (racer.a_4 + 16 - 4 >= a_29[idx].a_4 - 16 + 4
					&& racer.a_4 + 16 - 4 <= a_29[idx].a_4 + 16 - 4))) {
				continue;
			}
			if (!((racer.b_2 - 16 + 4 >= a_29[idx].b_2 - 16 + 4
					&& racer.b_2 - 16 + 4 <= a_29[idx].b_2 + 16 - 4)
					|| (racer.b_2 + 16 - 4 >= a_29[idx].b_2 - 16 + 4
					&& racer.b_2 + 16 - 4 <= a_29[idx].b_2 + 16 - 4))) {
				continue;
			}

			// Determine penalised racer
			D victim    = null;
			boolean skip = false;

			// If both racers qualify here, skip is set and no one is penalised, though the push
			// below still runs.
			if (racer.p == 0 || racer.p == 2 || racer.p == 5
					|| racer.r == 1 || racer.r == 4 || racer.r == 5
					|| a_29[idx].r == 11) {
				victim = a_29[idx];
			}
			if (a_29[idx].p == 0 || a_29[idx].p == 2 || a_29[idx].p == 5
					|| a_29[idx].r == 1 || a_29[idx].r == 4 || a_29[idx].r == 5
					|| racer.r == 11) {
				if (victim != null) skip = true;
				else                victim = racer;
			}

			// Push both racers apart, depending on which has the lower b
			if (racer.b < a_29[idx].b) {
				// A lower-b racer with l of 0 goes through m() and becomes the victim, replacing
				// any earlier choice, but a set skip still blocks the penalty. Equal b values push
				// neither racer.
				if (racer.l == 0) {
					m(racer);
					victim = racer;
				}
				// The lower-b racer is stepped 5 times with l at 1, and the other 5 times with l
				// at -3 and d_3 set. Both l values are restored afterwards.
				byte savedA = racer.l;
				racer.l = 1;
				for (int k = 0; k < 5; k++) b(racer);
				racer.l = savedA;
				byte savedB = a_29[idx].l;
				a_29[idx].l = -3;
				for (int k = 0; k < 5; k++) b(a_29[idx]);
				a_29[idx].d_3 = true;
				a_29[idx].l   = savedB;
				if (a_29[idx].p != 0 && a_29[idx].p != 2 && a_29[idx].p != 5
						&& a_29[idx].p != 3 && a_29[idx].r != 1
						&& a_29[idx].r != 4 && a_29[idx].r != 5) {
					// After the restore, l drops by 1 unless it was 1 or the racer is in one of
					// the listed p or r states.
					a_29[idx].l -= savedB == 1 ? 0 : 1;
				}
			} else if (racer.b > a_29[idx].b) {
				if (a_29[idx].l == 0) {
					m(a_29[idx]);
					victim = a_29[idx];
				}
				byte savedB = a_29[idx].l;
				a_29[idx].l = 1;
				for (int k = 0; k < 5; k++) b(a_29[idx]);
				a_29[idx].l = savedB;
				byte savedA = racer.l;
				racer.l = -3;
				for (int k = 0; k < 5; k++) b(racer);
				racer.d_3 = true;
				racer.l   = savedA;
				if (racer.p != 0 && racer.p != 2 && racer.p != 5
						&& racer.p != 3 && racer.r != 1 && racer.r != 4 && racer.r != 5) {
					racer.l -= savedA == 1 ? 0 : 1;
				}
			}

			// Apply penalty to victim
			if (victim != null && !skip) {
				// This is the same knockout as sub-cell codes 10-11 in h(), but with sound 3 and
				// no Y count.
				if (victim.r != 2 && victim.r != 12) {
					victim.i_2 = 0;
					i(victim);
				}
				victim.g_2 = 0;
				j(victim);
				victim.f_3 = false;
				victim.d_2 = 0;
				victim.l   = 0;
				victim.e_2 = 12;
				victim.c_2 = 0;
				victim.h   = -1;

				if (victim.a_4 > -16 && victim.a_4 < 656
						&& victim.b_2 > -16 && victim.b_2 < 336) {
					a_6.b(3);
				}
			}
		}
	}

}
